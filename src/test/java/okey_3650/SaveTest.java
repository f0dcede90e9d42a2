/*
 * Checks that a game saved from the pause menu and continued from the main menu ("Devam") gives
 * back the same table, both at once and after "Tekrar basla" in the pause menu. table() writes the
 * table as text, so that two equal strings mean equal tables. Between save and restore the piles,
 * scores and names are wiped and the turn is changed, so that only the save can bring them back.
 * The sound setting is toggled in between and must survive the restore.
 */
package okey_3650;

import static okey_3650.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class SaveTest {

	static final String[] VALUES = { "playerScore", "comp1Score", "comp2Score", "comp3Score", "computer1Name",
			"computer2Name", "computer3Name" };

	/**
	 * Text form of the table: whose turn it is, each pile's tiles as colour/rank, the player's
	 * tiles with their x,y places, scores and names, and the free-slot grid.
	 */
	static String table() {
		StringBuilder s = new StringBuilder("turn " + OkeyGame.currentTurn);
		for (String pile : PILES) {
			s.append('\n').append(pile).append(':');
			for (Object o : vector(pile)) {
				Tile t = (Tile) o;
				s.append(' ').append(t.color).append('/').append(t.rank);
				if (pile.equals("playerHand")) {
					s.append('@').append(t.x).append(',').append(t.y);
				}
			}
		}
		for (String value : VALUES) {
			s.append('\n').append(value).append(' ').append(get(value));
		}
		return s.append('\n').append(Arrays.deepToString((boolean[][]) get("slotFree"))).toString();
	}

	@Test
	public void saveAndExitThenDevamRestoresTheTable() throws Exception {
		start();
		// Difficulty and length are taken by their places in the menu lists, 2 and 1.
		newTable(2, 1);
		awaitPlayerDraw();
		// Key 1 draws, so the save is taken in the middle of the player's turn, with 15 tiles on
		// the rack.
		digit(1);
		waitFor(() -> flag("moveIdle"));
		press(-6);
		// The snapshot is taken after the pause menu opens, when the table no longer moves.
		String saved = table();
		press(GameCanvas.keyDown, 2);
		press(GameCanvas.keyFire);
		press(GameCanvas.keyFire);
		waitFor(() -> OkeyGame.currentState == OkeyGame.STATE_MENU && OkeyGame.stateInitialized[OkeyGame.STATE_MENU]);
		// The menu now offers the saved game.
		assertTrue(flag("continueAvailable"));

		// a new process would start with nothing of the table
		hold();
		for (String pile : PILES) {
			vector(pile).removeAllElements();
		}
		for (String value : VALUES) {
			set(value, value.endsWith("Name") ? (Object) "" : (Object) 0);
		}
		// Turn 2 differs from the saved turn 0, so a correct restore has to set it.
		OkeyGame.currentTurn = 2;
		resume();

		// with a saved game the sound item is third, and "Devam" leaves the sound as it is
		int sound = game.soundOn;
		press(GameCanvas.keyDown, 2);
		// With a save, the menu uses mainMenuItemsLoaded, where the sound item sits one place
		// lower.
		assertEquals(game.soundItems[sound], game.mainMenuItemsLoaded[game.menuCursor]);
		press(GameCanvas.keyFire);
		assertEquals(1 - sound, game.soundOn);
		assertEquals(game.soundItems[1 - sound], game.mainMenuItemsLoaded[game.menuCursor]);
		press(GameCanvas.keyUp);
		press(GameCanvas.keyFire);
		waitFor(() -> OkeyGame.currentState == OkeyGame.STATE_TABLE && OkeyGame.stateInitialized[OkeyGame.STATE_TABLE]);
		hold();
		// The sound setting stays as toggled; the restore does not bring back the saved one.
		assertEquals(1 - sound, game.soundOn);
		assertEquals(saved, table());

		// "Tekrar basla" in the pause menu of a continued game reads the save again
		resume();
		// The pause menu's second item restarts, and in a continued game this reads the save
		// again.
		press(-6);
		press(GameCanvas.keyDown);
		press(GameCanvas.keyFire);
		waitFor(() -> OkeyGame.currentState == OkeyGame.STATE_TABLE && OkeyGame.stateInitialized[OkeyGame.STATE_TABLE]);
		hold();
		assertEquals(saved, table());
	}

}
