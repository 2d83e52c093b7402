/*
 * Holds Android resource ids as int constants, grouped by resource type into nested holder classes
 * that, like the outer class, cannot be instantiated. Because they are static final primitives,
 * javac copies their values into every class that uses them, so a changed id takes effect in a
 * caller only after that caller is recompiled.
 */
package app.res.assets;

public final class AppResourceIds {

    private AppResourceIds() {
    }

    public static final class StyleAttrIds {
        public static final int attrId = 0x7f010059;

        private StyleAttrIds() {
        }
    }

    public static final class DrawableIds {
        /**
         * drawableSecond through drawableTwentyFirst are twenty consecutive ids; drawableFirst
         * stands apart from that run.
         */
        public static final int drawableFirst = 0x7f080697;
        public static final int drawableSecond = 0x7f0808d8;
        public static final int drawableThird = 0x7f0808d9;
        public static final int drawableFourth = 0x7f0808da;
        public static final int drawableFifth = 0x7f0808db;
        public static final int drawableSixth = 0x7f0808dc;
        public static final int drawableSeventh = 0x7f0808dd;
        public static final int drawableEighth = 0x7f0808de;
        public static final int drawableNinth = 0x7f0808df;
        public static final int drawableTenth = 0x7f0808e0;
        public static final int drawableEleventh = 0x7f0808e1;
        public static final int drawableTwelfth = 0x7f0808e2;
        public static final int drawableThirteenth = 0x7f0808e3;
        public static final int drawableFourteenth = 0x7f0808e4;
        public static final int drawableFifteenth = 0x7f0808e5;
        public static final int drawableSixteenth = 0x7f0808e6;
        public static final int drawableSeventeenth = 0x7f0808e7;
        public static final int drawableEighteenth = 0x7f0808e8;
        public static final int drawableNineteenth = 0x7f0808e9;
        public static final int drawableTwentieth = 0x7f0808ea;
        public static final int drawableTwentyFirst = 0x7f0808eb;


        private DrawableIds() {
        }
    }

    public static final class StringIds {
        public static final int stringId = 0x7f120003;

        private StringIds() {
        }
    }

    public static final class ThemeIds {
        public static final int themeId = 0x7f140003;

        private ThemeIds() {
        }
    }
}
