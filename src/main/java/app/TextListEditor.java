package app;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Editor for .lang files: a big-endian int count, then that many strings as writeUTF writes them.
 * The strings are listed and edited on RecordEditor's screens; only Save writes this layout. Also
 * decodes a file by reversing its bytes.
 */
public final class TextListEditor implements CommandListener {
    public static TextListEditor instance;
    public static FileConnection langConnection;

    public TextListEditor() {
        instance = this;
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == Main.saveCommand) save();
        else RecordEditor.instance.commandAction(cmd, d);
    }

    private static void save() {
        try {
            langConnection = (FileConnection) Connector.open("file:///" + FileBrowser.currentPath + FileBrowser.selectedName);
            if (langConnection.exists()) langConnection.delete();
            langConnection.create();
            DataOutputStream output = langConnection.openDataOutputStream();
            output.writeInt(RecordEditor.strings.length);
            for (int i = 0; i < RecordEditor.strings.length; i++) output.writeUTF(RecordEditor.strings[i]);
            output.close();
            langConnection.close();
            Main.showSaved();
        } catch (Exception e) {
            close(langConnection);
            Main.showError(e.toString());
        }
    }

    // Closes a connection after a failure; one that never opened is null.
    static void close(FileConnection connection) {
        try {
            connection.close();
        } catch (Exception closeError) {
        }
    }

    public static void loadItems() {
        new RecordEditor();
        new TextListEditor();
        try {
            langConnection = (FileConnection) Connector.open("file:///" + FileBrowser.currentPath + FileBrowser.selectedName, Connector.READ);
            DataInputStream input = langConnection.openDataInputStream();
            RecordEditor.strings = new String[input.readInt()];
            for (int i = 0; i < RecordEditor.strings.length; i++) RecordEditor.strings[i] = input.readUTF();
            input.close();
            langConnection.close();
        } catch (Exception e) {
            close(langConnection);
            Main.showError(e.toString());
            return;
        }
        RecordEditor.showList(instance);
    }

    /**
     * Decodes the selected file: its bytes are written back in reverse order, first byte last, so
     * doing it twice gives the file back.
     */
    public static void reverseBytes() {
        try {
            langConnection = (FileConnection) Connector.open("file:///" + FileBrowser.currentPath + FileBrowser.selectedName, Connector.READ_WRITE);
            byte[] bytes = new byte[(int) langConnection.fileSize()];
            DataInputStream input = langConnection.openDataInputStream();
            input.readFully(bytes);
            input.close();
            DataOutputStream output = langConnection.openDataOutputStream();
            for (int i = bytes.length - 1; i >= 0; i--) output.write(bytes[i]);
            output.close();
            langConnection.close();
            Main.showSaved();
        } catch (Exception e) {
            close(langConnection);
            Main.showError(e.toString());
        }
    }
}
