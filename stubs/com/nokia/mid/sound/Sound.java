/*
 * Stand-in for the Nokia device's com.nokia.mid.sound.Sound, which no registry serves: it takes
 * the sound data and plays nothing (the phone's speaker is not rebuilt here).
 */
package com.nokia.mid.sound;

public class Sound {

	public Sound(byte[] data, int type) {
	}

	public void play(int loop) {
	}

	public void stop() {
	}

}
