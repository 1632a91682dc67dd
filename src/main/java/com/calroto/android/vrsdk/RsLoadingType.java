package com.calroto.android.vrsdk;

/**
 * How a VR page shows while it loads; getVal travels to the page screen as "loading_type".
 */
public enum RsLoadingType {
    // no cover: the page is shown at once
    LOADING_NONE(0),
    // cover image with the loading progress
    LOADING_COMMON(1);

    private final int val;

    RsLoadingType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }

    /**
     * Accepts the number ("1") or the name ("LOADING_COMMON", any case); null for anything else.
     */
    public static RsLoadingType convert(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        for (RsLoadingType type : values()) {
            if (String.valueOf(type.val).equals(text) || type.name().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return null;
    }
}
