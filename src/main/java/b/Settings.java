/*
 * Lets the user pick target languages from a multiple-choice list built from Translator's default
 * titles and ids, with all entries selected at start. Saving stores the chosen titles in record 2
 * and their ids in record 1 of the "array" record store. Main.translator then rereads them,
 * refreshes and is shown again.
 */
package b;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import lib.List;

public class Settings implements CommandListener {
	private RecordStore rs;
    private List set;
    /**
     * Parallel arrays: list entry i stands for op_title[i] and op_ind[i].
     */
    private String[] op_title=Translator.default_op_title, op_ind=Translator.default_op_ind;	
    private
    Command 
    	sel_all = new Command("Mark All",Command.SCREEN, 3),
    	des_all = new Command("Remove All",Command.SCREEN, 4),
        back = new Command("Back",Command.BACK, 2),
        ok = new Command("OK",Command.OK, 1);
	public Settings() {	
		set = new List("Language", List.MULTIPLE, op_title, null);	
		set.addCommand(sel_all);
		set.addCommand(des_all);
		set.addCommand(back);
		set.addCommand(ok);
		set.setCommandListener(this);
		set_all(true);
	}
	public void start() {
		Main.disp.setCurrent(set);
	}	
	public void save() {
		int selectedCount = 0;
		Vector vinds = new Vector();
		Vector vtitles = new Vector();
		for (int i=0; i < op_ind.length; i++) {
			if (set.isSelected(i)) {
				vtitles.addElement(op_title[i]);
				vinds.addElement(op_ind[i]);
				selectedCount++;
			}
		}
		// With nothing chosen, isSelected(1) is false, so the entry at index 1 is stored as the
		// single language.
		int i = 1;
		if (selectedCount < 1) {
			while (set.isSelected(i)) i++;
			vtitles.addElement(op_title[i]);
			vinds.addElement(op_ind[i]);
		}
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		DataOutputStream dtitles = new DataOutputStream(titles);
		// Each record holds an int count followed by one writeUTF string per entry. The
		// IOException catch only covers the in-memory stream.
		try {dtitles.writeInt(vtitles.size());
			for (int j=0;j<vtitles.size();j++) dtitles.writeUTF((String)vtitles.elementAt(j));
		} catch (IOException ioe) {}
		byte[] rtitles = titles.toByteArray();
		titles=null;	
		dtitles=null;	
		try {
			// Opened with createIfNecessary false, so the store and its records must already
			// exist. Otherwise the exception is swallowed and that record stays as it was.
			rs = RecordStore.openRecordStore("array",false);
     		rs.setRecord(2,rtitles,0,rtitles.length);
			rs.closeRecordStore();
 		} catch (RecordStoreException rse) {
 			try {rs.closeRecordStore();} catch (Exception closeError) {}
 		}
		rtitles=null;
		ByteArrayOutputStream inds = new ByteArrayOutputStream();
		DataOutputStream dinds = new DataOutputStream(inds);
		try {dinds.writeInt(vinds.size());
			for (int j=0;j<vinds.size();j++) dinds.writeUTF((String)vinds.elementAt(j));
		} catch (IOException ioe) {}
		byte[] rinds = inds.toByteArray();
		inds=null;	
		dinds=null;	
		try {
			rs = RecordStore.openRecordStore("array", false);
     		rs.setRecord(1,rinds,0,rinds.length);
			rs.closeRecordStore();
 		} catch (RecordStoreException rse) {
 			try {rs.closeRecordStore();} catch (Exception closeError) {}
 		}
		rinds = null;
		// The translator rereads the store only after both records have been written.
		Main.translator.readrms(); 
		Main.translator.refresh();
		Main.translator.start();
	}	
	public void set_all(boolean value) {
		for (int i=0; i < op_ind.length; i++) {
			set.setSelectedIndex(i, value);
		}
	}	
	public void commandAction(Command c, Displayable d) {
		if (d == set) {
			// Back returns to the translator without saving. Selecting an entry or pressing OK
			// saves.
			if (c == back) Main.translator.start();
			if (c == List.SELECT_COMMAND || c == ok) {
				save();
			}
			if (c == sel_all) set_all(true);
			if (c == des_all) set_all(false);
		}
	}
}
