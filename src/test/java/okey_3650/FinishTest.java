/*
 * Drives the running game through Phone to check how a round ends: by a finishing discard, by an
 * empty centre stack, or by a score reaching zero, plus the points scoreRound takes. Before each
 * test the game is back at a fresh menu and dealt a new table, and play goes on until it is the
 * player's turn with 14 tiles. discardLast swaps in a fixed hand while the frame loop is held,
 * lays it out again and discards the lone tile.
 */
package okey_3650;

import static okey_3650.Phone.*;
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class FinishTest {

	// 1-2-3-4 and 5-6-7 in two colours, three 10s and four 13s, and a loose 8 to discard
	static final int[] FINISHED = { 0, 0, 0, 1, 0, 2, 0, 3, 1, 4, 1, 5, 1, 6, 0, 9, 1, 9, 2, 9, 0, 12, 1, 12, 2, 12,
			3, 12, 3, 7 };

	@Before
	public void table() throws Exception {
		start();
		toMenu();
		newTable(0, 0);
		awaitPlayerDraw();
	}

	/** Gives the player these tiles on the rack, the last one alone on the bottom row, and discards it */
	static void discardLast(Vector fifteen) throws Exception {
		// The loop is stopped first so that no frame reads the hand while it is emptied and
		// refilled.
		hold();
		vector("playerHand").removeAllElements();
		vector("playerHand").addAll(fifteen);
		// With 15 tiles the top row's 14 places fill, so the fifteenth lands alone on the bottom
		// row.
		tidyRack();
		press(GameCanvas.keyDown);
		discardRaised();
	}

	@Test
	public void finishingDiscardEndsTheRoundAndSelectDealsTheNext() throws Exception {
		int score = num("playerScore");
		discardLast(tiles(FINISHED));
		waitFor(() -> num("roundWinner") == 0);
		// This finish with a plain discard costs the winner 2 points.
		assertEquals(score - 2, num("playerScore"));
		waitFor(() -> game.noticeText.endsWith("kazand\u0131. Puan : " + (score - 2)));

		press(GameCanvas.keyFire);
		// After fire, roundWinner goes back to -1 once the next deal has started a turn.
		waitFor(() -> num("roundWinner") == -1 && flag("turnStarted"));
		// A count of 106 tiles across the ten places shows that the new deal lost or doubled none.
		assertEquals(106, tileCount());
	}

	@Test
	public void emptyStackEndsTheRoundWithTaslarBitti() throws Exception {
		hold();
		// The deck is emptied and one tile is left in the centre stack, so the draw with key 1
		// takes the last tile.
		vector("deckTiles").removeAllElements();
		while (vector("stackTiles").size() > 1) {
			vector("stackTiles").removeElementAt(0);
		}
		resume();
		digit(1);
		waitFor(() -> flag("moveIdle"));
		discardRaised();
		// A roundWinner of 99 marks a round that ended without a winner.
		waitFor(() -> num("roundWinner") == 99);
		waitFor(() -> game.noticeText.equals("Ta\u015flar bitti!"));
	}

	@Test
	public void lastPointEndsTheGameAndAnyKeyReturnsToTheMenu() throws Exception {
		set("playerScore", 2);
		discardLast(tiles(FINISHED));
		waitFor(() -> num("roundWinner") == 0);
		// A score of 2 less the 2 points is 0, which ends the game.
		assertEquals(0, num("playerScore"));
		digit(9);
		assertEquals(OkeyGame.STATE_MENU, OkeyGame.currentState);
	}

	@Test
	public void scoreRoundTakesPointsByTheKindOfFinish() throws Exception {
		hold();
		// Points taken are 30 less the last value: finish 1 takes 4, or 8 with a wild discard
		// (colour 4), finish 2 takes 2 or 4, and finish 3 takes all 30.
		int[][] cases = {
				// winner, finish, wild discard, points left of 30
				{ 0, 1, 0, 26 }, { 0, 1, 1, 22 }, { 0, 2, 0, 28 }, { 0, 2, 1, 26 }, { 0, 3, 0, 0 },
				{ 1, 1, 0, 26 }, { 2, 2, 0, 28 }, { 3, 3, 0, 0 } };
		String[] scores = { "playerScore", "comp1Score", "comp2Score", "comp3Score" };
		for (int[] c : cases) {
			set(scores[c[0]], 30);
			set("discardedTile", new Tile(0, 0, c[2] == 1 ? 4 : 0, 5));
			call("scoreRound", c[0], c[1]);
			assertEquals(c[3], num(scores[c[0]]));
		}
	}

}
