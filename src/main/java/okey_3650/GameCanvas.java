/*
 * Base canvas for the game: a thread runs run(), which each frame calls the subclass's updateGame
 * once running is set, repaints, then sleeps to fill FRAME_MILLIS, while paint copies the shared
 * back buffer the subclass draws into. Key events set and clear bits in the static keyState mask,
 * which the is...Pressed helpers test. It also keeps name-keyed caches of images and Nokia sounds,
 * and stores high scores and sound settings in record stores. attachMidlet must run before the
 * thread starts, because it creates backBuffer and graphics, which run() uses at once.
 */
package okey_3650;

import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas base class, provides frame animation loop, and key state tracking
 */
public abstract class GameCanvas extends FullCanvas implements Runnable {

	/**********************************************************************
	 * General parameters
	 **********************************************************************/

	/** Name of application */
	public static final String APP_NAME = "okey_3650";

	/** Debug mode flag */
	public static final boolean DEBUG = true;
	/**
	 * Set by attachMidlet; createSound uses it to find resources and exitGame uses it to end the
	 * app.
	 */
	public static GameMidlet midlet = null;


	/**
	 * Set to true when game is paused - also true when program is first run
	 */
	public static boolean paused = true;

	/** Set to true once the game has started */
	public static boolean running = false;

	/** Canvas back buffer (img and gfx) */
	protected static Image backBuffer = null;

	/** Screen properties */
	public static int screenWidth, screenHeight;

	/**
	 * Canvas back buffer graphics - this is used by all the drawXXXX functions
	 * below
	 */
	public static Graphics graphics = null;

	/** Game thread */
	protected static Thread gameThread = null;

	/** Duration of each frame of animation in milliseconds */
	public static final int FRAME_MILLIS = 100;

	// low level key bits
	public static int keyState = 0;

	/** Bit for up arrow */
	public static final int KEY_UP_BIT = 0x0002;

	/** Bit for down arrow */
	public static final int KEY_DOWN_BIT = 0x0004;

	/** Bit for left arrow */
	public static final int KEY_LEFT_BIT = 0x0008;

	/** Bit for right arrow */
	public static final int KEY_RIGHT_BIT = 0x0010;

	/** Bit for fire button */
	public static final int KEY_FIRE_BIT = 0x0020;

	/**
	 * One bit per raw key code handled in keyPressed, e.g. 0x0040 for code 9 and 0x0400 for code
	 * 48.
	 */
	public static final int KEY_BIT_64 = 0x0040;
	public static final int KEY_BIT_128 = 0x0080;
	public static final int KEY_BIT_256 = 0x0100;
	public static final int KEY_BIT_512 = 0x0200;
	public static final int KEY_NUM0_BIT = 0x0400;
	public static final int KEY_NUM1_BIT = 0x0800;
	public static final int KEY_NUM2_BIT = 0x1000;
	public static final int KEY_NUM3_BIT = 0x2000;
	public static final int KEY_NUM4_BIT = 0x4000;
	public static final int KEY_NUM5_BIT = 0x8000;

	public static final int KEY_NUM6_BIT = 0x10000;
	public static final int KEY_NUM7_BIT = 0x20000;
	public static final int KEY_NUM8_BIT = 0x40000;
	public static final int KEY_NUM9_BIT = 0x80000;

	public static final int KEY_STAR_BIT = 0x100000;
	public static final int KEY_POUND_BIT = 0x200000;
	public static final int KEY_SOFT_LEFT_BIT = 0x400000;
	public static final int KEY_SOFT_RIGHT_BIT = 0x800000;

	/**
	 * Bit set by raw code -5.
	 */
	public static final int KEY_BIT_16777216 = 0x1000000;

	/**
	 * Device codes for the game actions, filled by startGame through getKeyCode; they stay 0 until
	 * then.
	 */
	public static int keyFire, keyLeft, keyRight, keyUp, keyDown;

	/**********************************************************************
	 * Logging and reporting
	 **********************************************************************/

	/** Set to false to turn logging off */
	protected static boolean loggingEnabled = true;

	/**********************************************************************
	 * Sounds, images and other media
	 **********************************************************************/

	/** Limit Nokia images to preserve memory */
	public static final int MAX_IMAGES = 100;

	/** Bitmaps */
	public static Image[] images;

	/** And their names */
	public static String[] imageNames;

	/** Nokia sound object pool */
	public static final int MAX_SOUNDS = 10;
	/**
	 * Parallel arrays: sounds[i] was loaded under soundNames[i], and a null name marks a free
	 * slot.
	 */
	public static Sound[] sounds = new Sound[MAX_SOUNDS];
	public static String[] soundNames = new String[MAX_SOUNDS];
	/**
	 * Each entry is mirrored as one byte in record store "s" at record index+1; playSound plays
	 * only when the SOUND_ON entry is above 0.
	 */
	public static int soundSettings[] = { 1, 1, 1 };
	public static final int SOUND_ON = 0;
	public static final int SOUND_INDEX_1 = 1;
	public static final int SOUND_INDEX_2 = 2;
	public static final int SOUND_INDEX_6 = 6;

	/**********************************************************************
	 * RMS High Score
	 **********************************************************************/

	public static String playerName = "Oyuncu";
	/**
	 * Default table, written to store "hs" when it is empty; playerScores[i] belongs to
	 * playerNames[i].
	 */
	public static String[] playerNames = { "Ada", "Ece", "Tuna", "Ekin",
			"Kaya" };
	public static int[] playerScores = { 10000, 5000, 2500, 1250, 625 };

	/**********************************************************************
	 * Core functions
	 **********************************************************************/

	/**
	 * Initialize game - implemented by derived classes to set variables, draw
	 * background images, etc.
	 */
	protected abstract void initGame();

	/**
	 * Called by run to update the game each frame
	 */
	protected abstract void updateGame();

	/**
	 * Pads or cuts every name to exactly 6 chars so loadHighScores can read back a fixed 6 chars.
	 * It then writes one record per entry, holding the name as 12 bytes of chars followed by a
	 * 4-byte int score, plus one more record with playerName. With rewriteAll the records are
	 * appended; otherwise records 1..n+1 are overwritten in place. Any exception returns false.
	 */
	protected static boolean saveHighScores(boolean rewriteAll) {
		try {
			int i = 0;
			for (i = 0; i < playerNames.length; i++) {
				// names are stored with a fixed length of 6 chars
				if (playerNames[i].length() < 6) {
					// E.g. a 4-char name gets 6 - 4 = 2 trailing spaces.
					int fillSpaceLimit = 6 - playerNames[i].length();
					for (int j = 0; j < fillSpaceLimit; j++) {
						playerNames[i] = playerNames[i] + " ";
					}
				} else if (playerNames[i].length() > 6) {
					// Keeps only the first 6 chars, e.g. an 8-char name loses its last 2.
					String tmp = "";
					for (int j = 0; j < 6; j++) {
						tmp += playerNames[i].charAt(j);
					}
					playerNames[i] = tmp;
				}

			}
			// Record ids start at 1, so entry i lives in record i+1 and playerName in record
			// playerNames.length+1, which is record 6 with 5 names.
			RecordStore rs = RecordStore.openRecordStore("hs", true);
			for (i = 0; i < playerNames.length; i++) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				DataOutputStream o = new DataOutputStream(b);
				o.writeChars(playerNames[i]);
				o.writeInt(playerScores[i]);
				byte data[] = b.toByteArray();
				if (rewriteAll) {
					// Appending gives ids 1..n in order only on a freshly created store, which is
					// the case when loadHighScores finds no records.
					rs.addRecord(data, 0, data.length);
				} else {
					rs.setRecord(i + 1, data, 0, data.length);
				}
				b.close();
				o.close();
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(b);
			o.writeChars(playerName);
			byte data[] = b.toByteArray();
			if (rewriteAll) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(playerNames.length + 1, data, 0, data.length);
			}
			b.close();
			o.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Reads records 1..n back into the name and score arrays, 6 chars per name, and record n+1,
	 * as long as it was written, into playerName. An empty store gets the current arrays written
	 * instead, and that result is returned. Any exception, e.g. a missing record, returns false.
	 */
	public static boolean loadHighScores() {
		try {
			RecordStore rs = RecordStore.openRecordStore("hs", true);
			// Seeding a fresh store means later loads and in-place saves find records 1..n+1.
			if (rs.getNumRecords() == 0) {
				// lets make sure we have record 1
				rs.closeRecordStore();
				return saveHighScores(true);
			}



			for (int i = 0; i < playerNames.length; i++) {
				byte data[] = rs.getRecord(i + 1);
				ByteArrayInputStream b = new ByteArrayInputStream(data);
				DataInputStream inputStream = new DataInputStream(b);
				// Cleared before appending; the 6 chars read include any spaces saveHighScores
				// added as padding.
				playerNames[i] = "";
				for (int j = 0; j < 6; j++) {
					playerNames[i] += inputStream.readChar();
				}
				playerScores[i] = inputStream.readInt();
				b.close();
				inputStream.close();
			}
			byte data[] = rs.getRecord(playerNames.length + 1);
			ByteArrayInputStream b = new ByteArrayInputStream(data);
			DataInputStream inputStream = new DataInputStream(b);
			playerName = "";
			for (int i = 0; i < data.length / 2; i++) {
				playerName += inputStream.readChar();
			}
			b.close();
			inputStream.close();
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Syncs soundSettings with store "s", one byte per setting at record index+1. An empty store
	 * is seeded with the current values; otherwise each value is read back as a signed byte, so
	 * stored values must fit -128..127. Any exception returns false.
	 */
	protected static boolean loadSoundSettings() {
		try {
			RecordStore rs = RecordStore.openRecordStore("s", true);
			if (rs.getNumRecords() == 0) {
				int i = 0;
				for (i = 0; i < soundSettings.length; i++) {
					byte data[] = new byte[1];
					data[0] = (byte) soundSettings[i];
					rs.addRecord(data, 0, data.length);
				}
			} else {

				for (int i = 0; i < soundSettings.length; i++) {
					byte data[] = rs.getRecord(i + 1);
					soundSettings[i] = data[0];
				}
			}
			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Loads first so records 1..3 exist before setRecord runs, then updates both the array and
	 * record recordNo+1. recordNo must be 0..soundSettings.length-1; otherwise the array write
	 * throws and false is returned.
	 */
	public static boolean saveSetting(int recordNo, int val) {
		if (loadSoundSettings()) {
			try {
				soundSettings[recordNo] = val;
				byte data[] = new byte[1];
				data[0] = (byte) val;
				RecordStore rs = RecordStore.openRecordStore("s", true);
				rs.setRecord(recordNo + 1, data, 0, data.length);
				rs.closeRecordStore();
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	/**
	 * Called by GameMidlet to attach the MIDlet instance 'midlet' and create a
	 * backbuffer for this game
	 * 
	 * @param midlet
	 */
	public void attachMidlet(GameMidlet midlet) {
		// midlet is static, so this sets the one reference shared by every GameCanvas.
		this.midlet = midlet;

		// The back buffer is created once, at the full-screen canvas size read here.
		screenWidth = getWidth();
		screenHeight = getHeight();

		// create back buffers
		backBuffer = Image.createImage(screenWidth, screenHeight);

		// get graphics for blitting
		graphics = backBuffer.getGraphics();

	}

	/**
	 * Caches and the sound pool are reset before initGame so the subclass can load media into
	 * them. running is set only after initGame returns, so the frame loop skips updateGame until
	 * then.
	 */
	public void startGame() {
		// Initialize caches, media etc.
		GameCanvas.initCaches();
		GameCanvas.clearSounds();
		// Initialize game
		initGame();
		running = true;
		paused = false;
		// Key codes are device specific; keyPressed and keyReleased compare raw codes against
		// these.
		keyFire = getKeyCode(FIRE);
		keyLeft = getKeyCode(LEFT);
		keyRight = getKeyCode(RIGHT);
		keyUp = getKeyCode(UP);
		keyDown = getKeyCode(DOWN);
	}

	/**
	 * Frame timing of the animation thread
	 */
	long frameStartTime;
	long frameElapsed;

	/**
	 * Endless frame loop. Each pass resets the clip, updates if running, paints synchronously and
	 * sleeps for the rest of FRAME_MILLIS. E.g. a 30 ms frame sleeps 70 ms, while a 120 ms frame
	 * does not sleep, so the next frame starts at once. The paused flag is not read here.
	 */
	public void run() {
		while (true) {
			this.frameStartTime = System.currentTimeMillis();
			// Resets any clip left by the previous frame so updateGame starts with the whole
			// screen drawable.
			graphics.setClip(0, 0, screenWidth, screenHeight);

			if (running) {
				updateGame();
			}
			repaint();
			// Blocks until pending paints finish, so the next update does not draw into the buffer
			// while paint copies it.
			serviceRepaints();
			this.frameElapsed = System.currentTimeMillis() - this.frameStartTime;
			if (this.frameElapsed < GameCanvas.FRAME_MILLIS) {
				try {
					synchronized (this) {
						Thread.sleep(GameCanvas.FRAME_MILLIS
								- this.frameElapsed);
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Default paint implementation just displays back buffer
	 */
	protected void paint(Graphics g) {
		// Draws the whole buffer at the origin, replacing the full screen each frame.
		g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**********************************************************************
	 * Exit and pause
	 **********************************************************************/

	public static void exitGame() {
		// Only drops the stored reference; run() never reads gameThread.
		GameCanvas.gameThread = null;
		System.gc();
		midlet.exit();
	}

	/**
	 * The platform calls this when the canvas leaves the screen; run() does not check the flag.
	 */
	protected void hideNotify() {
		GameCanvas.paused = true;
	}

	protected void showNotify() {
		GameCanvas.paused = false;
	}

	/**********************************************************************
	 * Keys
	 **********************************************************************/

	/** Key pressed event stores keystate as bitmask */
	protected void keyPressed(int keyCode) {
		// Codes 48-57 are MIDP's KEY_NUM0-KEY_NUM9 and 42/35 are KEY_STAR/KEY_POUND, each with its
		// own bit. E.g. 53 sets 0x8000, which isKey5Pressed reads. Codes -6 and -7 feed
		// isSoftLeftPressed and isSoftRightPressed.
		switch (keyCode) {
		case -7:
			keyState |= KEY_SOFT_RIGHT_BIT;
			break;
		case -6:
			keyState |= KEY_SOFT_LEFT_BIT;
			break;
		case -5:
			keyState |= KEY_BIT_16777216;
			break;
		case 9:
			keyState |= KEY_BIT_64;
			break;
		case 10:
			keyState |= KEY_BIT_128;
			break;
		case 11:
			keyState |= KEY_BIT_256;
			break;
		case 12:
			keyState |= KEY_BIT_512;
			break;
		case 35:
			keyState |= KEY_POUND_BIT;
			break;
		case 42:
			keyState |= KEY_STAR_BIT;
			break;
		case 48:
			keyState |= KEY_NUM0_BIT;
			break;
		case 49:
			keyState |= KEY_NUM1_BIT;
			break;
		case 50:
			keyState |= KEY_NUM2_BIT;
			break;
		case 51:
			keyState |= KEY_NUM3_BIT;
			break;
		case 52:
			keyState |= KEY_NUM4_BIT;
			break;
		case 53:
			keyState |= KEY_NUM5_BIT;
			break;
		case 54:
			keyState |= KEY_NUM6_BIT;
			break;
		case 55:
			keyState |= KEY_NUM7_BIT;
			break;
		case 56:
			keyState |= KEY_NUM8_BIT;
			break;
		case 57:
			keyState |= KEY_NUM9_BIT;
			break;
		default:
			break;
		}
		// Checked after the switch, so one code can set two bits: if getKeyCode(UP) returned 50,
		// pressing it would set both KEY_NUM2_BIT and KEY_UP_BIT.
		if (keyCode == keyUp) {
			keyState |= KEY_UP_BIT;
		}
		if (keyCode == keyDown) {
			keyState |= KEY_DOWN_BIT;
		}
		if (keyCode == keyLeft) {
			keyState |= KEY_LEFT_BIT;
		}
		if (keyCode == keyRight) {
			keyState |= KEY_RIGHT_BIT;
		}
		if (keyCode == keyFire) {
			keyState |= KEY_FIRE_BIT;
		}
	}

	/** KeyReleased turns off key state */
	protected void keyReleased(int keyCode) {

		// Mirror of keyPressed: it clears exactly the bits keyPressed sets for the same code, so a
		// bit stays set for as long as the key is held.
		switch (keyCode) {
		case -7:
			keyState &= ~KEY_SOFT_RIGHT_BIT;
			break;
		case -6:
			keyState &= ~KEY_SOFT_LEFT_BIT;
			break;
		case -5:
			keyState &= ~KEY_BIT_16777216;
			break;
		case 9:
			keyState &= ~KEY_BIT_64;
			break;
		case 10:
			keyState &= ~KEY_BIT_128;
			break;
		case 11:
			keyState &= ~KEY_BIT_256;
			break;
		case 12:
			keyState &= ~KEY_BIT_512;
			break;
		case 35:
			keyState &= ~KEY_POUND_BIT;
			break;
		case 42:
			keyState &= ~KEY_STAR_BIT;
			break;
		case 48:
			keyState &= ~KEY_NUM0_BIT;
			break;
		case 49:
			keyState &= ~KEY_NUM1_BIT;
			break;
		case 50:
			keyState &= ~KEY_NUM2_BIT;
			break;
		case 51:
			keyState &= ~KEY_NUM3_BIT;
			break;
		case 52:
			keyState &= ~KEY_NUM4_BIT;
			break;
		case 53:
			keyState &= ~KEY_NUM5_BIT;
			break;
		case 54:
			keyState &= ~KEY_NUM6_BIT;
			break;
		case 55:
			keyState &= ~KEY_NUM7_BIT;
			break;
		case 56:
			keyState &= ~KEY_NUM8_BIT;
			break;
		case 57:
			keyState &= ~KEY_NUM9_BIT;
			break;
		default:
			break;
		}
		// Like the switch above, these must match keyPressed's checks, or a bit would stay set
		// after release.
		if (keyCode == keyUp) {
			keyState &= (~KEY_UP_BIT);
		}
		if (keyCode == keyDown) {
			keyState &= (~KEY_DOWN_BIT);
		}
		if (keyCode == keyLeft) {
			keyState &= (~KEY_LEFT_BIT);
		}
		if (keyCode == keyRight) {
			keyState &= (~KEY_RIGHT_BIT);
		}
		if (keyCode == keyFire) {
			keyState &= (~KEY_FIRE_BIT);
		}
	}

	/**********************************************************************
	 * Sound
	 **********************************************************************/

	/** Clear all Nokia Sound resources on init */
	protected static void clearSounds() {
		// Drops every pooled sound and name, so loadSound finds all slots free.
		for (int i = 0; i < sounds.length; i++) {
			sounds[i] = null;
			soundNames[i] = null;
		}
	}

	/**
	 * Load a sound resource, and store
	 * 
	 * @param name
	 *            sound name without path and extension
	 * @param sndFileSize
	 *            maximum number of bytes to read
	 */
	public static void loadSound(String name, int sndFileSize) {
		// sound already loaded?
		int i = 0;
		// First pass returns early if the name is already loaded, so repeated calls do not read
		// the file again.
		while (i < soundNames.length) {
			if (soundNames[i] != null) {
				if (soundNames[i].compareTo(name) == 0) {
					return;
				}
			}
			i++;
		}

		// create sound
		if (i == soundNames.length) {
			// otherwise, scan for free slot
			i = 0;
			// Second pass stops at the first null name. If all MAX_SOUNDS slots are taken, i ends
			// at 10 and the store below throws ArrayIndexOutOfBoundsException.
			while (i < soundNames.length) {
				if (soundNames[i] == null) {
					break;
				}
				i++;
			}
		}
		soundNames[i] = name;
		// Loads /okey_3650/res/snd/<name>.wav; if the load fails, the name is still stored, with a
		// null Sound.
		sounds[i] = createSound("/" + APP_NAME + "/res/snd/" + name + ".wav",
				sndFileSize);
	}

	/**
	 * Makes one read call of at most fileSize bytes and keeps only the bytes it returned, e.g.
	 * fileSize 4000 and a 2500-byte read gives a 2500-byte buffer. Any exception is logged and
	 * null is returned.
	 */
	protected static Sound createSound(String filename, int fileSize) {
		try {
			DataInputStream inStream = new DataInputStream(midlet.getClass()
					.getResourceAsStream(filename));
			byte[] temp = new byte[fileSize];
			int len = inStream.read(temp);
			byte buf[] = new byte[len];
			System.arraycopy(temp, 0, buf, 0, buf.length);
			Sound snd = new Sound(buf, 1);
			inStream.close();

			return snd;
		} catch (Exception e) {
			GameCanvas.log(e.toString());
			return null;
		}
	}

	/**
	 * Plays only when soundSettings[SOUND_ON] > 0, stopping the sound first so a replay restarts
	 * it. Unknown names do nothing, and any exception, such as a null Sound from a failed load, is
	 * swallowed.
	 */
	public static void playSound(String name, int loopCount) {
		try {
			if (GameCanvas.soundSettings[GameCanvas.SOUND_ON] > 0) {
				// look for sound
				int i = 0;
				while (i < soundNames.length) {
					if (soundNames[i] != null) {
						if (soundNames[i].compareTo(name) == 0) {
							sounds[i].stop();
							sounds[i].play(loopCount);
							return;
						}
					}
					i++;
				}

			}
		} catch (Exception ex) {
		}
	}

	/**********************************************************************
	 * Caching tools
	 **********************************************************************/

	/** initialize image cache */
	protected static void initCaches() {
		// Fresh arrays drop every earlier image. images and imageNames stay parallel, and a null
		// image marks a free slot.
		images = new Image[MAX_IMAGES];
		imageNames = new String[MAX_IMAGES];
		// also reset the caches
		for (int i = 0; i < MAX_IMAGES; i++) {
			images[i] = null;
			imageNames[i] = null;
		}
	}

	/**
	 * Loads a Nokia image
	 * 
	 * @param name
	 *            relative path and filename of resource with no extension
	 */
	public static void loadImage(String name) {
		// Returns at once if the name is already cached.
		for (int i = 0; i < MAX_IMAGES; i++) {
			if (images[i] != null) {
				if (imageNames[i].compareTo(name) == 0) {
					// image already loaded
					return;
				}
			}
		}

		// look for first free slot
		int i;
		// Takes the first free slot. If createImage throws, the slot stays empty and the method
		// returns silently, so image then yields null.
		for (i = 0; i < MAX_IMAGES; i++) {
			if (images[i] == null) {
				try {
					images[i] = Image.createImage("/" + APP_NAME + "/res/img/"
							+ name + ".png");
					imageNames[i] = name;
				} catch (Exception ex) {
				}
				return;
			}
		}

		// Reached only when all MAX_IMAGES slots are full.
		if (i == MAX_IMAGES) {
			// no slot found
			logError("maximum number of bitmaps reached");
		}

	}

	/**
	 * Get a loaded image
	 * 
	 * @param name
	 *            relative path and filename of resource with no extension
	 * @return loaded Image, or null if it could not be loaded
	 */
	public static Image image(String name) {
		// Linear search by name; on a miss it loads the image and searches once more, returning
		// null if the file cannot be loaded or the cache is full.
		for (int i = 0; i < MAX_IMAGES; i++) {
			if (images[i] != null) {
				if (imageNames[i].compareTo(name) == 0) {
					return images[i];
				}
			}
		}
		// image not found, so load it at the next available slot
		GameCanvas.loadImage(name);
		// try again once
		for (int i = 0; i < MAX_IMAGES; i++) {
			if (images[i] != null && imageNames[i].compareTo(name) == 0) {
				return images[i];
			}
		}
		return null;
	}

	/** Force garbage collection */
	public static void collectGarbage() {
		try {
			System.gc();
		} catch (Exception ex) {
			logException(ex);
		}
	}

	/**********************************************
	 * Logging and Reporting
	 **********************************************/

	/** Log a message */
	public static void log(String message) {
		if (loggingEnabled) {
			System.out.println(message);
		}
	}

	/** Log an exception */
	public static void logException(Exception ex) {
		if (loggingEnabled) {
			System.out.println("[Exception: " + ex.toString() + "] "
					+ ex.getMessage());
		}
	}

	/** Log an error message */
	public static void logError(String message) {
		// Wraps the message in an Exception to reuse logException's format, e.g. message "x"
		// prints "[Exception: java.lang.Exception: x] x".
		try {
			throw new Exception(message);
		} catch (Exception ex) {
			logException(ex);
		}
	}

	/**********************************************************************
	 * Key state functions
	 **********************************************************************/

	/** Clear all key states */
	public static void clearInput() {
		keyState = 0;
	}

	public static boolean isAnyKeyDown() {
		if (hasKeyState()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasKeyState() {
		// Any set bit makes keyState positive, because the highest bit used is 0x1000000 and the
		// sign bit is never set.
		if (keyState > 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isUpPressed() {
		// Each helper masks a single bit; a nonzero result means that key is held.
		if ((keyState & KEY_UP_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isDownPressed() {
		if ((keyState & KEY_DOWN_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isLeftPressed() {
		if ((keyState & KEY_LEFT_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isRightPressed() {
		if ((keyState & KEY_RIGHT_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isFirePressed() {
		if ((keyState & KEY_FIRE_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isSoftLeftPressed() {
		// Bit set by raw code -6 in keyPressed.
		if ((keyState & KEY_SOFT_LEFT_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isSoftRightPressed() {
		// Bit set by raw code -7 in keyPressed.
		if ((keyState & KEY_SOFT_RIGHT_BIT) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * The digit helpers read the bits set for codes 48, 49, 50, 51 and 53.
	 */
	public static boolean isKey0Pressed() {
		if ((keyState & KEY_NUM0_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isKey1Pressed() {
		if ((keyState & KEY_NUM1_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isKey2Pressed() {
		if ((keyState & KEY_NUM2_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isKey3Pressed() {
		if ((keyState & KEY_NUM3_BIT) > 0) {
			return true;
		}
		return false;
	}

	public static boolean isKey5Pressed() {
		if ((keyState & KEY_NUM5_BIT) > 0) {
			return true;
		}
		return false;
	}

}
