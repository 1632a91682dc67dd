// Stand-in for the maker's resource library: the kinds of resource, with the text that names
// them in catalogues and folders.
package com.galdarix.uhome.uplus.resource.domain;

public enum UpResourceType {
    ALL_RES("all"), HTML("html"), API_CLOUD("apicloud"), MPAAS("mPaaS"), DEVICE_CONFIG("config"),
    DEVICE_CUSTOM_INFO("devCustomInfo"), VIDEO("video"), AUDIO("audio"), PICTURE("picture"), OTHER("other");

    private final String text;

    UpResourceType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** By text or name, any case; unknown or null gives OTHER. */
    public static UpResourceType fromText(String text) {
        if (text != null) {
            for (UpResourceType t : values()) {
                if (t.text.equalsIgnoreCase(text) || t.name().equalsIgnoreCase(text)) {
                    return t;
                }
            }
        }
        return OTHER;
    }
}
