/*
 * Holds attribute, dimension and styleable ids as int constants in holder classes that cannot be
 * instantiated.
 */
package app.res.values;

public final class StyleResources {

    private StyleResources() {
    }

    public static final class AttrIds {
        public static final int attrId = 0x7f0402a2;
        private AttrIds() {
        }
    }

    public static final class DimenIds {
        public static final int dimenSmall = 0x7f0700d3;

        public static final int dimenMedium = 0x7f0700d4;
        public static final int dimenLarge = 0x7f0700d5;

        private DimenIds() {
        }
    }

    public static final class StyleableIds {
        /**
         * Index 0 selects the one entry of styleableAttrs, which holds the same id as
         * AttrIds.attrId.
         */
        public static final int styleableIndex = 0x00000000;
        public static final int[] styleableAttrs = new int[]{
                0x7f0402a2
        };

        private StyleableIds() {
        }
    }

}
