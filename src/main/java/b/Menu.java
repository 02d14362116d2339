/*
 * Builds the start list with three icon entries and an about form, and routes their commands.
 * Translation hands over to Main.translator, About shows the form, the Exit entry or command ends
 * the app, and the form's OK returns to the list.
 */
package b;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import lib.Form;
import lib.List;

public class Menu implements CommandListener {
	public static List menu1;
	private Form form;

	private Command
			ok = new Command("OK", Command.OK, 1),
			exit = new Command("Exit", Command.EXIT, 2);

	static {
		Static.regClass(3);
		cinitclone();
	}

	public Menu() {	
		Image[] img = new Image[3];
		try {	
			// Icons come from /0.png to /2.png. If any one fails to load, all three become 1x1
			// images, including those already loaded.
			for (int i=0; i<3; i++) {
				img[i] = Image.createImage("/"+Integer.toString(i)+".png");
			}
		} 
		catch (IOException e) {
			for (int i=0; i<3; i++) {
				img[i] = Image.createImage(1, 1);
			}	
		}
		String[] lbl = {"Translation", "About", "Exit"};
		menu1 = new List("GTranslateTool" , List.IMPLICIT, lbl, img);	
		menu1.addCommand(exit);	
		menu1.setCommandListener(this);
		form = new Form("GTranslateTool");
		form.append("GTranslateTool - Google Translate Client thanks to dev_alpha (he invented) and now the fact that works on s60v2 so Thank to dev_beta (dev_gamma) as URICoder \nEnglish Translated by translator_delta \nporter_epsilon (2009)");
		form.addCommand(ok);						
		form.setCommandListener(this);
	}
	public void start() {
		Main.disp.setCurrent(menu1);
	}	
	public void about() {
		Main.disp.setCurrent(form);	
	}
		
	public void commandAction(Command c, Displayable s) {
		// Each check also tests the source screen, so the same command on another screen does
		// nothing here.
		if ((c == List.SELECT_COMMAND) && (s == menu1)) {
			int i = menu1.getSelectedIndex();
			if (i == 0) Main.translator.start();
			if (i == 1) about();
			if (i == 2) Main.main.destroyApp(true);
		}
		if ((c == exit) && (s == menu1)) Main.main.destroyApp(true);
		if ((c == ok) && (s == form)) Main.disp.setCurrent(menu1);		
	}

	public static void cinitclone() {
	}
}
