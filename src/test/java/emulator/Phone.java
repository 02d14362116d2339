package emulator;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts a MIDlet in the headless emulator and drives its screens as a user does.
 */
public final class Phone {
    private static File home;

    private Phone() {
    }

    /**
     * Starts the MIDlet (the last argument) with record stores in memory, or in files, kept from
     * one start to the next as the phone keeps them, under the home folder of root().
     */
    public static void start(String recordStores, String... arguments) throws Exception {
        root();
        System.setProperty("user.home", home.getPath());
        System.setProperty("java.awt.headless", "true");
        String[] all = new String[arguments.length + 4];
        System.arraycopy(new String[] {"--rms", recordStores, "--appclassloader", "system"}, 0, all, 0, 4);
        System.arraycopy(arguments, 0, all, 4, arguments.length);
        Headless.main(all);
    }

    /** The file system's root e/, in a new home folder of this JVM. */
    public static File root() throws Exception {
        if (home == null) home = Files.createTempDirectory("phone").toFile();
        File root = new File(home, ".microemulator/filesystem/e");
        root.mkdirs();
        return root;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Waits until a screen of that title is shown, and returns it. */
    public static <T extends Displayable> T waitFor(Class<T> kind, String title) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Displayable current = display().getCurrent();
            if (kind.isInstance(current) && (title == null || title.equals(current.getTitle()))) {
                return kind.cast(current);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + kind.getSimpleName() + " " + title + " but " + display().getCurrent());
    }

    /** Presses the screen's command of that label. */
    public static void press(Displayable screen, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        for (Object command : (Vector) getCommands.invoke(screen)) {
            if (((Command) command).getLabel().equals(label)) {
                display().commandAction((Command) command, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen.getTitle());
    }

    /** Picks the item of an implicit list. */
    public static void select(List list, String item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(item)) {
                list.setSelectedIndex(i, true);
                display().commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError("no item " + item + " in " + list.getTitle());
    }
}
