package com.talvonor.emv.sdk.indent;

public final class R {
    private R() {}

    public static final class color {
        public static int black = 0x7f060022;
        public static int purple_200 = 0x7f0603f4;
        public static int purple_500 = 0x7f0603f5;
        public static int purple_700 = 0x7f0603f6;
        public static int teal_200 = 0x7f060403;
        public static int teal_700 = 0x7f060404;
        public static int white = 0x7f06040b;

        private color() {}
    }

    public static final class id {
        public static int textView = 0x7f0a0666;

        private id() {}
    }

    public static final class layout {
        public static int activity_launch = 0x7f0d002e;

        private layout() {}
    }

    public static final class style {
        public static int Theme_AppCompat_Translucent = 0x7f1502db;
        public static int Theme_TransparentActivity = 0x7f150333;

        private style() {}
    }
}
