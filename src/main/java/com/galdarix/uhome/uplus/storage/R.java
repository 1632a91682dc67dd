package com.galdarix.uhome.uplus.storage;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755093;
    }
}
