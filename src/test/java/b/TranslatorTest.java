/*
 * Tests drive the translator MIDlet through the headless emulator as a user would: start launches
 * b.Main and keeps its main menu in the menu field, which textBox and later assertions reuse.
 * Screens are reached by selecting list items or pressing command labels, and Phone.waitFor polls
 * until the expected screen is current. The record helper reads the "set" store directly to check
 * what a language pick saved. The last test uses "file" record stores, which outlive an Exit, so a
 * second start can read back the first start's choices.
 */
package b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import emulator.Phone;

/**
 * What the translator does, each from a new start of the MIDlet with new record stores.
 */
public class TranslatorTest {
    /**
     * Set by start, so start must run before textBox or any test that compares against the menu.
     */
    private List menu;

    private List start(String recordStores) throws Exception {
        Phone.start(recordStores, "b.Main");
        return menu = Phone.waitFor(List.class, "GTranslateTool");
    }

    private TextBox textBox() throws Exception {
        Phone.select(menu, "Translation");
        // The title is null because the text box title is the current language pair, such as
        // "auto=>sq", and it changes with each pick.
        return Phone.waitFor(TextBox.class, null);
    }

    private static String[] items(List list) {
        String[] items = new String[list.size()];
        for (int i = 0; i < items.length; i++) items[i] = list.getString(i);
        return items;
    }

    private static String record(String store, int id) throws Exception {
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            // Record ids start at 1, and the picks are stored as decimal text, so "18" comes back
            // as that string.
            return new String(records.getRecord(id));
        } finally {
            // Closing in finally releases the store even when getRecord throws for a missing id.
            records.closeRecordStore();
        }
    }

    // Picks a language in the From or To list of the text box.
    private static void pick(TextBox box, String command, String language) throws Exception {
        Phone.press(box, command);
        Phone.select(Phone.waitFor(List.class, command), language);
        // Waiting for the text box again keeps the next press from landing on the list that is
        // closing.
        Phone.waitFor(TextBox.class, null);
    }

    @Test
    public void startShowsTheMenu() throws Exception {
        start("memory");
        assertArrayEquals(new String[] {"Translation", "About", "Exit"}, items(menu));
    }

    @Test
    public void aboutReturnsToTheMenu() throws Exception {
        start("memory");
        Phone.select(menu, "About");
        Phone.press(Phone.waitFor(Form.class, "GTranslateTool"), "OK");
        assertEquals(menu, Phone.waitFor(List.class, "GTranslateTool"));
    }

    @Test
    public void exitItemAndCommandEndTheMidlet() throws Exception {
        start("memory");
        Phone.select(menu, "Exit");
        // A launcher context means the MIDlet has ended; the second start checks the Exit command
        // as well as the Exit item.
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
        start("memory");
        Phone.press(menu, "Exit");
        assertTrue(MIDletBridge.getMIDletContext().isLauncher());
    }

    @Test
    public void emptyTextGivesTheAlertThatReturnsToTheTextBox() throws Exception {
        start("memory");
        TextBox box = textBox();
        // A new start shows the default pair, source auto and target sq.
        assertEquals("auto=>sq", box.getTitle());
        Phone.press(box, "OK");
        Alert alert = Phone.waitFor(Alert.class, "Ops!....");
        assertEquals("You did not enter any word", alert.getString());
        Phone.press(alert, "Clear");
        assertEquals(box, Phone.waitFor(TextBox.class, null));
    }

    @Test
    public void translationFromOffersAutoDetectAndStoresThePick() throws Exception {
        start("memory");
        TextBox box = textBox();
        Phone.press(box, "Translation From");
        List from = Phone.waitFor(List.class, "Translation From");
        assertEquals("Auto Detect", from.getString(0));
        Phone.select(from, "[ Spanish ]");
        assertEquals("es=>sq", Phone.waitFor(TextBox.class, null).getTitle());
        // Record 1 holds the From pick.
        assertEquals("18", record("set", 1));
    }

    @Test
    public void translationToStoresThePick() throws Exception {
        start("memory");
        TextBox box = textBox();
        Phone.press(box, "Translation To");
        List to = Phone.waitFor(List.class, "Translation To");
        assertEquals("[ Albanian ]", to.getString(0));
        Phone.select(to, "[ English ]");
        assertEquals("auto=>en", Phone.waitFor(TextBox.class, null).getTitle());
        // Record 2 holds the To pick: English is index 1 of the To list, after Albanian at 0.
        assertEquals("1", record("set", 2));
    }

    @Test
    public void clearEmptiesTheTextBoxAndBackReturnsToTheMenu() throws Exception {
        start("memory");
        TextBox box = textBox();
        box.setString("house");
        Phone.press(box, "Clear");
        assertEquals("", box.getString());
        Phone.press(box, "Back");
        assertEquals(menu, Phone.waitFor(List.class, "GTranslateTool"));
    }

    @Test
    public void languagePicksLimitTheListsAndKeepTheStoredIndexInRange() throws Exception {
        start("memory");
        TextBox box = textBox();
        // Japan is picked before the limit so the later title shows that an out-of-range To pick
        // is moved into the shorter list.
        pick(box, "Translation To", "[ Japan ]");
        Phone.press(box, "Language ");
        List languages = Phone.waitFor(List.class, "Language");
        Phone.press(languages, "Remove All");
        // Items 1 and 17 of the multiple list are English and Spanish, as the From list below
        // shows.
        languages.setSelectedIndex(1, true);
        languages.setSelectedIndex(17, true);
        Phone.press(languages, "OK");
        // With only English and Spanish left, the stored Japan target becomes Spanish.
        assertEquals("auto=>es", Phone.waitFor(TextBox.class, null).getTitle());
        Phone.press(box, "Translation From");
        assertArrayEquals(new String[] {"Auto Detect", "[ English ]", "[ Spanish ]"},
                items(Phone.waitFor(List.class, "Translation From")));
        Phone.press(Phone.waitFor(List.class, "Translation From"), "Back");

        // The same Language list object is shown again, so it can be pressed through the earlier
        // variable.
        Phone.press(Phone.waitFor(TextBox.class, null), "Language ");
        Phone.press(languages, "Mark All");
        // Mark All then Remove All leaves nothing chosen, yet the To list still holds English.
        Phone.press(languages, "Remove All");
        Phone.press(languages, "OK");
        Phone.press(Phone.waitFor(TextBox.class, null), "Translation To");
        assertArrayEquals(new String[] {"[ English ]"}, items(Phone.waitFor(List.class, "Translation To")));
    }

    @Test
    public void theNextStartReadsWhatWasStored() throws Exception {
        // File stores persist past Exit, unlike "memory".
        start("file");
        TextBox box = textBox();
        Phone.press(box, "Language ");
        List languages = Phone.waitFor(List.class, "Language");
        Phone.press(languages, "Remove All");
        languages.setSelectedIndex(1, true);
        languages.setSelectedIndex(17, true);
        // Item 27 adds German, which appears third in the To list below.
        languages.setSelectedIndex(27, true);
        Phone.press(languages, "OK");
        pick(box, "Translation From", "[ German ]");
        pick(box, "Translation To", "[ Spanish ]");
        Phone.press(box, "Back");
        Phone.press(Phone.waitFor(List.class, "GTranslateTool"), "Exit");

        start("file");
        box = textBox();
        // After the restart, the title is built from the stored From and To picks.
        assertEquals("de=>es", box.getTitle());
        Phone.press(box, "Translation To");
        // The order follows the chosen indices 1, 17 and 27, not the order in which the picks were
        // made.
        assertArrayEquals(new String[] {"[ English ]", "[ Spanish ]", "[ German ]"},
                items(Phone.waitFor(List.class, "Translation To")));
    }
}
