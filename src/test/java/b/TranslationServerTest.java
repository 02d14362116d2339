/*
 * Runs the translating MIDlet b.Main in the emulator against a local server process started from
 * stubs/TranslateServer.java, which it reaches as the HTTP proxy. Each test types a text, picks
 * the two languages, and compares the answer form with what the apertium command gives for the
 * same text and language pair. The server starts once before all tests and is destroyed after
 * them.
 */
package b;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import emulator.Phone;

/**
 * Translation through the stand-in of the translation server (stubs/), which the program reaches
 * through the proxy settings, as the README starts it.
 */
public class TranslationServerTest {
    private static Process server;

    @BeforeClass
    public static void startTheStandIn() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; the socket closes at once so that the
        // server process can take that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/TranslateServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the server prints its first line, so that no test starts before the server
        // has started.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        // These JVM proxy properties send HTTP connections to the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    @AfterClass
    public static void stopTheStandIn() {
        server.destroy();
    }

    // What Apertium itself makes of the text in that direction.
    private static String apertium(String pair, String text) throws Exception {
        Process process = new ProcessBuilder("apertium", "-u", pair).start();
        process.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends apertium's input so that it can finish; trim drops the trailing
        // newline.
        process.getOutputStream().close();
        return new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
    }

    // Types the text from one language into another and returns the form that shows the answer.
    private static Form translate(String from, String to, String text, String title) throws Exception {
        // Each call starts the MIDlet anew, so every test begins at the main list.
        Phone.start("memory", "b.Main");
        Phone.select(Phone.waitFor(List.class, "GTranslateTool"), "Translation");
        TextBox box = Phone.waitFor(TextBox.class, null);
        Phone.press(box, "Translation From");
        Phone.select(Phone.waitFor(List.class, "Translation From"), from);
        Phone.press(Phone.waitFor(TextBox.class, null), "Translation To");
        Phone.select(Phone.waitFor(List.class, "Translation To"), to);
        Phone.waitFor(TextBox.class, null).setString(text);
        Phone.press(box, "OK");
        return Phone.waitFor(Form.class, title);
    }

    private static String text(Form form) {
        // An answer form must hold exactly one StringItem, whose text is returned.
        assertEquals(1, form.size());
        return ((StringItem) form.get(0)).getText();
    }

    @Test
    public void englishToSpanishShowsTheTranslationAndEditPutsItBack() throws Exception {
        Form answer = translate("[ English ]", "[ Spanish ]", "the house is big", "[ Spanish ]");
        String spanish = apertium("eng-spa", "the house is big");
        assertEquals(spanish, text(answer));
        Phone.press(answer, "Edit");
        // Edit opens a text box titled with the two language codes and holding the translation.
        assertEquals(spanish, Phone.waitFor(TextBox.class, "en=>es").getString());
    }

    @Test
    public void autoDetectPicksTheSource() throws Exception {
        Form answer = translate("Auto Detect", "[ English ]", "la casa \u00e9s gran", "[ English ]");
        assertEquals(apertium("cat-eng", "la casa \u00e9s gran"), text(answer));
        Phone.press(answer, "Clear");
        Phone.waitFor(List.class, "GTranslateTool");
    }

    @Test
    public void aPairThatApertiumLacksShowsTheErrorForm() throws Exception {
        Form error = translate("[ English ]", "[ Japan ]", "house", "Error");
        // After half a second, the same form must still have this title and exactly one item.
        Thread.sleep(500);
        assertEquals("Error", error.getTitle());
        text(error);
    }
}
