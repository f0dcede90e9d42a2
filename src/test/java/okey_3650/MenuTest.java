/*
 * Checks two menu features. The sound toggle is written to record 1 of store "s" and read back by
 * a later startGame. The help screen pages forward and back, and stays on its first page at the
 * top. The right soft key (-7) leaves the pages for the topics, and the last topic returns to the
 * menu.
 */
package okey_3650;

import static okey_3650.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	@Before
	public void menu() throws Exception {
		start();
		toMenu();
	}

	@Test
	public void soundSettingIsKeptInStoreSAndReadByTheNextStart() throws Exception {
		// With no saved game, the sound item is the second one, one Down from the top.
		assertFalse(flag("continueAvailable"));
		press(GameCanvas.keyDown);
		assertEquals("Ses Acik", game.mainMenuItems[game.menuCursor]);
		press(GameCanvas.keyFire);
		assertEquals(0, game.soundOn);
		assertEquals("Ses Kapali", game.mainMenuItems[1]);
		RecordStore store = RecordStore.openRecordStore("s", false);
		// The record's first byte is 0 while sound is off.
		assertEquals(0, store.getRecord(1)[0]);
		store.closeRecordStore();

		// the next start begins with the built-in settings, as a new process does
		hold();
		// Built-in settings are put back, so a 0 read afterwards can only come from the store.
		GameCanvas.soundSettings = new int[] { 1, 1, 1 };
		game.startGame();
		waitFor(() -> OkeyGame.stateInitialized[OkeyGame.STATE_MENU]);
		assertEquals(0, game.soundOn);
		assertEquals("Ses Kapali", game.mainMenuItems[1]);
	}

	@Test
	public void helpPagesForwardAndBackThenReturnsToTopicsAndMenu() throws Exception {
		press(GameCanvas.keyDown, 2);
		press(GameCanvas.keyFire);
		assertEquals(OkeyGame.STATE_HELP, OkeyGame.currentState);
		// Fire on the first topic opens its pages (helpMode 1).
		press(GameCanvas.keyFire);
		assertEquals(1, game.helpMode);
		press(GameCanvas.keyDown);
		assertEquals(1, num("helpPage"));
		press(GameCanvas.keyRight);
		assertEquals(2, num("helpPage"));
		press(GameCanvas.keyLeft);
		assertEquals(1, num("helpPage"));
		assertTrue(Integer.parseInt((String) vector("helpPages").elementAt(1)) > 0);
		press(GameCanvas.keyUp);
		assertEquals(0, num("helpPage"));
		// Up on page 0 keeps it at 0.
		press(GameCanvas.keyUp);
		assertEquals(0, num("helpPage"));

		press(-7);
		assertEquals(0, game.helpMode);
		assertEquals(OkeyGame.STATE_HELP, OkeyGame.currentState);
		// Three Down presses reach the last topic, the one that leaves help.
		press(GameCanvas.keyDown, 3);
		assertEquals("Yard\u0131mdan cikis.", game.helpTopics[game.helpCursor]);
		press(GameCanvas.keyFire);
		assertEquals(OkeyGame.STATE_MENU, OkeyGame.currentState);
	}

}
