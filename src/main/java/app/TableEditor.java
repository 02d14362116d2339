package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Editor for the string literals of .class files: the Utf8 entries of the constant pool that a
 * CONSTANT_String names. They are listed and edited on RecordEditor's screens; Save writes the
 * header and the pool with each Utf8 entry anew, then the rest of the file unchanged.
 */
public final class TableEditor implements CommandListener {
    public static TableEditor instance;
    public static FileConnection classConnection;
    // The whole file as read.
    public static byte[] data;
    // The text of each Utf8 entry, by pool index; null for the other entries.
    public static String[] texts;
    // Where each other entry lies in data, by pool index.
    public static int[] starts, ends;
    public static int poolEnd;
    // The pool index of each listed string.
    public static int[] rows;

    public TableEditor() {
        instance = this;
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == Main.saveCommand) save();
        else RecordEditor.instance.commandAction(cmd, d);
    }

    // Reads the header and the constant pool of data, and finds the string literals.
    private static void readPool() throws IOException {
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
        if (input.readInt() != 0xCAFEBABE) throw new IOException("Sai file .class");
        input.readInt();
        int count = input.readUnsignedShort();
        texts = new String[count];
        starts = new int[count];
        ends = new int[count];
        boolean[] literal = new boolean[count];
        int literals = 0;
        for (int i = 1; i < count; i++) {
            starts[i] = data.length - input.available();
            int tag = input.readUnsignedByte();
            if (tag == 1) texts[i] = input.readUTF();
            else if (tag == 7 || tag == 8) {
                int index = input.readUnsignedShort();
                if (tag == 8 && !literal[index]) {
                    literal[index] = true;
                    literals++;
                }
            } else if (tag == 3 || tag == 4 || tag >= 9 && tag <= 12) input.skipBytes(4);
            else if (tag == 5 || tag == 6) input.skipBytes(8);
            else throw new IOException("Sai file .class");
            ends[i] = data.length - input.available();
            // A Long or Double takes two slots.
            if (tag == 5 || tag == 6) i++;
        }
        poolEnd = data.length - input.available();
        rows = new int[literals];
        literals = 0;
        for (int i = 1; i < count; i++) {
            if (literal[i]) rows[literals++] = i;
        }
    }

    private static void save() {
        try {
            for (int i = 0; i < rows.length; i++) texts[rows[i]] = RecordEditor.strings[i];
            classConnection = (FileConnection) Connector.open("file:///" + FileBrowser.currentPath + FileBrowser.selectedName);
            if (classConnection.exists()) classConnection.delete();
            classConnection.create();
            DataOutputStream output = classConnection.openDataOutputStream();
            // Magic, minor and major version, and the pool count.
            output.write(data, 0, 10);
            for (int i = 1; i < texts.length; i++) {
                if (texts[i] != null) {
                    output.write(1);
                    output.writeUTF(texts[i]);
                } else {
                    output.write(data, starts[i], ends[i] - starts[i]);
                }
            }
            output.write(data, poolEnd, data.length - poolEnd);
            output.close();
            classConnection.close();
            Main.showSaved();
        } catch (Exception e) {
            TextListEditor.close(classConnection);
            Main.showError(e.toString());
        }
    }

    public static void loadStrings() {
        new RecordEditor();
        new TableEditor();
        try {
            classConnection = (FileConnection) Connector.open("file:///" + FileBrowser.currentPath + FileBrowser.selectedName, Connector.READ);
            data = new byte[(int) classConnection.fileSize()];
            DataInputStream input = classConnection.openDataInputStream();
            input.readFully(data);
            input.close();
            classConnection.close();
            readPool();
        } catch (Exception e) {
            TextListEditor.close(classConnection);
            Main.showError(e.toString());
            return;
        }
        RecordEditor.strings = new String[rows.length];
        for (int i = 0; i < rows.length; i++) RecordEditor.strings[i] = texts[rows[i]];
        RecordEditor.showList(instance);
    }
}
