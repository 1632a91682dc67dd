// Stand-in for the PictureSelector 2.x fork (not served here): selection limit messages.
package com.luck.picture.lib.tools;

import android.content.Context;

import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureMimeType;

public final class StringUtils {
    private StringUtils() {
    }

    public static String getSelectMaxNumberMsg(Context context, String mimeType, int maxSelectNum) {
        return context.getString(PictureMimeType.isHasVideo(mimeType)
                ? R.string.picture_message_video_max_num : R.string.picture_message_max_num, maxSelectNum);
    }
}
