/*
 * Checks the "hs" record store, which holds six records after a load. Names come back cut or
 * space-padded to six characters. The player's name is kept alongside the scores.
 */
package okey_3650;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HighScoresTest {

	@Test
	public void emptyStoreIsSeededAndNamesComeBackSixCharactersLong() throws Exception {
		Phone.start();
		assertTrue(GameCanvas.loadHighScores());
		RecordStore store = RecordStore.openRecordStore("hs", false);
		assertEquals(6, store.getNumRecords());
		store.closeRecordStore();

		GameCanvas.playerNames = new String[] { "Ada", "Kaplumbaga", "Ece", "Tuna", "Ekin" };
		GameCanvas.playerScores = new int[] { 900, 800, 70, 6, 5 };
		assertTrue(GameCanvas.saveHighScores(false));
		GameCanvas.playerNames = new String[5];
		GameCanvas.playerScores = new int[5];
		assertTrue(GameCanvas.loadHighScores());
		// "Kaplumbaga" is cut to "Kaplum", and shorter names are padded with spaces to six.
		assertArrayEquals(new String[] { "Ada   ", "Kaplum", "Ece   ", "Tuna  ", "Ekin  " }, GameCanvas.playerNames);
		assertArrayEquals(new int[] { 900, 800, 70, 6, 5 }, GameCanvas.playerScores);
		// With no name saved, the player's name loads as "Oyuncu".
		assertEquals("Oyuncu", GameCanvas.playerName);

		GameCanvas.playerName = "Can";
		assertTrue(GameCanvas.saveHighScores(false));
		assertTrue(GameCanvas.loadHighScores());
		assertEquals("Can", GameCanvas.playerName);
	}

}
