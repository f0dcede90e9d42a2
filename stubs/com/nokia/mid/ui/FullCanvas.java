/*
 * Stand-in for the Nokia device's com.nokia.mid.ui.FullCanvas, which no registry serves: an
 * abstract Canvas that takes the whole screen, through MIDP 2.0's full screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}

}
