/*
 * Holds attribute id tables and index constants for reading styled attributes. Each int array
 * lists the attribute ids to pass to obtainStyledAttributes. Each int constant named after an
 * array gives the position of one attribute in that array, and so in the TypedArray that call
 * returns. TextViewHelper reads the text view table this way, using its font and drawable tint
 * positions.
 */
package com.selbetia.toolkit;

public final class ResourceIds
{
    /**
     * Tables are grouped by view or font element. An index constant is only valid against the
     * array whose name prefixes it, so iM3Keypad_iM3ShowCommas (21) must not be used on
     * iM3TextView, which has just two entries.
     */
    public static final class Styleable
    {
        public static final int iM3TextView_iM3DrawableTint = 0;
        public static final int iM3TextView_iM3Font = 1;
        /**
         * Read by TextViewHelper.applyAttributes: index 0 gives the drawable tint as a
         * ColorStateList, and index 1 gives the font asset path string.
         */
        public static final int[] iM3TextView = {
                2130903226,
                2130903227,
        };

        public static final int iM3TintImageView_iM3Tint = 0;
        /**
         * Single-entry table whose only valid index is iM3TintImageView_iM3Tint (0).
         */
        public static final int[] iM3TintImageView = {
                2130903248
        };

        public static final int FontFamilyFont_android_font = 0;
        /**
         * The constants are listed by name, not by position: android_fontStyle is 2 and
         * android_fontWeight is 1. If entries move, each constant must be updated to its new slot
         * in FontFamilyFont.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        /**
         * Values ascend within every table, as obtainStyledAttributes expects. A new id must be
         * placed by value, and every index constant after it shifted by one.
         */
        public static final int[] FontFamilyFont = {
                16844082,
                16844083,
                16844095,
                2130903197,
                2130903205,
                2130903206,
        };

        public static final int iM3DrawerView_iM3AllowSingleTap = 0;
        public static final int iM3DrawerView_iM3AnimateOnClick = 1;
        public static final int iM3DrawerView_iM3BottomOffset = 2;
        public static final int iM3DrawerView_iM3Content = 3;
        public static final int iM3DrawerView_iM3Handle = 4;
        public static final int iM3DrawerView_iM3Orientation = 5;
        public static final int iM3DrawerView_iM3TopOffset = 6;
        /**
         * Seven entries for indexes 0 to 6; the array length and the highest index must stay in
         * step.
         */
        public static final int[] iM3DrawerView = {
                2130903218,
                2130903219,
                2130903220,
                2130903224,
                2130903228,
                2130903238,
                2130903249,
        };

        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {
                2130903199,
                2130903200,
                2130903201,
                2130903202,
                2130903203,
                2130903204,
        };

        public static final int iM3Keypad_iM3ButtonBackground = 0;
        public static final int iM3Keypad_iM3ButtonSpacing = 1;
        public static final int iM3Keypad_iM3ButtonTextStyle = 2;
        public static final int iM3Keypad_iM3DecimalPlaces = 3;
        public static final int iM3Keypad_iM3InvertNumbers = 4;
        public static final int iM3Keypad_iM3KeypadStyle = 5;
        public static final int iM3Keypad_iM3LeftButtonBackground = 6;
        public static final int iM3Keypad_iM3LeftButtonEnabled = 7;
        public static final int iM3Keypad_iM3LeftButtonImage = 8;
        public static final int iM3Keypad_iM3LeftButtonImageTint = 9;
        public static final int iM3Keypad_iM3LeftButtonText = 10;
        public static final int iM3Keypad_iM3LeftButtonTextStyle = 11;
        public static final int iM3Keypad_iM3MaximumValue = 12;
        public static final int iM3Keypad_iM3OutputFormat = 13;
        public static final int iM3Keypad_iM3OutputView = 14;
        public static final int iM3Keypad_iM3RightButtonBackground = 15;
        public static final int iM3Keypad_iM3RightButtonEnabled = 16;
        public static final int iM3Keypad_iM3RightButtonImage = 17;
        public static final int iM3Keypad_iM3RightButtonImageTint = 18;
        public static final int iM3Keypad_iM3RightButtonText = 19;
        public static final int iM3Keypad_iM3RightButtonTextStyle = 20;
        public static final int iM3Keypad_iM3ShowCommas = 21;
        public static final int iM3Keypad_iM3ZeroPlaceholder = 22;
        /**
         * Twenty-three entries, one per index from 0 (iM3ButtonBackground) to 22
         * (iM3ZeroPlaceholder). Positions count entries rather than id values, so iM3DecimalPlaces
         * (3) reads the fourth entry even where the values skip.
         */
        public static final int[] iM3Keypad = {
                2130903221,
                2130903222,
                2130903223,
                2130903225,
                2130903229,
                2130903230,
                2130903231,
                2130903232,
                2130903233,
                2130903234,
                2130903235,
                2130903236,
                2130903237,
                2130903239,
                2130903240,
                2130903241,
                2130903242,
                2130903243,
                2130903244,
                2130903245,
                2130903246,
                2130903247,
                2130903250,
        };
    }
}
