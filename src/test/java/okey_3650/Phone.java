package okey_3650;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Test helper: runs GameMidlet in MicroEmulator without a window, once per test JVM, holds keys
 * on its canvas over a frame, and reads or sets the game's fields.
 */
class Phone {

	static OkeyGame game;

	static OkeyGame start() throws Exception {
		if (game == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "okey_3650.GameMidlet" });
			waitFor(() -> GameMidlet.gameScreen != null && GameCanvas.running && OkeyGame.stateInitialized[OkeyGame.STATE_MENU]);
			game = GameMidlet.gameScreen;
		}
		return game;
	}

	/** Holds a key until a frame has read it (the game clears the key bits then), a second at most */
	static void press(int key) throws Exception {
		game.keyPressed(key);
		long end = System.currentTimeMillis() + 1000;
		while (GameCanvas.keyState != 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		game.keyReleased(key);
		Thread.sleep(30);
	}

	static void press(int key, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(key);
		}
	}

	static void digit(int n) throws Exception {
		press(48 + n);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game did not get there");
			}
			Thread.sleep(10);
		}
	}

	/** Stops the frame loop between two frames, so that a test can read or set the table */
	static void hold() throws Exception {
		GameCanvas.running = false;
		Thread.sleep(250);
	}

	static void resume() {
		GameCanvas.running = true;
	}

	static Object get(String name) {
		try {
			return field(name).get(game);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int num(String name) {
		return ((Integer) get(name)).intValue();
	}

	static boolean flag(String name) {
		return ((Boolean) get(name)).booleanValue();
	}

	static Vector vector(String name) {
		return (Vector) get(name);
	}

	static void set(String name, Object value) {
		try {
			field(name).set(game, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(String name) throws Exception {
		Class c = OkeyGame.class;
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}

	static Object call(String name, Object... args) {
		for (Method m : OkeyGame.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					m.setAccessible(true);
					return m.invoke(game, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Tiles from color, rank pairs */
	static Vector tiles(int... colorRank) {
		Vector v = new Vector();
		for (int i = 0; i < colorRank.length; i += 2) {
			v.addElement(new Tile(0, 0, colorRank[i], colorRank[i + 1]));
		}
		return v;
	}

	/** Back to a fresh main menu between tests */
	static void toMenu() throws Exception {
		hold();
		OkeyGame.pauseRequested = false;
		OkeyGame.stateInitialized[OkeyGame.STATE_MENU] = false;
		OkeyGame.currentState = OkeyGame.STATE_MENU;
		resume();
		waitFor(() -> OkeyGame.stateInitialized[OkeyGame.STATE_MENU]);
	}

	/** From the main menu: difficulty and length by their places in the lists, to a dealt table */
	static void newTable(int difficulty, int length) throws Exception {
		press(GameCanvas.keyFire);
		press(GameCanvas.keyDown, difficulty);
		press(GameCanvas.keyFire);
		press(GameCanvas.keyDown, length);
		press(GameCanvas.keyFire);
		waitFor(() -> OkeyGame.currentState == OkeyGame.STATE_TABLE && OkeyGame.stateInitialized[OkeyGame.STATE_TABLE] && flag("turnStarted"));
	}

	static boolean quiet() {
		return flag("moveIdle") && num("revealIndex") <= 0 && num("roundWinner") == -1;
	}

	/** Waits for the player's turn with 14 tiles; a player who starts first discards a tile */
	static void awaitPlayerDraw() throws Exception {
		while (true) {
			waitFor(() -> OkeyGame.currentTurn == 0 && quiet());
			if (vector("playerHand").size() == 14) {
				return;
			}
			discardRaised();
		}
	}

	/** Raises the tile under the cursor and discards it onto the right pile with key 2 */
	static void discardRaised() throws Exception {
		press(GameCanvas.keyFire);
		digit(2);
		waitFor(() -> OkeyGame.currentTurn != 0 || num("roundWinner") != -1);
	}

	/** Lays the player's tiles out from the left of the top row, as the deal does */
	static void tidyRack() throws Exception {
		hold();
		boolean[][] free = (boolean[][]) get("slotFree");
		for (int i = 0; i < 14; i++) {
			free[0][i] = true;
			free[1][i] = true;
		}
		call("layoutHand", vector("playerHand"));
		resume();
	}

	/** Every place a tile can be: the deck, the centre stack, the four hands and the four piles */
	static final String[] PILES = { "deckTiles", "stackTiles", "playerHand", "compHand1", "compHand2",
			"compHand3", "tablePile", "comp1Discards", "comp2Discards", "comp3Discards" };

	static int tileCount() {
		int n = 0;
		for (int i = 0; i < PILES.length; i++) {
			n += vector(PILES[i]).size();
		}
		return n;
	}

}
