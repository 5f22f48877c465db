/*
 * Checks AndroidDpConvertTV on a temporary res folder holding values/dimens.xml and
 * values/txsizes.xml. Each test builds the folder anew and asserts the exact files written beside
 * values.
 */
package com.meltara.clientcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AndroidDpConvertTVTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Covers the dp, sp, px and dip units, plus a string holding "30dp" that must not change
     * because it is not a dimen.
     */
    private static final String DIMENS = "<resources>\n    <dimen name=\"a\">30dp</dimen>\n    <dimen name=\"b\">15sp</dimen>\n"
            + "    <dimen name=\"c\">3px</dimen>\n    <dimen name=\"d\">4.5dip</dimen>\n    <string name=\"s\">30dp</string>\n</resources>\n";

    private File res() throws Exception {
        File res = tmp.newFolder("res");
        new File(res, "values").mkdirs();
        Files.write(new File(res, "values/dimens.xml").toPath(), DIMENS.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(res, "values/txsizes.xml").toPath(), "<resources><dimen name=\"t\">15sp</dimen></resources>".getBytes(StandardCharsets.UTF_8));
        return res;
    }

    private static String read(File res, String path) throws Exception {
        return new String(Files.readAllBytes(new File(res, path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void tvWritesBaselineUnchangedAndScales1366ByTwoThirds() throws Exception {
        File res = res();
        assertTrue(new AndroidDpConvertTV().convert(res));

        // The 1920x1080 copy matches the source exactly. The 1366x720 one scales each dimen by two
        // thirds, equal to 720/1080: 30dp to 20dp, 15sp to 10sp, 3px to 2px and 4.5dip to 3dip,
        // written without a decimal.
        assertEquals(DIMENS, read(res, "values-1920x1080/dimens.xml"));
        assertEquals("<resources>\n    <dimen name=\"a\">20dp</dimen>\n    <dimen name=\"b\">10sp</dimen>\n"
                + "    <dimen name=\"c\">2px</dimen>\n    <dimen name=\"d\">3dip</dimen>\n    <string name=\"s\">30dp</string>\n</resources>\n",
                read(res, "values-1366x720/dimens.xml"));
        // Text sizes are skipped unless isConvertTextSize returns true.
        assertFalse(new File(res, "values-1366x720/txsizes.xml").exists());
    }

    @Test
    public void textSizesConvertOnlyWhenAskedAndMissingSourceFails() throws Exception {
        File res = res();
        AndroidDpConvertTV withText = new AndroidDpConvertTV() {
            @Override
            protected boolean isConvertTextSize() {
                return true;
            }
        };
        assertTrue(withText.convert(res));
        assertEquals("<resources><dimen name=\"t\">10sp</dimen></resources>", read(res, "values-1366x720/txsizes.xml"));

        new File(res, "values/txsizes.xml").delete();
        // With the text size source gone, convert reports failure with false.
        assertFalse(withText.convert(res));
    }
}
