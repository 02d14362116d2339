/*
 * Drives a text translation screen. The constructor loads the language lists and the chosen source
 * and target indices from record stores, then builds the input box, an error alert and a result
 * form. Pressing OK on non-empty text posts it to a web translation service in a background
 * thread, parses the reply through Main.parser and shows it. Two exclusive lists pick the
 * languages and save the choice. Every screen change goes through Main.disp, and commandAction
 * routes each command by matching both the command and its screen.
 */
package b;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import lib.Alert;
import lib.AlertType;
import lib.Form;
import lib.List;
import lib.TextBox;

public class Translator implements CommandListener {

    private Form form;
    private Alert error;
    private RecordStore rs;
    private TextBox word;

    private Command ok = new Command("OK", Command.OK, 1);
    private Command back = new Command("Back", Command.BACK, 2);
    /**
     * Labelled Clear, this dismisses both the error alert and the result form; commandAction tells
     * the two apart by the displayable.
     */
    private Command ok2 = new Command("Clear", Command.OK, 1);
    private Command fromc = new Command("Translation From", Command.SCREEN, 2);
    private Command toc = new Command("Translation To", Command.SCREEN, 3);
    private Command edit = new Command("Edit", Command.SCREEN, 2);
    private Command clear = new Command("Clear", Command.SCREEN, 4);
    private Command set = new Command("Language ", Command.SCREEN, 5);
    private List lfrom,  lto;
    private Form mesf;
    /**
     * Holds the last parsed translation; the worker thread writes it and the Edit command reads it
     * back into the input box.
     */
    String answer2;
    /**
     * from indexes from_ind and from_title, whose slot 0 is auto detect; to indexes to_ind and
     * to_title, which lack that slot, so a language sits one position higher in the from arrays.
     */
    int from = 0, to = 0;
    private String[] from_title;
    String[] to_title;
    String[] from_ind, to_ind;
    /**
     * Parallel default codes and titles set by cinitclone, read only when the array record store
     * cannot be opened.
     */
    public static String[] default_op_ind;
    public static String[] default_op_title;

    public Translator() {
        // Must come first, because the text box title below is built from from_ind and to_ind at
        // the loaded indices.
        readrms();
        error = new Alert("Ops!....", "You did not enter any word", null,
                AlertType.ERROR);
        error.setTimeout(Alert.FOREVER);
        error.addCommand(ok2);
        error.setCommandListener(this);

        word = new TextBox(from_ind[from] + "=>" + to_ind[to],
                "", 160 * 352, TextField.ANY);
        word.addCommand(ok);
        word.addCommand(back);
        word.addCommand(fromc);
        word.addCommand(toc);
        word.addCommand(clear);
        word.addCommand(set);
        word.setCommandListener(this);

        mesf = new Form(null);
        mesf.addCommand(ok2);
        mesf.addCommand(edit);
        mesf.setCommandListener(this);
    }

    public void start() {
        Main.disp.setCurrent(word);
    }

    public void readrms() {
        try {
            // The set store keeps the source index as decimal text in record 1 and the target
            // index in record 2; text that does not parse resets both to 0.
            rs = RecordStore.openRecordStore("set", false);
            try {
                from = Integer.parseInt(new String(rs.getRecord(1)));
                to = Integer.parseInt(new String(rs.getRecord(2)));
            } catch (NumberFormatException e) {
                from = 0;
                to = 0;
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            try {
                rs = RecordStore.openRecordStore("set", true);
                rs.addRecord(Integer.toString(from).getBytes(), 0,
                        Integer.toString(from).getBytes().length);
                rs.addRecord(Integer.toString(to).getBytes(), 0,
                        Integer.toString(to).getBytes().length);
                rs.closeRecordStore();
            } catch (RecordStoreException e1) {
                show(e1.getMessage(), "Error");
            }
        }

        try {
            // Each record is an int count followed by that many UTF strings, with codes in record
            // 1 and titles in record 2. The from arrays get a leading auto entry, e.g. a count of
            // 50 gives to_ind 50 entries and from_ind 51, with from_ind[1] equal to to_ind[0].
            rs = RecordStore.openRecordStore("array", false);
            ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
            DataInputStream dis = new DataInputStream(bais);
            try {
                int size = dis.readInt();
                from_ind = new String[size + 1];
                to_ind = new String[size];
                from_ind[0] = "auto";
                for (int i = 0; i < to_ind.length; i++) {
                    to_ind[i] = dis.readUTF();
                    from_ind[i + 1] = to_ind[i];
                }
            } catch (IOException e) {
            }
            bais = null;
            dis = null;
            bais = new ByteArrayInputStream(rs.getRecord(2));
            dis = new DataInputStream(bais);
            try {
                int size = dis.readInt();
                from_title = new String[size + 1];
                to_title = new String[size];
                from_title[0] = "Auto Detect";
                for (int i = 0; i < to_title.length; i++) {
                    to_title[i] = dis.readUTF();
                    from_title[i + 1] = to_title[i];
                }
            } catch (IOException e) {
            }
            rs.closeRecordStore();
            bais = null;
            dis = null;
        } catch (RecordStoreException e) {
        	//write to rms the language files
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            try {
                // Writes the defaults in the same count-then-UTF layout the read branch expects,
                // so later starts load them from the store.
                dos.writeInt(default_op_ind.length);
                for (int i = 0; i < default_op_ind.length; i++) {
                    dos.writeUTF(default_op_ind[i]);
                }
            } catch (IOException ee) {
            }
            byte[] arr = baos.toByteArray();
            baos = null;
            dos = null;

            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);
            try {
                dos.writeInt(default_op_title.length);
                for (int i = 0; i < default_op_title.length; i++) {
                    dos.writeUTF(default_op_title[i]);
                }
            } catch (IOException ee) {
            }
            byte[] arr1 = baos.toByteArray();
            baos = null;
            dos = null;

            try {
                rs = RecordStore.openRecordStore("array", true);
                rs.addRecord(arr, 0, arr.length);
                rs.addRecord(arr1, 0, arr1.length);
                rs.closeRecordStore();
            } catch (RecordStoreException e1) {
            }

            arr = null;
            arr1 = null;

            // Builds the in-memory arrays straight from the defaults, so this run has lists even
            // if saving to the store failed.
            from_ind = new String[default_op_ind.length + 1];
            to_ind = new String[default_op_ind.length];
            from_ind[0] = "auto";
            for (int i = 0; i < to_ind.length; i++) {
                to_ind[i] = default_op_ind[i];
                from_ind[i + 1] = to_ind[i];
            }
            from_title = new String[default_op_title.length + 1];
            to_title = new String[default_op_title.length];
            from_title[0] = "Auto Detect";
            for (int i = 0; i < to_title.length; i++) {
                to_title[i] = default_op_title[i];
                from_title[i + 1] = to_title[i];
            }
        }
        // A saved index may be out of range for the lists now loaded, so it is clamped here.
        check();
    }

    /**
     * E.g. with the default lists, from 0 and to 1 give the title auto=>en.
     */
    public void refresh() {
        word.setTitle(from_ind[from] + "=>" + to_ind[to]);
    }

    /**
     * Clamps from to 0..from_ind.length-1 and to to 0..to_ind.length-1, e.g. a stored to of 60
     * becomes 49 with 50 targets. The upper checks run first, so an empty array still leaves the
     * index at 0.
     */
    public void check() {
        if (from > from_ind.length - 1) {
            from = from_ind.length - 1;
        }
        if (to > to_ind.length - 1) {
            to = to_ind.length - 1;
        }
        if (from < 0) {
            from = 0;
        }
        if (to < 0) {
            to = 0;
        }
    }

    /**
     * Shows a wait form, then does the network exchange in the run method of an anonymous
     * lib.Thread; the result or an error reaches the screen through show.
     */
    public void translate(final String a) {
        form = new Form("Please Wait ...");
        form.append("Translating ...");
        Main.disp.setCurrent(form);
        new lib.Thread() {
            public void run() {
                String encodedText;
                // Ukrainian source text first passes through Main.parser.parseukr before URI
                // encoding; any other source is encoded as typed.
                if (from_ind[from].equals("uk")) {
                    encodedText = URICoder.encodeSequence(Main.parser.parseukr(a));
                } else {
                    encodedText = URICoder.encodeSequence(a);
                }
                String url = "http://translate.google.com/translate_a/t";
                try {
                    HttpConnection c = (HttpConnection) Connector.open(url,
                            Connector.READ_WRITE, true);
                    c.setRequestMethod(HttpConnection.POST);
                    c.setRequestProperty("Host", "translate.google.com.ua");
                    c.setRequestProperty("User-Agent", "Opera/9.64");
                    c.setRequestProperty("Referer", "translate.google.com.ua");
                    c.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    c.setRequestProperty("Accept", "*/*");
                    c.setRequestProperty("Proxy-Connection", "close");
                    OutputStream os = c.openOutputStream();
                    // The form body sends the codes at the current indices, so when from is 0 the
                    // source is sent as auto.
                    os.write(("sl=" + from_ind[from] + "&tl=" +
                            to_ind[to] + "&client=t&text=" + encodedText).getBytes());
                    os.close();

                    InputStream is = c.openInputStream();
                    ByteArrayOutputStream baos =
                            new ByteArrayOutputStream();
                    byte[] buf = new byte[512];
                    //from here, data can be read
                    while (true) {
                        int i = is.read(buf);
                        if (i < 0) {
                            break; //eof
                        }
                        baos.write(buf, 0, i);
                    }
                    is.close();
                    c.close();
                    String answer = new String(baos.toByteArray(), "UTF-8");
                    answer2 = Main.parser.parseanswer(answer);
                    // Results from Chinese into English or Ukrainian get an extra pass through
                    // Main.parser.chinese.
                    if (from_ind[from].equals("zh-CN") && to_ind[to].equals("en")) {
                        answer2 = Main.parser.chinese(answer2);
                    }
                    if (from_ind[from].equals("zh-CN") && to_ind[to].equals("uk")) {
                        answer2 = Main.parser.chinese(answer2);
                    }
                } catch (Exception e) {
                    show(e.getMessage(), "Error");
                    return;
                }
                show(answer2, to_title[to]);
            }
        }.start();
    }

    /**
     * Appends without clearing; the form is emptied only by deleteAll in commandAction when the
     * user dismisses or edits, so calls made before that pile up.
     */
    public void show(String ma, String mat) {
        mesf.setTitle(mat);
        mesf.append(ma);
        Main.disp.setCurrent(mesf);
    }

    public void setfrom() {
        // A new list is built each time from from_title, so row 0 is Auto Detect and the selected
        // index maps straight to from.
        lfrom = new List("Translation From", List.EXCLUSIVE, from_title, null);
        lfrom.addCommand(back);
        lfrom.setCommandListener(this);
        Main.disp.setCurrent(lfrom);
    }

    public void savefrom() {
        // The in-memory index changes first; record 1 is then overwritten so the choice survives a
        // restart. saveto does the same with record 2.
        from = lfrom.getSelectedIndex();
        try {
            rs = RecordStore.openRecordStore("set", false);
            rs.setRecord(1, Integer.toString(from).getBytes(), 0,
                    Integer.toString(from).getBytes().length);
            rs.closeRecordStore();
        } catch (RecordStoreException e1) {
            show(e1.getMessage(), "Error");
        }
        refresh();
        Main.disp.setCurrent(word);
    }

    public void setto() {
        lto = new List("Translation To", List.EXCLUSIVE, to_title, null);
        lto.addCommand(back);
        lto.setCommandListener(this);
        Main.disp.setCurrent(lto);
    }

    public void saveto() {
        to = lto.getSelectedIndex();
        try {
            rs = RecordStore.openRecordStore("set", false);
            rs.setRecord(2, Integer.toString(to).getBytes(), 0,
                    Integer.toString(to).getBytes().length);
            rs.closeRecordStore();
        } catch (RecordStoreException e1) {
            show(e1.getMessage(), "Error");
        }
        refresh();
        Main.disp.setCurrent(word);
    }

    public void commandAction(Command c, Displayable s) {
        // The checks are separate ifs keyed on command and screen. Back, for instance, opens the
        // menu from the input box but returns to the input box from either language list.
        if (s == word) {
            if (c == back) {
                Main.menu.start();
            }
            if (c == ok) {
                if (word.getString().equals("")) {
                    Main.disp.setCurrent(error);
                } else {
                    translate(word.getString());
                }
            }
            if (c == fromc) {
                setfrom();
            }
            if (c == toc) {
                setto();
            }
            if (c == clear) {
                word.setString("");
            }
            if (c == set) {
                Main.settings.start();
            }
        }
        if (c == ok2 && s == error) {
            Main.disp.setCurrent(word);
        }
        if (c == ok2 && s == mesf) {
            mesf.deleteAll();
            Main.menu.start();
        }
        // Copies the last result into the input box so it can be corrected or sent again.
        if (c == edit && s == mesf) {
            mesf.deleteAll();
            word.setString(answer2);
            Main.disp.setCurrent(word);
        }

        if (c == List.SELECT_COMMAND && s == lfrom) {
            savefrom();
        }
        if (c == back && s == lfrom) {
            Main.disp.setCurrent(word);
        }

        if (c == List.SELECT_COMMAND && s == lto) {
            saveto();
        }
        if (c == back && s == lto) {
            Main.disp.setCurrent(word);
        }
    }

    public static void cinitclone() {
        // The two arrays match position for position, e.g. index 1 is en with [ English ], and
        // each has 50 entries.
        default_op_ind = new String[]{
                    "sq", "en", "ar", "af", "be", "bg", "cy", "hu", "vi", "gl", "nl",
                    "el", "da", "iw", "id", "ga", "is", "es", "it", "ca", "zh-CN", "ko",
                    "lv", "lt", "mk", "ms", "mt", "de", "no", "fa", "pl", "pt", "ro",
                    "ru", "sr", "sk", "sl", "sw", "tl", "th", "tr", "uk", "fi", "fr", "hi",
                    "hr", "cs", "sv", "et", "ja"};
        default_op_title = new String[]{
                    "[ Albanian ]", "[ English ]", "[ Arabic ]", "[ African ]",
                    "[ Belorussian ]", "[ Bulgarian ]", "[ Welsh ]", "[ Hungarian ]", "[ Vietnamese ]",
                    "[ Galician ]", "[ Dutch ]", "[ Greek ]",
                    "[ Danish ]", "[ Hebrew ]", "[ Indonesian ]",
                    "[ Irish ]", "[ Icelandic ]", "[ Spanish ]",
                    "[ Italian ]", "[Catalan]", "[ Chinese ]",
                    "[ Korean ]", "[ Latvian ]", "[ Lithuanian ]",
                    "[ Macedonian ]", "[ Malay ]", "[ Maltese ]",
                    "[ German ]", "[ Norwegian ]", "[ Persian ]",
                    "[ Polish ]", "[ Portuguese ]", "[ Romanian ]",
                    "[ Russian ]", "[ Serbian ]", "[ Slovak ]",
                    "[ Slovenian ]", "[ Swahili ]", "[ Tagalog ]",
                    "[ Taysky ]", "[ Turkish ]", "[ Ukrainian ]",
                    "[ Finnish ]", "[ French ]", "[ Hindi ]",
                    "[ Croatian ]", "[ Czech ]", "[ Swedish ]",
                    "[ Estonian ]", "[ Japan ]"};
    }

    static {
        // Registering id 2 lets Static.cinitclones(2) rerun cinitclone. Filling the defaults at
        // class load makes them exist before any constructor calls readrms.
        Static.regClass(2);
        cinitclone();
    }
}
