// Stand-in for the PictureSelector 2.x fork (not served here): selection modes and the intent extra keys of its screens.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SELECT_LIST = "selectList";
    public static final String EXTRA_PREVIEW_SELECT_LIST = "previewSelectList";
    public static final String EXTRA_BOTTOM_PREVIEW = "bottom_preview";
    public static final String EXTRA_COMPLETE_SELECTED = "isCompleteOrSelected";
    public static final String EXTRA_CHANGE_ORIGINAL = "isOriginal";

    private PictureConfig() {
    }
}
