/*
 * Plays through a table from the main menu. A new game takes computer names from the chosen
 * difficulty band and points from the chosen length. The deal gives out all 106 tiles, with 15 to
 * the starter and 14 to each other hand, and the indicator sits fifth in the deck with the okey
 * one rank above it in the same colour. Other tests cover the player's draw, rack move, discard
 * and take, each computer's draw or take and discard, the score table on key 0, and the pause
 * menu's continue, restart and exit. Each test starts from a fresh main menu.
 */
package okey_3650;

import static okey_3650.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class TableTest {

	static final String[] HANDS = { "playerHand", "compHand1", "compHand2", "compHand3" };

	@Before
	public void menu() throws Exception {
		start();
		toMenu();
	}

	@Test
	public void newGameTakesNamesFromTheDifficultyAndPointsFromTheLength() throws Exception {
		// Fire opens new-game setup, Down and fire choose difficulty 1, and Down and fire choose
		// length 1.
		press(GameCanvas.keyFire);
		press(GameCanvas.keyDown);
		press(GameCanvas.keyFire);
		press(GameCanvas.keyDown);
		press(GameCanvas.keyFire);
		// Straight after the choice the game shows the loading state before the table.
		assertEquals(OkeyGame.STATE_LOADING, OkeyGame.currentState);
		waitFor(() -> OkeyGame.currentState == OkeyGame.STATE_TABLE && OkeyGame.stateInitialized[OkeyGame.STATE_TABLE]);
		// Difficulty 1 draws names from places 7 to 11 of nameList.
		List medium = Arrays.asList((String[]) get("nameList")).subList(7, 12);
		assertTrue(medium.contains(get("computer1Name")));
		assertTrue(medium.contains(get("computer2Name")));
		assertTrue(medium.contains(get("computer3Name")));
		// The three computers never share a name.
		assertEquals(3, new java.util.HashSet(Arrays.asList(get("computer1Name"), get("computer2Name"),
				get("computer3Name"))).size());
		// Length 1 gives 20 points each, where length 0 gives 30.
		assertEquals(20, num("playerScore"));
		assertEquals(20, num("comp1Score"));
		assertEquals(20, num("comp2Score"));
		assertEquals(20, num("comp3Score"));
	}

	@Test
	public void dealGivesTheStarterFifteenAndTheIndicatorHolderLosesAPoint() throws Exception {
		newTable(0, 0);
		hold();
		assertEquals(106, tileCount());
		for (int i = 0; i < 4; i++) {
			// The player whose turn it is was dealt the extra tile, 15 in all.
			assertEquals(i == OkeyGame.currentTurn ? 15 : 14, vector(HANDS[i]).size());
		}
		// Place 4 of the deck holds the shown indicator tile.
		Tile shown = (Tile) vector("deckTiles").elementAt(4);
		assertEquals(OkeyGame.indicatorColor, shown.color);
		assertEquals(OkeyGame.indicatorRank, shown.rank);
		assertEquals(OkeyGame.indicatorColor, OkeyGame.okeyColor);
		// The okey rank wraps, so an indicator of rank 12 makes rank 0 the okey.
		assertEquals((OkeyGame.indicatorRank + 1) % 13, OkeyGame.okeyRank);

		String[] scores = { "playerScore", "comp1Score", "comp2Score", "comp3Score" };
		// Only the first hand in seat order (player, then computers 1 to 3) that holds a copy of
		// the indicator loses a point, 30 down to 29; a later holder keeps 30.
		boolean shownBefore = false;
		for (int i = 0; i < 4; i++) {
			boolean holds = false;
			for (Object o : vector(HANDS[i])) {
				Tile t = (Tile) o;
				holds |= t.color == OkeyGame.indicatorColor && t.rank == OkeyGame.indicatorRank;
			}
			assertEquals(HANDS[i], holds && !shownBefore ? 29 : 30, num(scores[i]));
			shownBefore |= holds;
		}
		resume();
	}

	@Test
	public void playerDrawsMovesAndDiscardsThenTakesTheLeftDiscard() throws Exception {
		newTable(0, 0);
		awaitPlayerDraw();
		// The rack is laid out again so that the drawn tile's place can be predicted.
		tidyRack();
		int left = vector("deckTiles").size() + vector("stackTiles").size();
		digit(1);
		waitFor(() -> flag("moveIdle"));
		assertEquals(15, vector("playerHand").size());
		assertEquals(left - 1, vector("deckTiles").size() + vector("stackTiles").size());
		Tile drawn = (Tile) vector("playerHand").lastElement();
		// The drawn tile goes to the first place of the bottom row, at x 3 and y 132.
		assertEquals(3, drawn.x);
		assertEquals(132, drawn.y);

		press(GameCanvas.keyFire);
		press(GameCanvas.keyRight);
		press(GameCanvas.keyFire);
		waitFor(() -> flag("moveIdle"));
		// Fire raises the tile, Right moves it, and fire drops it one place right, 12 pixels on,
		// at x 15.
		assertEquals(15, drawn.x);
		assertEquals(132, drawn.y);

		press(GameCanvas.keyFire);
		// Key 2 discards the raised tile onto the player's own pile, and the turn passes to
		// computer 1.
		digit(2);
		waitFor(() -> OkeyGame.currentTurn == 1);
		assertSame(drawn, vector("tablePile").lastElement());
		assertEquals(14, vector("playerHand").size());

		awaitPlayerDraw();
		Vector leftPile = vector("comp3Discards");
		int size = leftPile.size();
		Object offered = leftPile.lastElement();
		// Key 3 takes the top tile of comp3Discards, the pile of the player on the left.
		digit(3);
		waitFor(() -> flag("moveIdle"));
		assertSame(offered, vector("playerHand").lastElement());
		assertEquals(size - 1, leftPile.size());
	}

	@Test
	public void eachComputerTakesOrDrawsThenDiscardsOntoItsOwnPile() throws Exception {
		newTable(0, 0);
		awaitPlayerDraw();
		digit(1);
		waitFor(() -> flag("moveIdle"));
		// For computer c, piles[c - 1] is the pile it may take from, and piles[c] is where it
		// discards.
		String[] piles = { "tablePile", "comp1Discards", "comp2Discards", "comp3Discards" };
		discardRaised();
		for (int c = 1; c <= 3; c++) {
			final int turn = c;
			waitFor(() -> OkeyGame.currentTurn == turn);
			// The loop is held so that the counts are read before the computer moves.
			hold();
			int stack = vector("deckTiles").size() + vector("stackTiles").size();
			int source = vector(piles[c - 1]).size();
			int own = vector(piles[c]).size();
			resume();
			waitFor(() -> OkeyGame.currentTurn == (turn + 1) % 4);
			assertEquals(14, vector(HANDS[c]).size());
			assertEquals(own + 1, vector(piles[c]).size());
			int drew = stack - vector("deckTiles").size() - vector("stackTiles").size();
			int took = source - vector(piles[c - 1]).size();
			// Exactly one tile came in, either drawn from the deck or stack or taken from the
			// pile.
			assertEquals(1, drew + took);
		}
		// After computer 3 the turn wraps back to the player, (3 + 1) % 4 = 0.
		assertEquals(0, OkeyGame.currentTurn);
	}

	@Test
	public void keyZeroOpensTheScoreTableAndAnyKeyClosesIt() throws Exception {
		newTable(0, 0);
		digit(0);
		assertTrue(flag("scoresOpen"));
		// Any key, here 7, closes the score table.
		digit(7);
		assertFalse(flag("scoresOpen"));
	}

	@Test
	public void pauseMenuContinuesRestartsAndExits() throws Exception {
		newTable(0, 0);
		awaitPlayerDraw();
		// The left soft key (-6) opens the pause menu, and fire on its first item continues with
		// the hand unchanged.
		press(-6);
		assertEquals(OkeyGame.STATE_PAUSE, OkeyGame.currentState);
		Object[] hand = vector("playerHand").toArray();
		press(GameCanvas.keyFire);
		assertEquals(OkeyGame.STATE_TABLE, OkeyGame.currentState);
		assertArrayEquals(hand, vector("playerHand").toArray());

		press(-6);
		// The second item restarts with a new deal, which is seen when the old hand's first tile
		// is gone.
		press(GameCanvas.keyDown);
		press(GameCanvas.keyFire);
		waitFor(() -> flag("turnStarted") && !vector("playerHand").contains(hand[0]));
		assertEquals(OkeyGame.STATE_TABLE, OkeyGame.currentState);

		// -7 also reaches the pause state; fire on the fourth item stays in pause, and a second
		// fire goes to the main menu.
		press(-7);
		press(GameCanvas.keyDown, 3);
		press(GameCanvas.keyFire);
		assertEquals(OkeyGame.STATE_PAUSE, OkeyGame.currentState);
		press(GameCanvas.keyFire);
		assertEquals(OkeyGame.STATE_MENU, OkeyGame.currentState);
	}

}
