/*
 * Checks, each on one fixed example, how Parser reads answers, its Ukrainian and Chinese passes,
 * and how URICoder encodes text.
 */
package b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The rules that translation rests on: reading the server's answer, the Ukrainian and
 * Chinese passes, and the encoding of the posted text.
 */
public class TranslationRulesTest {
    private final Parser parser = new Parser();

    @Test
    public void plainAnswerIsTheFirstQuotedStringWithEscapesDecoded() {
        assertEquals("say \"hi\"\n\\ok",
                parser.parseanswer("[[[\"say \\\"hi\\\"\\n\\\\ok\",\"x\",\"\",\"\"]],,\"en\"]"));
    }

    @Test
    public void detailedAnswerShowsTheWordAndEachPartOfSpeech() {
        // With a dictionary part, the answer shows the word in brackets, then each part of speech
        // between asterisks, with each of its words followed by a comma and a space.
        assertEquals("[ casa ]\n\n*noun*:\ncasa, hogar, \n*verb*:\nalojar, ", parser.parseanswer(
                "[[[\"casa\",\"house\",\"\",\"\"]],[[\"noun\",[\"casa\",\"hogar\"]],[\"verb\",[\"alojar\"]]],\"en\"]"));
    }

    @Test
    public void ukrainianAndChinesePasses() {
        assertEquals("Iнiй", parser.parseukr("\u0406н\u0456й"));
        assertEquals("ac", parser.chinese("anbc"));
    }

    @Test
    public void encodingKeepsUnreservedCharactersAndEscapesTheRestAsUtf8() {
        // Space, & and = become %20, %26 and %3D, the unreserved marks stay as they are, and é
        // becomes its two UTF-8 bytes, C3 A9.
        assertEquals("a%20b%26c%3Dd-_.!~*'()%C3%A9", URICoder.encodeSequence("a b&c=d-_.!~*'()\u00e9"));
    }
}
