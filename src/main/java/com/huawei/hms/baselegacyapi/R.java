package com.huawei.hms.baselegacyapi;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_endisable_service = 0x7f0c0020;
    }

    public static final class id {
        private id() {
        }

        public static final int enable_service_text = 0x7f090135;
    }

    public static final class string {
        private string() {
        }

        public static final int hms_apk_not_installed_hints = 0x7f1001aa;
        public static final int hms_bindfaildlg_message = 0x7f1001ab;
        public static final int hms_bindfaildlg_title = 0x7f1001ac;
        public static final int hms_confirm = 0x7f1001ad;
        public static final int hms_is_spoof = 0x7f1001ae;
        public static final int hms_spoof_hints = 0x7f1001b0;
    }

    public static final class style {
        private style() {
        }

        public static final int Base_Translucent = 0x7f1100e7;
    }

    public static final class color {
        private color() {
        }

        public static final int emui_color_gray_1 = 0x7f0600d1;
        public static final int emui_color_gray_10 = 0x7f0600d2;
        public static final int emui_color_gray_7 = 0x7f0600d3;
    }
}
