package com.meltara.clientcommon;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes scaled copies of a res folder's values/dimens.xml (and values/txsizes.xml when text sizes
 * convert) into each converter's values folder. Subclasses say which converters there are.
 */
public abstract class AndroidDpConvertMobile {

    /** A unit pattern ("sp|dp") and how a value in one of those units is scaled. */
    public interface IConverter {
        String getUnits();

        double conversion(String inUnit, double inValue);
    }

    /** One target values folder and its scaling. */
    public interface DimenConverter {
        String noteText();

        String getConvertValuesName();

        double convertDimen(double inDipValue);

        double convertTxSizeDimen(double inDipValue);

        boolean performDimenConvert();

        boolean performTxSizeDimenConvert();
    }

    protected final boolean debug;
    private File resDir;

    public AndroidDpConvertMobile(boolean debug) {
        this.debug = debug;
    }

    protected String getClassTag() {
        return AndroidDpConvertMobile.class.getSimpleName();
    }

    protected boolean isConvertTextSize() {
        return true;
    }

    /** When true each written file starts with a comment naming its converter. */
    protected boolean isConvertDebugString() {
        return debug;
    }

    public abstract void fetchConverters(List<DimenConverter> list);

    /**
     * Runs every converter over resDir; true when every file was written.
     */
    public boolean convert(File resDir) {
        this.resDir = resDir;
        List<DimenConverter> converters = new ArrayList<DimenConverter>();
        fetchConverters(converters);
        boolean ok = true;
        for (DimenConverter c : converters) {
            ok &= c.performDimenConvert();
            if (isConvertTextSize()) {
                ok &= c.performTxSizeDimenConvert();
            }
            if (debug) {
                System.out.println(getClassTag() + ": " + c.noteText() + " -> " + c.getConvertValuesName() + (ok ? "" : " failed"));
            }
        }
        return ok;
    }

    /** A converter between res/values and res/getConvertValuesName(). */
    protected abstract class DpiBaseConverter implements DimenConverter {

        public String getDefaultValuesPath() {
            return new File(resDir, "values").getPath();
        }

        public String getConvertValuesPath() {
            return new File(resDir, getConvertValuesName()).getPath();
        }

        /**
         * Copies fromDir/fileName to toDir/fileName with every dimen value in one of the
         * converter's units scaled; false when the source is missing or cannot be written.
         */
        public boolean performDimenConvert(String fromDir, String toDir, String fileName, IConverter converter) {
            File from = new File(fromDir, fileName);
            if (!from.isFile()) {
                return false;
            }
            try {
                String xml = new String(Files.readAllBytes(from.toPath()), StandardCharsets.UTF_8);
                Pattern value = Pattern.compile("(<dimen[^>]*>\\s*)(-?\\d+(?:\\.\\d+)?)(" + converter.getUnits() + ")(\\s*</dimen>)");
                Matcher m = value.matcher(xml);
                StringBuffer out = new StringBuffer();
                while (m.find()) {
                    double scaled = converter.conversion(m.group(3), Double.parseDouble(m.group(2)));
                    m.appendReplacement(out, Matcher.quoteReplacement(m.group(1) + format(scaled) + m.group(3) + m.group(4)));
                }
                m.appendTail(out);
                String result = out.toString();
                if (isConvertDebugString()) {
                    result = result.replaceFirst("(<resources[^>]*>)", "$1\n    <!-- " + noteText() + " -->");
                }
                File to = new File(toDir, fileName);
                to.getParentFile().mkdirs();
                Files.write(to.toPath(), result.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    private static String format(double value) {
        String s = String.format(Locale.US, "%.2f", value);
        return s.replaceAll("\\.?0+$", "");
    }
}
