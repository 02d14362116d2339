/*
 * Edits files that hold a table of UTF-8 strings. load parses the file named by
 * FileBrowser.currentPath and selectedName into the static strings array and lists the strings.
 * Selecting an entry opens a text box, OK copies its text into both the list and the array, and
 * Save rebuilds the whole file from the array. The layout is a little-endian 16-bit size, one
 * version byte, a 16-bit count n, n+1 16-bit offsets, then the string bytes back to back. Each
 * string's length is the gap between neighbouring offsets.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import lib.List;
import lib.TextBox;

public final class RecordEditor implements CommandListener {
    public static RecordEditor instance;
    public static List contentList;
    public static TextBox editBox;
    public static Ticker ticker;
    /**
     * Holds the size field read by load, then the total written by the last save. It is also the
     * initial capacity of save's buffer.
     */
    public static int fileSize;
    /**
     * load rejects anything above 2, and save always writes 2.
     */
    public static int formatVersion;
    public static int stringCount;
    public static FileConnection langConnection;
    public static DataInputStream input;
    public static DataOutputStream output;
    public static String[] strings;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == Main.fileListCommand) {
            Main.display.setCurrent(FileBrowser.fileList);
        }
        if (cmd == Main.okCommand) {
            // Both the list item and the array slot use the list's current selection, so the list
            // and strings stay aligned index by index. Edited items get the green arrow.
            contentList.set(contentList.getSelectedIndex(), editBox.getString(), Main.greenArrow);
            strings[contentList.getSelectedIndex()] = editBox.getString();
            Main.display.setCurrent(contentList);
        }
        if (cmd == Main.backCommand) {
            Main.display.setCurrent(contentList);
        }
        if (cmd == List.SELECT_COMMAND) {
            // The title numbers entries from 1. The ticker scrolls the full current text, which
            // may be longer than the screen.
            editBox = new TextBox("Ch?nh s?a"+(contentList.getSelectedIndex()+1), 
                contentList.getString(contentList.getSelectedIndex()), 5000, TextField.ANY);
            ticker = new Ticker(editBox.getString());
            editBox.setTicker(ticker);
            editBox.addCommand(Main.okCommand);
            editBox.addCommand(Main.backCommand);
            editBox.addCommand(Main.clearCommand);
            editBox.setCommandListener(this);
            Main.display.setCurrent(editBox);
        }
        if (cmd == Main.saveCommand) save();
        // Empties the box without closing it.
        if (cmd == Main.clearCommand) editBox.setString(null); 
    }

    // Reads an unsigned little-endian 16-bit value.
    private static int readShort(DataInputStream in) throws IOException {
        // Example: bytes 0x34 then 0x12 give 0x1234.
        int low = in.read();
        int high = in.read();
        return (high & 0xFF) << 8 | low & 0xFF;
    }

    private static void save() {
        try {
            // Opened with Connector's default read-write mode. The old file is deleted and created
            // again, so shorter new content leaves no trailing bytes behind.
            langConnection = (FileConnection) Connector.open("file:///" + FileBrowser.currentPath+ FileBrowser.selectedName);
            if (langConnection.exists()) langConnection.delete();
            langConnection.create();
            output = langConnection.openDataOutputStream();
            int size = 0;
            int n = strings.length;
            // String bytes are buffered first because the offset table comes before the data and
            // needs every length.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(fileSize);
            int[] offsets = new int[n + 1];
            // Data starts after the size, version, count and offset table.
            offsets[0] = 3 + (n + 1 << 1);
            for (int i = 0; i < n; i++) {
                String string = strings[i];
                // Lengths are counted in UTF-8 bytes, not characters.
                byte[] buf = string.getBytes("UTF-8");
                size += buf.length;
                offsets[i + 1] = offsets[i] + buf.length;
                stream.write(buf);
            }
            stream.close();
            // Because + binds tighter than <<, offsets[0] is 3 + 2(n+1), counted from just after
            // the size field. Example: the strings "ab" and "c" give offsets[0]=9, offsets 9, 11,
            // 12, data size 3 and fileSize 2+9+3=14, exactly the bytes written below.
            fileSize = 2 + offsets[0] + size;
            // Written in file order: size, version 2, count, offset table, then the data.
            writeShort(fileSize, output);
            output.write(2);
            writeShort(n, output);
            for (int i = 0; i < offsets.length; i++) {
                int offset = offsets[i];
                writeShort(offset, output);
            }
            byte[] buffer = stream.toByteArray();
            output.write(buffer, 0, stream.size());
            output.close();
            langConnection.close();
            Main.showSaved();
        } catch (Exception e) {
            try {
                langConnection.close();
                if (output != null) output.close();
            } catch (IOException closeError) {
            }
            Main.showError(e.toString());
        }
    }

    // Writes a little-endian 16-bit value.
    private static void writeShort(int value, DataOutputStream out) throws IOException {
        // Only the low 16 bits are kept. For example, 70000 is written as 4464.
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }

    public static void load() {
        new RecordEditor();
        try {
            // Opened read-only. The constructor call above sets instance, which becomes the list's
            // listener.
            langConnection = (FileConnection) Connector.open("file:///" + FileBrowser.currentPath + FileBrowser.selectedName, Connector.READ);
            input = langConnection.openDataInputStream();
            fileSize = readShort(input);
            formatVersion = input.read();
            // Both streams are closed before returning, so no list is shown for a rejected file.
            if (formatVersion > 2) {
                input.close();
                langConnection.close();
                Main.showError("Sai file .lng");
                return;
            }
            stringCount = readShort(input);
            int[] offsets = new int[stringCount + 1];
            strings = new String[stringCount];
            // The offsets are used only through their differences. The data is read in sequence
            // right after the table, so the absolute value of the first offset is never checked.
            for (int i = 0; i < offsets.length; i++) offsets[i] = readShort(input);
            for (int i = 0; i < offsets.length - 1; i++) {
                // A decreasing offset makes length negative. The array allocation then throws, and
                // the catch below reports it.
                int length = offsets[i + 1] - offsets[i];
                byte[] buffer = new byte[length];
                input.readFully(buffer);
                strings[i] = new String(buffer, "UTF-8");
            }
            input.close();
            langConnection.close();
        } catch (Exception e) {
            try {
                langConnection.close();
                if (input != null) input.close();
            } catch (IOException closeError) {
            }
            Main.showError(e.toString());
            return;
        }
        showList(instance);
    }

    // Lists strings on a new content list, whose Save goes to the listener given.
    static void showList(CommandListener listener) {
        // A new list is built on each call. Entries start with the black arrow, and OK later marks
        // edited ones green.
        contentList = new List("N?i dung", List.IMPLICIT);
        contentList.addCommand(Main.saveCommand);
        contentList.addCommand(Main.fileListCommand);
        contentList.setCommandListener(listener);
        for (int i = 0; i < strings.length; i++) contentList.append(strings[i], Main.blackArrow);
        Main.display.setCurrent(contentList);
    }

    public RecordEditor() {
        instance = this;
    }

    public static void cinitclone() {}
}
