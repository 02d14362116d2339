/*
 * MIDlet entry point. The constructor creates the shared Display and one Menu, Parser, Translator,
 * Settings and URICoder, each kept in a static field for the other classes to use. startApp shows
 * the menu.
 */
package b;

import lib.Display;
import lib.MIDlet;

public class Main extends MIDlet{
	public static Menu menu;
        public static Display disp;
	public static Main main;
	public static Parser parser;
	public static Settings settings;
	public static Translator translator;
	public static URICoder ucod;

	static {
		Static.regClass(0);
		cinitclone();
	}

	public Main() {
		main = this;
		disp = Display.getDisplay(this);
		menu = new Menu();
		parser = new Parser();
		translator = new Translator();
		settings = new Settings();
		ucod = new URICoder();
	}
        public void startApp() {
		menu.start();
	}

	public void pauseApp() {
	}
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	public static void cinitclone() {
	}
	
}
