/*
 * Starts the editor by building a FileBrowser, and holds what every screen shares: the display
 * wrapper, the start folder in rootPath, the commands, the list icons, and the error and save
 * alerts. Screens tell commands apart by identity against these static fields, so each command
 * object is made once.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

import lib.Alert;
import lib.AlertType;
import lib.Display;
import lib.MIDlet;

/**
 * MIDlet entry point of the language-file editor. The commands and icons are shared by every
 * screen, which compares the commands it gets with these fields.
 */
public class Main extends MIDlet {
	public static Main instance;
	public static Display display;
	/**
	 * Being static, this keeps its value across starts of the MIDlet in one process.
	 */
	public static String rootPath = "/";

	public static Command
			okCommand = new Command("OK", Command.OK, 1),
			backCommand = new Command("Quay l\u1ea1i", Command.BACK, 2),
			exitCommand = new Command("Tho\u00e1t", Command.EXIT, 9),
			saveCommand = new Command("L\u01b0u", Command.SCREEN, 1),
			clearCommand = new Command("X\u00f3a", Command.SCREEN, 3),
			fileListCommand = new Command("Danh s\u00e1ch file", Command.BACK, 2),
			decodeCommand = new Command("Gi\u1ea3i m\u00e3", Command.SCREEN, 4),
			resizeCommand = new Command("K\u00edch th\u01b0\u1edbc", Command.SCREEN, 5),
			helpCommand = new Command("Tr\u1ee3 gi\u00fap", Command.HELP, 6),
			aboutCommand = new Command("Gi\u1edbi thi\u1ec7u", Command.SCREEN, 7);

	public static Image
			backIcon = icon(0x808080),
			diskIcon = icon(0x0000C0),
			folderIcon = icon(0xE0C000),
			classIcon = icon(0xC00000),
			langIcon = icon(0x00C0C0),
			fileIcon = icon(0xFFFFFF),
			greenArrow = icon(0x00C000),
			blackArrow = icon(0x000000);

	public Main() {
		instance = this;
		display = Display.getDisplay(this);
	}

	// A small image of one colour.
	private static Image icon(int color) {
		// Each icon is 10 by 10 pixels, and the alpha byte 0xFF makes every pixel opaque whatever
		// colour is passed.
		int[] pixels = new int[10 * 10];
		for (int i = 0; i < pixels.length; i++) pixels[i] = 0xFF000000 | color;
		return Image.createRGBImage(pixels, 10, 10, false);
	}

	public void startApp() {
		// MIDP also calls this on each resume from pause, so each resume builds a new browser.
		new FileBrowser();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public static void showError(String text) {
		display.setCurrent(new Alert("L\u1ed7i", text, null, AlertType.ERROR));
	}

	public static void showSaved() {
		display.setCurrent(new Alert("L\u01b0u", "\u0110\u00e3 l\u01b0u file", null, AlertType.CONFIRMATION));
	}
}
