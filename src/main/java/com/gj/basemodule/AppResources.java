package com.gj.basemodule;

/** Resources the base module's helpers show. */
public final class AppResources {
    private AppResources() {
    }

    /** The permission notice's texts. */
    public static final class StringResources {
        public static final int title = R.string.permission_notice_title;
        public static final int positive = R.string.permission_notice_positive;
        public static final int negative = R.string.permission_notice_negative;

        private StringResources() {
        }
    }
}
