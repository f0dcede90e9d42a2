package okey_3650;

import static okey_3650.Phone.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class RulesTest {

	// 1-2-3 in colour 1, 4-5-6-7 in colour 2 and the four 9s
	static final int[] REST = { 1, 0, 1, 1, 1, 2, 2, 3, 2, 4, 2, 5, 2, 6, 0, 8, 1, 8, 2, 8, 3, 8 };

	@Before
	public void quietGame() throws Exception {
		start();
		hold();
	}

	static int finish(int... meld) {
		int[] all = Arrays.copyOf(REST, REST.length + meld.length);
		System.arraycopy(meld, 0, all, REST.length, meld.length);
		return ((Integer) call("scoreHand", tiles(all))).intValue();
	}

	@Test
	public void finishCheckTakesRunsGroupsAndWildTiles() {
		assertEquals(2, finish(3, 11, 3, 12, 3, 0));
		assertEquals(0, finish(3, 12, 3, 0, 3, 1));
		assertEquals(2, finish(0, 10, 1, 10, 3, 10));
		assertEquals(0, finish(0, 10, 0, 10, 3, 10));
		assertEquals(2, finish(3, 11, 4, 0, 3, 0));
		assertEquals(2, finish(0, 10, 4, 0, 3, 10));
		assertEquals(0, finish(3, 11, 3, 12));
		// 1-11 in one colour from its 2, with three loose tiles
		assertEquals(0, ((Integer) call("scoreHand", tiles(0, 1, 0, 0, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8, 0, 9, 0,
				10, 1, 5, 2, 8, 3, 12))).intValue());
		assertEquals(1, ((Integer) call("scoreHand", tiles(0, 1, 0, 1, 1, 4, 1, 4, 2, 7, 2, 7, 3, 9, 3, 9, 0, 12, 0,
				12, 1, 2, 1, 2, 4, 0, 3, 3))).intValue());
		assertEquals(3, ((Integer) call("scoreHand", tiles(2, 0, 2, 1, 2, 2, 2, 3, 2, 4, 2, 5, 2, 6, 2, 7, 2, 8, 2, 9, 2,
				10, 2, 11, 2, 12, 4, 0))).intValue());
	}

	@Test
	public void computersKeepMeldsAndTakeOnlyWhatHelpsEnough() {
		set("difficulty", 2);
		set("deckEmpty", false);
		OkeyGame.currentTurn = 1;
		Vector stack = vector("stackTiles");
		stack.addAll(tiles(3, 5, 3, 6));
		Vector source = tiles(0, 11);
		Vector discards = new Vector();

		// sets of 1s, 4s, 7s and 10s, and three loose tiles: one of the loose ones goes
		Vector hand = tiles(0, 0, 1, 0, 2, 0, 0, 3, 1, 3, 2, 3, 0, 6, 1, 6, 2, 6, 0, 9, 1, 9, 2, 9, 3, 1, 3, 11);
		call("computerMove", hand, discards, source, 100);
		assertEquals(1, source.size());
		assertEquals(14, hand.size());
		assertEquals(3, ((Tile) discards.lastElement()).color);

		// a tile that makes a fourth set is taken from the neighbour's pile
		hand = tiles(0, 0, 1, 0, 2, 0, 0, 3, 1, 3, 2, 3, 0, 6, 1, 6, 2, 6, 0, 9, 1, 9, 3, 1, 3, 11, 1, 12);
		source = tiles(2, 9);
		call("computerMove", hand, discards, source, 100);
		assertEquals(0, source.size());
		assertEquals(14, hand.size());
		assertTrue(findTile(hand, 2, 9));

		// a run of 10-11-12 in one colour is kept over a pair of 6s
		hand = tiles(0, 0, 1, 0, 2, 0, 0, 3, 1, 3, 2, 3, 0, 6, 1, 6, 2, 6, 3, 9, 3, 10, 3, 11, 0, 5, 1, 5);
		call("chooseDiscard", hand, discards, 14, 14, 100);
		assertEquals(5, ((Tile) discards.lastElement()).rank);

		// five pairs whose tiles also stand in runs, 4-5-6 in colour 0 and 1-2 in colour 3: one tile goes
		hand = tiles(1, 2, 3, 1, 1, 8, 3, 0, 0, 5, 2, 3, 0, 4, 3, 12, 2, 0, 0, 12, 1, 6, 2, 2, 0, 3, 1, 10, 2, 5);
		call("chooseDiscard", hand, discards, 15, 15, 100);
		assertEquals(14, hand.size());
	}

	static boolean findTile(Vector hand, int color, int rank) {
		for (Object o : hand) {
			if (((Tile) o).color == color && ((Tile) o).rank == rank) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pairStrategyTakesATileThatMakesAPair() {
		set("difficulty", 0);
		set("deckEmpty", false);
		OkeyGame.currentTurn = 1;
		Vector hand = tiles(0, 0, 0, 0, 1, 4, 1, 4, 2, 7, 2, 7, 3, 9, 3, 2, 0, 12, 1, 2, 2, 11, 3, 5, 0, 8, 1, 10);
		Vector source = tiles(3, 9);
		Vector discards = new Vector();
		call("computerMove", hand, discards, source, 100);
		assertEquals(0, source.size());
		assertTrue(findTile(hand, 3, 9) && hand.size() == 14);
		Tile thrown = (Tile) discards.lastElement();
		assertFalse(thrown.rank == 9 || thrown.rank == 0 || thrown.rank == 4 || thrown.rank == 7);
	}

	@Test
	public void shiftRowMakesRoomToTheRightToTheLeftAndAcrossRows() {
		Vector hand = vector("playerHand");
		boolean[][] free = (boolean[][]) get("slotFree");

		// top row 0-4 taken: a tile put on place 2 pushes 2-4 right
		rack(hand, free, 5, 0);
		set("pendingSource", 2);
		set("pendingIndex", 2);
		call("shiftRow");
		assertEquals(Arrays.asList(3, 15, 39, 51, 63), xs(hand, 110));
		assertTrue(free[0][2]);
		assertFalse(free[0][5]);

		// top row 1-13 taken: a tile put on place 5 pushes 1-5 left
		rack(hand, free, 14, 1);
		set("pendingIndex", 5);
		call("shiftRow");
		assertEquals(Arrays.asList(3, 15, 27, 39, 51, 75, 87, 99, 111, 123, 135, 147, 159), xs(hand, 110));
		assertTrue(free[0][5]);

		// top row full: place 13 goes down to the bottom row and 3-12 move right
		rack(hand, free, 14, 0);
		set("pendingIndex", 3);
		call("shiftRow");
		assertEquals(Arrays.asList(3), xs(hand, 132));
		assertTrue(free[0][3]);
		assertFalse(free[1][0]);
		assertEquals(13, xs(hand, 110).size());
	}

	/** Player's rack with tiles on the top row from place first up to (not with) place end */
	static void rack(Vector hand, boolean[][] free, int end, int first) {
		hand.removeAllElements();
		for (int i = 0; i < 14; i++) {
			free[0][i] = i < first || i >= end;
			free[1][i] = true;
			if (!free[0][i]) {
				hand.addElement(new Tile(3 + 12 * i, 110, 0, i % 13));
			}
		}
	}

	static List<Integer> xs(Vector hand, int y) {
		List<Integer> list = new ArrayList<Integer>();
		for (Object o : hand) {
			if (((Tile) o).y == y) {
				list.add(((Tile) o).x);
			}
		}
		Collections.sort(list);
		return list;
	}

	@Test
	public void randomSourceStaysInRange() {
		RandomSource source = new RandomSource();
		int[] seeds = { 1, 127773, 2147483646, -999998, 0 };
		for (int seed : seeds) {
			source.seed = seed;
			for (int i = 0; i < 2000; i++) {
				int n = source.next(13);
				assertTrue(n >= 0 && n < 13);
			}
		}
	}

	@Test
	public void difficultyPicksThreeComputersFromItsBand() {
		String[] names = (String[]) get("nameList");
		for (int band = 0; band < 3; band++) {
			set("difficulty", band);
			call("pickComputerNames");
			List picked = Arrays.asList(get("computer1Name"), get("computer2Name"), get("computer3Name"));
			assertEquals(3, new HashSet(picked).size());
			for (int i = 1; i <= 3; i++) {
				int rank = num("comp" + i + "Rank");
				assertTrue(rank >= 1 + 6 * band && rank <= 5 + 6 * band);
				assertEquals(names[rank], picked.get(i - 1));
			}
		}
	}

}
