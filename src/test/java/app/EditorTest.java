/*
 * Drives the editor MIDlet in the emulator through Phone and MIDletBridge, writing test files into
 * the root folder and reading them back after each action. openRoot starts the MIDlet and opens
 * e/, open adds a file and selects it, and edit and saved change a row and save it. Each test then
 * checks the bytes on disk or the screens that appear.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

import emulator.Phone;

/**
 * What the editor does, each from a new start of the MIDlet over files that the test makes in the
 * file system's root e/.
 */
public class EditorTest {
    /**
     * These match the labels of Main's save, file-list and back commands, and the title of the
     * save alert.
     */
    static final String SAVE = "L\u01b0u", FILES = "Danh s\u00e1ch file", BACK = "Quay l\u1ea1i";
    // A .lng file of version 2 holding "ab" and "cde".
    static final byte[] LNG = {16, 0, 2, 2, 0, 9, 0, 11, 0, 14, 0, 'a', 'b', 'c', 'd', 'e'};

    /** The next start begins at the roots, as the first start of the program does. */
    @After
    public void backToTheRoots() {
        // Otherwise the folder a test leaves in this static field would carry into the next start.
        Main.rootPath = "/";
    }

    /** Starts the editor at the file system's roots and opens e/, whose list it returns. */
    List openRoot() throws Exception {
        Phone.start("memory", "--impl", "org.microemu.cldc.file.FileSystem", "app.Main");
        List files = Phone.waitFor(List.class, "Danh sa\u0301ch");
        Phone.select(files, "e/");
        return Phone.waitFor(List.class, "e/");
    }

    /** Writes the file into e/, opens e/ and selects the file. */
    List open(String name, byte[] content) throws Exception {
        Files.write(new File(Phone.root(), name).toPath(), content);
        List files = openRoot();
        Phone.select(files, name);
        return files;
    }

    static String[] items(List list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) items[i] = list.getString(i);
        return items;
    }

    /** Edits row index of the content list on screen: the edit box's Clear, then OK with text. */
    static List edit(int index, String text) throws Exception {
        List content = Phone.waitFor(List.class, "N?i dung");
        content.setSelectedIndex(index, true);
        // Firing SELECT_COMMAND through the display opens the chosen row; the edit box title
        // carries the row number counted from 1.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(List.SELECT_COMMAND, content);
        TextBox box = Phone.waitFor(TextBox.class, "Ch?nh s?a" + (index + 1));
        Phone.press(box, "X\u00f3a");
        assertEquals("", box.getString());
        box.setString(text);
        Phone.press(box, "OK");
        // Back on the same List, the edited row's icon becomes greenArrow, while unedited rows
        // keep blackArrow.
        assertEquals(content, Phone.waitFor(List.class, "N?i dung"));
        assertEquals(Main.greenArrow, content.getImage(index));
        return content;
    }

    static void saved(List content) throws Exception {
        Phone.press(content, SAVE);
        Alert alert = Phone.waitFor(Alert.class, SAVE);
        // Dismisses the save alert, then leaves the content list by its file-list command, so the
        // caller can wait for the folder list.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
        Phone.press(Phone.waitFor(List.class, "N?i dung"), FILES);
    }

    @Test
    public void browsesRootsFoldersAndFilesWithIcons() throws Exception {
        File games = new File(Phone.root(), "games");
        new File(games, "sub").mkdirs();
        // The folder holds one file of each kind that gets its own icon, plus a subfolder, so
        // every icon can be checked.
        Files.write(new File(games, "a.lng").toPath(), LNG);
        Files.write(new File(games, "b.class").toPath(), new byte[0]);
        Files.write(new File(games, "c.txt").toPath(), new byte[0]);
        List files = openRoot();
        Phone.select(files, "games/");
        // The same files List now shows games/, which is why the checks below read it.
        Phone.waitFor(List.class, "e/games/");
        assertEquals("..", files.getString(0));
        Map<String, Image> icons = new HashMap<>();
        for (int i = 0; i < files.size(); i++) icons.put(files.getString(i), files.getImage(i));
        // Five distinct names: "..", the three files and sub/. Folders carry a trailing slash.
        assertEquals(5, icons.size());
        assertEquals(Main.backIcon, icons.get(".."));
        assertEquals(Main.langIcon, icons.get("a.lng"));
        assertEquals(Main.classIcon, icons.get("b.class"));
        assertEquals(Main.fileIcon, icons.get("c.txt"));
        assertEquals(Main.folderIcon, icons.get("sub/"));
        Phone.select(files, "..");
        Phone.waitFor(List.class, "e/");
        Phone.select(files, "..");
        // Going up twice from games/ reaches the roots, where only e/ is listed, with the disk
        // icon.
        Phone.waitFor(List.class, "Danh sa\u0301ch");
        assertArrayEquals(new String[] {"e/"}, items(files));
        assertEquals(Main.diskIcon, files.getImage(0));
    }

    @Test
    public void lngFileIsListedEditedAndSavedInItsLayout() throws Exception {
        open("a.lng", LNG);
        List content = Phone.waitFor(List.class, "N?i dung");
        assertArrayEquals(new String[] {"ab", "cde"}, items(content));
        assertEquals(Main.blackArrow, content.getImage(1));
        content.setSelectedIndex(1, true);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(List.SELECT_COMMAND, content);
        // Opening row 2 and leaving by Back leaves that row's text unchanged in the saved bytes
        // below.
        Phone.press(Phone.waitFor(TextBox.class, "Ch?nh s?a2"), BACK);
        saved(edit(0, "xyz"));
        Phone.waitFor(List.class, "e/");
        // Only "ab" became "xyz", and the whole file must equal this byte array exactly.
        assertArrayEquals(new byte[] {17, 0, 2, 2, 0, 9, 0, 12, 0, 15, 0, 'x', 'y', 'z', 'c', 'd', 'e'},
                Files.readAllBytes(new File(Phone.root(), "a.lng").toPath()));
    }

    @Test
    public void lngVersionAboveTwoOrCutShortIsRefused() throws Exception {
        byte[] version3 = LNG.clone();
        // Setting byte 2 to 3 gives the version above two that the test's name says is refused.
        version3[2] = 3;
        // This keeps the first 13 of the 16 bytes, so reading ends early and the alert shows the
        // text of EOFException.
        Files.write(new File(Phone.root(), "b.lng").toPath(), Arrays.copyOf(LNG, 13));
        open("a.lng", version3);
        Alert alert = Phone.waitFor(Alert.class, "L\u1ed7i");
        assertEquals("Sai file .lng", alert.getString());
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
        Phone.select(Phone.waitFor(List.class, "e/"), "b.lng");
        assertEquals(new EOFException().toString(), Phone.waitFor(Alert.class, "L\u1ed7i").getString());
    }

    static byte[] lang(String... strings) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(bytes);
        output.writeInt(strings.length);
        // Because DataOutputStream builds it, the expected file matches TextListEditor's layout
        // byte for byte, including the modified UTF-8 of non-ASCII text.
        for (String string : strings) output.writeUTF(string);
        return bytes.toByteArray();
    }

    @Test
    public void langFileIsListedEditedAndSavedInItsLayout() throws Exception {
        open("a.lang", lang("one", "two", "tr\u00eas"));
        assertArrayEquals(new String[] {"one", "two", "tr\u00eas"}, items(Phone.waitFor(List.class, "N?i dung")));
        saved(edit(1, "zwei"));
        Phone.waitFor(List.class, "e/");
        assertArrayEquals(lang("one", "zwei", "tr\u00eas"), Files.readAllBytes(new File(Phone.root(), "a.lang").toPath()));
    }

    @Test
    public void decodeReversesTheBytesOfAFile() throws Exception {
        List files = open("a.bin", new byte[] {1, 2, 3});
        Phone.press(files, "Gi\u1ea3i m\u00e3");
        Phone.waitFor(Alert.class, SAVE);
        // Decode rewrites the file in place with its bytes reversed and then shows the save alert.
        assertArrayEquals(new byte[] {3, 2, 1}, Files.readAllBytes(new File(Phone.root(), "a.bin").toPath()));
    }

    /** The class whose file the class-file test edits. */
    public static class Greeting {
        public static String text() {
            return "hello";
        }

        // A Long takes two slots of the pool.
        public static long number() {
            return 1234567890123L;
        }
    }

    @Test
    public void classFileStringLiteralsAreListedEditedAndSaved() throws Exception {
        // Reads the .class file of Greeting from the test classpath.
        byte[] original = Files.readAllBytes(new File(Greeting.class.getResource("EditorTest$Greeting.class").toURI()).toPath());
        open("Greeting.class", original);
        // Only "hello" is listed: it is the one Utf8 entry that a CONSTANT_String names. Names and
        // descriptors are not listed.
        assertArrayEquals(new String[] {"hello"}, items(Phone.waitFor(List.class, "N?i dung")));
        // The new text is longer and contains a non-ASCII character, so the rewritten Utf8 entry
        // changes length and every later byte shifts.
        saved(edit(0, "bonjour \u00e0 tous"));
        Phone.waitFor(List.class, "e/");
        final byte[] edited = Files.readAllBytes(new File(Phone.root(), "Greeting.class").toPath());
        // A loader with no parent defines the edited bytes as a separate class under the same
        // name, so it does not clash with the Greeting already loaded.
        Class<?> loaded = new ClassLoader(null) {
            Class<?> load() {
                return defineClass(Greeting.class.getName(), edited, 0, edited.length);
            }
        }.load();
        assertEquals("bonjour \u00e0 tous", loaded.getMethod("text").invoke(null));
        // The Long still reads back, so the pool indexes after its two slots stayed aligned.
        assertEquals(1234567890123L, loaded.getMethod("number").invoke(null));
    }

    @Test
    public void aFileThatIsNotAClassFileIsRefused() throws Exception {
        // LNG does not start with 0xCAFEBABE, so readPool throws and an error alert appears.
        open("a.class", LNG);
        Phone.waitFor(Alert.class, "L\u1ed7i");
    }

    @Test
    public void sizeCommandCutsAndGrowsAFile() throws Exception {
        List files = open("a.bin", new byte[] {1, 2, 3, 4, 5});
        Phone.press(files, "K\u00edch th\u01b0\u1edbc");
        Form form = Phone.waitFor(Form.class, "D? li?u file");
        // Item 1 of the size form is the size field, which starts out holding the file's current
        // length.
        TextField size = (TextField) form.get(1);
        assertEquals("5", size.getString());
        size.setString("2");
        Phone.press(form, "OK");
        Phone.waitFor(Alert.class, SAVE);
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(new File(Phone.root(), "a.bin").toPath()));

        Phone.press(files, "K\u00edch th\u01b0\u1edbc");
        form = Phone.waitFor(Form.class, "D? li?u file");
        ((TextField) form.get(1)).setString("4");
        Phone.press(form, "OK");
        Phone.waitFor(Alert.class, SAVE);
        // Growing the file from 2 to 4 bytes appends two zero bytes after the kept ones.
        assertArrayEquals(new byte[] {1, 2, 0, 0}, Files.readAllBytes(new File(Phone.root(), "a.bin").toPath()));

        Phone.press(files, "K\u00edch th\u01b0\u1edbc");
        form = Phone.waitFor(Form.class, "D? li?u file");
        ((TextField) form.get(1)).setString("");
        Phone.press(form, "OK");
        Phone.waitFor(Alert.class, "L\u1ed7i");
        Phone.press(form, BACK);
        // Back returns to the same file list object.
        assertEquals(files, Phone.waitFor(List.class, "e/"));
    }

    @Test
    public void helpAndAboutReturnToTheFileList() throws Exception {
        List files = openRoot();
        Phone.press(files, "Tr\u1ee3 gi\u00fap");
        // Help and About each show a form whose Back leads to the folder list.
        Phone.press(Phone.waitFor(Form.class, "Tr? gi\u00fap"), BACK);
        Phone.waitFor(List.class, "e/");
        Phone.press(files, "Gi\u1edbi thi\u1ec7u");
        Phone.press(Phone.waitFor(Form.class, "Gi?i thi?u"), BACK);
        assertEquals(files, Phone.waitFor(List.class, "e/"));
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        Phone.press(openRoot(), "Tho\u00e1t");
        // After Exit the emulator is back at its launcher, so the MIDlet has ended.
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
    }
}
