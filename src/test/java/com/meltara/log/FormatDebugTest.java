/*
 * Records each line FormatDebug writes, checking how long messages are cut, when nothing is
 * written, the caller prefix, and debug2file's output.
 */
package com.meltara.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormatDebugTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final FormatDebug debug = new FormatDebug("T");
    private final List<String> lines = new ArrayList<>();
    private final FormatDebug.IWriter writer = new FormatDebug.IWriter() {
        @Override
        public void write(String tag, String content) {
            lines.add(content);
        }
    };

    /**
     * Turns global debug off after each test, so the next one, such as
     * nothingUnlessBothFlagsAreOn, starts with it off.
     */
    @After
    public void globalOff() {
        debug.enableGlobalDebug(false);
    }

    /**
     * The letter changes every 3000 characters: 'a' for 0 to 2999, 'b' for 3000 to 5999, then 'c',
     * so each cut piece is recognisable.
     */
    private static String chars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('a' + i / 3000));
        }
        return sb.toString();
    }

    @Test
    public void longMessageIsCutIntoNumberedLines() {
        debug.enableGlobalDebug(true);
        debug.debug("T", chars(7000), writer, false);

        // 7000 letters give a begin line, pieces of 3000, 3000 and 1000, and an end line.
        // "line[1]: " adds 9 characters.
        assertEquals(5, lines.size());
        assertEquals("max length ==begin==", lines.get(0));
        assertEquals("line[0]: " + chars(3000), lines.get(1));
        assertTrue(lines.get(2).startsWith("line[1]: bbb") && lines.get(2).length() == 9 + 3000);
        assertEquals("line[2]: " + chars(7000).substring(6000), lines.get(3));
        assertEquals("max length ==end==", lines.get(4));
    }

    @Test
    public void exactMultipleHasNoTailAndShortOneGoesWhole() {
        debug.enableGlobalDebug(true);
        debug.debug("T", chars(6000), writer, false);
        assertEquals(4, lines.size());

        lines.clear();
        debug.debug("T", chars(3000), writer, false);
        // 6000 letters give two pieces and no empty tail; 3000 letters go out as one line without
        // markers.
        assertEquals(1, lines.size());
    }

    @Test
    public void nothingUnlessBothFlagsAreOn() {
        debug.debug("T", "hello", writer, false);
        debug.enableGlobalDebug(true);
        debug.enableLocalDebug(false);
        debug.debug("T", "hello", writer, false);
        assertTrue(lines.isEmpty());

        debug.enableLocalDebug(true);
        debug.debug("T", "hello", writer, true);
        // With the last argument true, the content starts with the calling method's name and
        // "()<", 30 characters here.
        assertEquals("nothingUnlessBothFlagsAreOn()<", lines.get(0).substring(0, 30));
    }

    @Test
    public void debug2fileAppendsOneLinePerCall() throws Exception {
        File f = new File(tmp.getRoot(), "d.txt");
        FormatDebug.debug2file(f.getPath(), "T", "one");
        FormatDebug.debug2file(f.getPath(), "T", "two");

        // Each call appends the tag, three spaces, the content and a newline.
        assertEquals("T   one\nT   two\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
    }
}
