/*
 * Keeps the ids that regClass records in one shared Vector, and maps each id to the code that
 * rebuilds (cinitclones) or nulls (clears) the static fields of that class.
 */
package app;

import java.util.Vector;

import lib.Stack;

public final class Static extends Stack {

	private static Vector staticvector = new Vector();

	public Static() {
		// Every Static gets the same static Vector, so it sees all registrations, whether made
		// before or after it was built.
		super(staticvector);
	}

	/**
	 * Every registered id must have a case in both cinitclones and clears. RecordEditor registers
	 * id 3 and FileBrowser id 5.
	 */
	public static void regClass(int id) {
		staticvector.addElement(new Integer(id));
	}

	public final void cinitclones(int id) {
		// An id with no case does nothing here or in clears.
		switch (id) {
			case 3:
				RecordEditor.cinitclone();
				break;
			case 5:
				FileBrowser.cinitclone();
				break;
		}
	}

	public final void clears(int id) {
		switch (id) {
			case 3:
				RecordEditor.instance = null;
				RecordEditor.contentList = null;
				RecordEditor.editBox = null;
				RecordEditor.ticker = null;
				RecordEditor.langConnection = null;
				RecordEditor.input = null;
				RecordEditor.output = null;
				RecordEditor.strings = null;
				break;
			case 5:
				FileBrowser.instance = null;
				FileBrowser.fileList = null;
				FileBrowser.currentConnection = null;
				FileBrowser.entries = null;
				FileBrowser.helpForm = null;
				FileBrowser.aboutForm = null;
				break;
		}
	}

}
