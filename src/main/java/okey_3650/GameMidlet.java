/*
 * MIDlet entry point: the constructor builds the OkeyGame canvas, attaches itself, shows the
 * canvas and starts its frame thread, then calls startGame. startApp and pauseApp only toggle the
 * shared paused flag.
 */
package okey_3650;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {

	/**
	 * Main game screen
	 */
	protected static OkeyGame gameScreen;

	public GameMidlet() {
		// Init main game screen
		gameScreen = new OkeyGame();
		gameScreen.attachMidlet(this);

		Display.getDisplay(this).setCurrent(gameScreen);

		// Start game thread
		GameCanvas.gameThread = new Thread(gameScreen);
		try {
			GameCanvas.gameThread.start();
		} catch (Exception e) {
		}
		// Runs after the thread starts, so early frames skip updateGame until startGame sets
		// running.
		gameScreen.startGame();
	}

	protected void startApp() throws MIDletStateChangeException {
		GameCanvas.paused = false;
	}

	protected void pauseApp() {
		GameCanvas.paused = true;
		notifyPaused();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	}

	public void exit() {
		try {			
			destroyApp(true);
			notifyDestroyed();
		} catch (Exception e) {
		}
	}

}
