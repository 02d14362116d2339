/*
 * Resizes the open file in the static file field to the number typed in sizeField, either cutting
 * it or padding it with zero bytes, then closes it and returns to the file list. FileBrowser must
 * fill file, sizeCurrent and sizeField before a command arrives.
 */
package app;

import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Form;

/**
 * Listener of the size form that FileBrowser builds for the selected file. OK cuts the file or
 * fills it with zero bytes to the size in sizeField.
 */
public final class FileSizeEditor implements CommandListener {
    public static FileSizeEditor instance;
    public static Form form;
    public static FileConnection file;
    public static int sizeCurrent;
    public static TextField sizeField;

    public FileSizeEditor() {
        instance = this;
    }

    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == Main.okCommand) {
            try {
                int size = Integer.parseInt(sizeField.getString());
                // sizeCurrent must be the file's present length. With a 5-byte file, typing 2
                // truncates it to 2 bytes; with a 2-byte file, typing 4 appends 2 zero bytes at
                // offset 2. An equal size only closes the file.
                if (size < sizeCurrent) {
                    file.truncate(size);
                } else if (size > sizeCurrent) {
                    OutputStream out = file.openOutputStream(sizeCurrent);
                    out.write(new byte[size - sizeCurrent]);
                    out.close();
                }
                file.close();
                Main.display.setCurrent(FileBrowser.fileList);
                Main.showSaved();
            } catch (Exception e) {
                // A text that is not a number throws before the file is closed, so the file stays
                // open until Back closes it.
                Main.showError(e.toString());
            }
        }
        if (cmd == Main.backCommand) {
            try {
                file.close();
            } catch (Exception e) {
            }
            Main.display.setCurrent(FileBrowser.fileList);
        }
    }
}
