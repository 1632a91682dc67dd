// Stand-in for the PictureSelector 2.x fork (not served here): the options of the current selection session, shared by its screens.
package com.luck.picture.lib.config;

import com.luck.picture.lib.style.PictureParameterStyle;

public final class PictureSelectionConfig {
    private static PictureSelectionConfig instance = new PictureSelectionConfig();

    public int chooseMode = PictureConfig.TYPE_ALL;
    public int selectionMode = PictureConfig.MULTIPLE;
    public int maxSelectNum = 9;
    public int maxVideoSelectNum = 1;
    /** Milliseconds; 0 means no limit. */
    public int selectVideoMinSecond;
    /** Milliseconds; 0 means no limit. */
    public int selectVideoMaxSecond;
    public boolean isWithVideoImage;
    public boolean isOriginalControl;
    public boolean isCheckOriginalImage;
    public boolean enableCrop;
    public boolean showPreviewEditBtn;
    public boolean checkNumMode;
    public boolean openClickSound;
    public boolean isAndroidQChangeWH;
    public boolean isAndroidQChangeVideoWH;
    public String originalPath;
    /** Folder for cropped images; null uses the app's cache folder. */
    public String cropOutputPath;
    /** Send-button texts; null uses the default ones. */
    public PictureParameterStyle style_2;

    public static synchronized PictureSelectionConfig getInstance() {
        return instance;
    }

    /**
     * Starts a new session with default options.
     */
    public static synchronized PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }
}
