package android.support.a;

public final class R {
    public static final class styleable {
        /**
         * Each FontFamily_* constant below is a position in this array, so reordering or resizing
         * it means renumbering them. For example, fontProviderQuery is 5, the last of six.
         */
        public static final int FontFamily[] = { 2130837662, 2130837663, 2130837664, 2130837665, 2130837666, 2130837667 };
        /**
         * FontFamilyFont_* constants index this array: font 0, fontStyle 1, fontWeight 2.
         */
        public static final int FontFamilyFont[] = { 2130837660, 2130837668, 2130837669 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
