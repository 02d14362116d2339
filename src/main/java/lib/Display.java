/*
 * Wraps the lcdui Display of a MIDlet and forwards setCurrent to it.
 */
package lib;

import javax.microedition.lcdui.Displayable;

/**
 * The screen of one MIDlet, over its javax.microedition.lcdui.Display.
 */
public class Display {
	private javax.microedition.lcdui.Display display;

	private Display(javax.microedition.lcdui.Display display) {
		this.display = display;
	}

	public static Display getDisplay(javax.microedition.midlet.MIDlet midlet) {
		// Each call builds a new wrapper; Main calls it once and keeps the result.
		return new Display(javax.microedition.lcdui.Display.getDisplay(midlet));
	}

	public void setCurrent(Displayable displayable) {
		display.setCurrent(displayable);
	}
}
