package android.support.v7.b;

public final class R {
    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131034197;
        public static final int cardview_default_elevation = 2131034198;
        public static final int cardview_default_radius = 2131034199;
    }

    public static final class color {
        public static final int cardview_dark_background = 2130968623;
        public static final int cardview_light_background = 2130968624;
        public static final int cardview_shadow_end_color = 2130968625;
        public static final int cardview_shadow_start_color = 2130968626;
    }

    public static final class style {
        public static final int Base_CardView = 2131558411;
        public static final int CardView = 2131558565;
        public static final int CardView_Dark = 2131558566;
        public static final int CardView_Light = 2131558567;
    }

    public static final class styleable {
        /**
         * The CardView_* constants are positions in this array, from minWidth at 0 to
         * contentPaddingTop at 12, the last of thirteen entries. Changing the order or length of
         * the array means renumbering them.
         */
        public static final int CardView[] = { 16843071, 16843072, 2130837574, 2130837575, 2130837576, 2130837577, 2130837578, 2130837579, 2130837605, 2130837606, 2130837607, 2130837608, 2130837609 };
        /**
         * These constants are listed alphabetically, not by position. minHeight is 1 and minWidth
         * is 0 because that is their order in the array.
         */
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
    }
}
