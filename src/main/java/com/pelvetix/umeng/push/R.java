package com.pelvetix.umeng.push;

public final class R {

    private R() {
    }

    public static final class layout {
        public static int mfr_message_layout = 2131558518;

        private layout() {
        }
    }

    public static final class id {
        public static int tv = 2131362604;

        private id() {
        }
    }
}
