/*
 * Checks the main menu cursor: it starts at 0 and stays there on Up. Four Down presses reach
 * "Cikis", and fire on it ends GameMidlet.
 */
package okey_3650;

import static okey_3650.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainMenuTest {

	@Test
	public void joystickMovesThroughTheItemsAndCikisEndsTheMidlet() throws Exception {
		start();
		assertEquals(0, game.menuCursor);
		press(GameCanvas.keyUp);
		// Up at the first item leaves the cursor in place rather than wrapping round.
		assertEquals(0, game.menuCursor);
		for (int i = 1; i < 4; i++) {
			press(GameCanvas.keyDown);
			assertEquals(i, game.menuCursor);
		}
		press(GameCanvas.keyDown);
		assertEquals("Cikis", game.mainMenuItems[game.menuCursor]);
		assertSame(GameMidlet.class, MIDletBridge.getCurrentMIDlet().getClass());
		press(GameCanvas.keyFire);
		waitFor(() -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMidlet));
	}

}
