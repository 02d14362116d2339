/*
 * Registers class ids in a static vector shared with the superclass. By id, it either reruns a
 * class's static setup (cinitclones) or nulls its static fields (clears). Ids 0 to 3 map to Main,
 * URICoder, Translator and Menu, and any other id does nothing.
 */
package b;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	private static Vector staticvector = new Vector();

	public Static() {
		super(staticvector);
	}

	public static void regClass(int id) {
		staticvector.addElement(new Integer(id));
	}

	public final void cinitclones(int id) {
		switch (id) {
			case 0:
				Main.cinitclone();
				break;
			case 1:
				URICoder.cinitclone();
				break;
			case 2:
				Translator.cinitclone();
				break;
			case 3:
				Menu.cinitclone();
				break;
		}
	}

	/**
	 * Case 1 also sets bufferLocked back to false, so URICoder is left unlocked after a clear.
	 */
	public final void clears(int id) {
		switch (id) {
			case 0:
				Main.disp = null;
				Main.main = null;
				Main.ucod = null;
				Main.parser = null;
				Main.menu = null;
				Main.settings = null;
				Main.translator = null;
				break;
			case 1:
				URICoder.charBuffer = null;
				URICoder.bufferLocked = false;
				URICoder.unReserved = null;
				URICoder.isReserved = null;
				URICoder.hexDigits = null;
				URICoder.hexValues = null;
				break;
			case 2:
				Translator.default_op_ind = null;
				Translator.default_op_title = null;
				break;
			case 3:
				Menu.menu1 = null;
				break;
		}
	}

}
