// Stand-in for the PictureSelector 2.x fork (not served here): texts of the send button; pictureCompleteText is a format taking (selected, max) when isCompleteReplaceNum.
package com.luck.picture.lib.style;

public class PictureParameterStyle {
    public String pictureUnCompleteText;
    public String pictureCompleteText;
    public boolean isCompleteReplaceNum;
}
