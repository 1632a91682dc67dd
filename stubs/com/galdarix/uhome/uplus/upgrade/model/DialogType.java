// Stand-in for the maker's upgrade library: which upgrade dialog to show.
package com.galdarix.uhome.uplus.upgrade.model;

public enum DialogType {
    UPGRADE_NORMAL, UPGRADE_FORCE, INSTALL_NORMAL, INSTALL_FORCE, UPGRADE_DOWNLOADING,
    UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY;

    /** By name, any case; unknown or null gives UPGRADE_NORMAL. */
    public static DialogType fromType(String type) {
        if (type != null) {
            for (DialogType t : values()) {
                if (t.name().equalsIgnoreCase(type)) {
                    return t;
                }
            }
        }
        return UPGRADE_NORMAL;
    }
}
