/*
 * Adapts the mobile dimension converter for TV screens by turning off text-size and debug-string
 * conversion and supplying its own target converters. fetchConverters registers one converter per
 * target resolution folder. Each converter inherits from TvDpiBaseConverter, which passes the
 * default and target values paths plus a file name to the inherited performDimenConvert. The
 * subclass's scaling method then rewrites each matched value.
 */
package com.meltara.clientcommon;

import java.util.List;

public class AndroidDpConvertTV extends AndroidDpConvertMobile {
    public AndroidDpConvertTV() {
        this(false);
    }

    public AndroidDpConvertTV(boolean debug) {
        super(debug);
    }

    @Override
    protected String getClassTag() {
        return getClass().getSimpleName();
    }

    /**
     * Returning false reports that text sizes are not converted for TV targets.
     */
    @Override
    protected boolean isConvertTextSize() {
        return false;
    }

    @Override
    protected boolean isConvertDebugString() {
        return false;
    }

    /**
     * Both perform methods build a converter that treats sp, dip, dp and px values alike and
     * ignores the unit passed in.
     */
    protected abstract class TvDpiBaseConverter extends DpiBaseConverter {
        @Override
        public boolean performDimenConvert() {
            AndroidDpConvertMobile.IConverter converter = new IConverter() {
                @Override
                public String getUnits() {
                    return "sp|dip|dp|px";
                }

                @Override
                public double conversion(String inUnit, double inValue) {
                    // inUnit is not consulted, so a px value is scaled exactly like a dp value.
                    return convertDimen(inValue);
                }
            };
            return performDimenConvert(getDefaultValuesPath(), getConvertValuesPath(), "dimens.xml",
                    converter);
        }

        @Override
        public boolean performTxSizeDimenConvert() {
            IConverter converter = new IConverter() {
                @Override
                public String getUnits() {
                    return "sp|dip|dp|px";
                }

                @Override
                public double conversion(String inUnit, double inValue) {
                    return convertTxSizeDimen(inValue);
                }
            };
            // Uses the same path pair as the dimens conversion but reads txsizes.xml and scales
            // with convertTxSizeDimen instead.
            return performDimenConvert(getDefaultValuesPath(), getConvertValuesPath(),
                    "txsizes.xml", converter);
        }
    }

    @Override
    public void fetchConverters(List<DimenConverter> list) {
        // Two targets are added, in this order.
        list.add(new D1920x1080Converter());
        list.add(new D1366x720Converter());
    }

    protected class D1920x1080Converter extends TvDpiBaseConverter {
        @Override
        public String noteText() {
            return getClass().getSimpleName();
        }

        @Override
        public String getConvertValuesName() {
            return "values-1920x1080";
        }

        @Override
        public double convertDimen(double inDipValue) {
            // Identity scaling, so output values equal the defaults.
            return inDipValue;
        }

        @Override
        public double convertTxSizeDimen(double inDipValue) {
            return convertDimen(inDipValue);
        }
    }

    protected class D1366x720Converter extends TvDpiBaseConverter {
        @Override
        public String noteText() {
            return getClass().getSimpleName();
        }

        @Override
        public String getConvertValuesName() {
            return "values-1366x720";
        }

        @Override
        public double convertDimen(double inDipValue) {
            // Scales by two thirds without rounding; for example 30 becomes 20.0 and 10 becomes
            // about 6.67.
            return 2 * inDipValue / 3;
        }

        @Override
        public double convertTxSizeDimen(double inDipValue) {
            // Text sizes get the same two-thirds factor as other dimensions.
            return convertDimen(inDipValue);
        }
    }

}
