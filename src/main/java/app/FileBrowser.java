/*
 * Browses the phone's file systems through the FileConnection API and passes the chosen file to an
 * editor chosen by its extension. All state is static. The constructor adds commands to the shared
 * list, loads the folder named by Main.rootPath and shows it. Each selection then either changes
 * currentPath and reloads the list, or opens a file in an editor, which builds the file URL from
 * currentPath and selectedName. Other commands open a size form, a help form or an about form, or
 * end the app. After a selection, and after resize or decode on a file, currentPath is copied back
 * to Main.rootPath.
 */
package app;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Form;
import lib.List;

public final class FileBrowser implements CommandListener {
    public static FileBrowser instance;
    public static List fileList;
    public static String currentPath;
    /**
     * Name of the last chosen list entry. loadDirectory also reuses it to hold the folder URL it
     * opens.
     */
    public static String selectedName;
    /**
     * The ".." step reuses this to hold the position of the parent's separator.
     */
    public static int selectedIndex;
    public static FileConnection currentConnection;
    public static Enumeration entries;
    public static Form helpForm;
    public static Form aboutForm;

    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
        // Created during class initialisation so that the constructor can add commands to it and
        // loadDirectory can fill it.
        fileList = new List(null, List.IMPLICIT);
    }

    public final void commandAction(Command cmd, Displayable d) {
        // Resize does nothing for folders and "..". For a file it shows a form with the file's
        // current size and a numeric field prefilled from sizeCurrent. The form's OK and Back go
        // to FileSizeEditor.instance.
        if (cmd == Main.resizeCommand) {
            selectedIndex = fileList.getSelectedIndex();
            selectedName = fileList.getString(selectedIndex);
            if (selectedName.endsWith("/") || selectedName.equals("..")) {
            } else {
                new FileSizeEditor();
                FileSizeEditor.form = new Form("D? li?u file");
                FileSizeEditor.form.addCommand(Main.okCommand);
                FileSizeEditor.form.addCommand(Main.backCommand);
                FileSizeEditor.form.setCommandListener(FileSizeEditor.instance);
                try {
                    // The READ_WRITE connection is left open in FileSizeEditor.file for the form's
                    // later commands. If opening the file or reading its size fails, the form
                    // shows a message line in place of the size.
                    FileSizeEditor.file = (FileConnection) Connector.open("file:///" + currentPath+selectedName, Connector.READ_WRITE);
                    FileSizeEditor.sizeCurrent = (int) FileSizeEditor.file.fileSize();
                    FileSizeEditor.form.append("K\u00edch th??c"+FileSizeEditor.sizeCurrent+" byte");
                }
                catch (Exception e) {
                    FileSizeEditor.form.append("C\u00f3 th? ?? x\u00e1c ??nh k\u00edch th??c t?p tin");
                }
                FileSizeEditor.sizeField = new TextField("K\u00edch th??c m?i", String.valueOf(FileSizeEditor.sizeCurrent), 200, TextField.NUMERIC);
                FileSizeEditor.form.append(FileSizeEditor.sizeField);
                Main.display.setCurrent(FileSizeEditor.form);
                Main.rootPath = currentPath;
            }
        }
        // Decode ignores folders and "..". For a file it passes control to
        // TextListEditor.reverseBytes.
        if (cmd == Main.decodeCommand) {
            selectedIndex = fileList.getSelectedIndex();
            selectedName = fileList.getString(selectedIndex);
            if (selectedName.endsWith("/") || selectedName.equals("..")) {
            } else {
                TextListEditor.reverseBytes();    
                Main.rootPath = currentPath;
            }
        }
        if (cmd == List.SELECT_COMMAND) {
            selectedIndex = fileList.getSelectedIndex();
            selectedName = fileList.getString(selectedIndex);
            // Folders and ".." navigate and reload the list. Files are opened by the branch below.
            if (selectedName.endsWith("/") || selectedName.equals("..")) {
                // At the roots list the entry is a root name, which becomes the whole path. No
                // ".." entry is listed there.
                if (currentPath.equals("/")) currentPath = selectedName;
                else if (selectedName.equals("..")) {
                    // Example: for "E:/Games/" (length 9) the search starts at index 7 and finds
                    // the '/' at 2, giving "E:/". For "E:/" the search starts at 1 and finds
                    // nothing, so the path falls back to "/" and the roots are listed.
                    selectedIndex = currentPath.lastIndexOf('/', currentPath.length() - 2);
                    if (selectedIndex != -1) currentPath = currentPath.substring(0, selectedIndex + 1);
                    else currentPath = "/";
                } else
                    currentPath = currentPath+selectedName;
                loadDirectory();
            } else {
                // The three suffixes are checked separately. Files with any other extension are
                // ignored, apart from the rootPath update.
                if (selectedName.endsWith(".lang")) {
                    TextListEditor.loadItems();
                }
                if (selectedName.endsWith(".lng")) {
                    RecordEditor.load();
                }
                if (selectedName.endsWith(".class")) {
                    TableEditor.loadStrings();
                }
            }
            Main.rootPath = currentPath;
        }
        if (cmd == Main.backCommand) {
            Main.display.setCurrent(fileList);
        }
        if (cmd == Main.exitCommand) {
            // Ends the app through the MIDlet's destroyApp.
            Main.instance.destroyApp(true);
        }
        if (cmd == Main.aboutCommand) {
            aboutForm = new Form("Gi?i thi?u");
            aboutForm.append("LangEditor v.1.0\nTa\u0301c gia\u0309: dev_author t\u01b0\u0301c _Nickname_\nH\u00f4\u0303 tr\u01a1\u0323 (WebMoney):\nR000000000000\nZ000000000000\nU000000000000\nE000000000000\ne-mail: dev_author@mail.example\nWap: portal.example, apps.example, themes.example \nVH by _Nickname_(dev_author)\n(c) 2011, portal.example");
            aboutForm.addCommand(Main.backCommand);
            aboutForm.setCommandListener(this);
            Main.display.setCurrent(aboutForm);
        }
        if (cmd == Main.helpCommand) {
            helpForm = new Form("Tr? gi\u00fap");
            helpForm.append("Ch\u01b0\u01a1ng tr\u00ecnh n\u00e0y \u0111\u01b0\u1ee3c thi\u1ebft k\u1ebf \u0111\u1ec3 ch\u1ec9nh s\u1eeda 1 s\u1ed1 t\u1eadp tin cu\u0309a game Java. No\u0301 co\u0301 kha\u0309 n\u0103ng:\n"
                    + "- Chi\u0309nh s\u01b0\u0309a file .lng cu\u0309a game Handy-Games.\n"
                    + "- Chi\u0309nh s\u01b0\u0309a v\u0103n ba\u0309n ca\u0301c file class.\n"
                    +"- Chi\u0309nh s\u01b0\u0309a file .lang b\u01a1\u0309i Fishlabs.\n"
                    +"- Gi\u1ea3i m\u00e3 t\u1eadp tin t\u1eeb Fishlabs.\n"
                    +"- Thay \u0111\u1ed5i k\u00edch th\u01b0\u1edbc file d\u01b0\u1edbi b\u00ean ph\u1ea3i, theo byte, c\u00f3 th\u1ec3 thay th\u1ebf c\u00e1c file v\u00e0 c\u00e1c tr\u01b0\u1eddng h\u1ee3p kh\u00e1c.");
            helpForm.addCommand(Main.backCommand);
            helpForm.setCommandListener(this);
            Main.display.setCurrent(helpForm);
        }
    }

    /**
     * Rebuilds fileList for currentPath. At "/" it lists the roots from FileSystemRegistry.
     * Otherwise it opens the folder read-only, lists its entries and puts a ".." entry first.
     * Icons follow the suffix: root, folder ending '/', .class, .lng or .lang, or any other file.
     * On any exception the connection goes to TextListEditor.close and the error text is shown,
     * and the list keeps whatever was appended before the failure.
     */
    private static void loadDirectory() {
        try {
            fileList.deleteAll();
            if ("/".equals(currentPath)) {
                entries = FileSystemRegistry.listRoots();
                fileList.setTitle("Danh sa\u0301ch");
            } else {
                selectedName = "file:///"+ currentPath;
                currentConnection = (FileConnection) Connector.open(selectedName, Connector.READ);
                entries = currentConnection.list();
                fileList.append("..", Main.backIcon);
                fileList.setTitle(currentPath);
            }
            while (entries.hasMoreElements()) {
                String name = (String) entries.nextElement();
                if ("/".equals(currentPath)) fileList.append(name, Main.diskIcon);
                else if (name.endsWith("/")) fileList.append(name, Main.folderIcon);
                else if (name.endsWith(".class")) fileList.append(name, Main.classIcon);
                else if (name.endsWith(".lng") || name.endsWith(".lang")) fileList.append(name, Main.langIcon);
                else fileList.append(name, Main.fileIcon);
            }
            if (currentConnection !=null) currentConnection.close();
        } catch (Exception e) {
            TextListEditor.close(currentConnection);
            Main.showError(e.toString());
        }
    }

    /**
     * Reads Main.rootPath, Main.display and Main's commands, so Main must have set them first. It
     * stores itself in the static instance, adds five commands with this as listener, then loads
     * and shows the list.
     */
    public FileBrowser() {
        instance = this;
        currentPath = Main.rootPath;
        fileList.addCommand(Main.decodeCommand);
        fileList.addCommand(Main.resizeCommand);
        fileList.addCommand(Main.helpCommand);
        fileList.addCommand(Main.aboutCommand);
        fileList.addCommand(Main.exitCommand);
        fileList.setCommandListener(instance);
        loadDirectory();
        Main.display.setCurrent(fileList);
    }
}
