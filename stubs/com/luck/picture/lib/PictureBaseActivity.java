// Stand-in for the PictureSelector 2.x fork (not served here): base of its screens; holds the session config, builds the layout and starts uCrop.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.tools.ToastUtils;
import com.luck.picture.lib.tools.VoiceUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.CutInfo;

import java.io.File;
import java.util.ArrayList;

public abstract class PictureBaseActivity extends Activity {

    protected PictureSelectionConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        config = PictureSelectionConfig.getInstance();
        VoiceUtils.getInstance().init(this);
        super.onCreate(savedInstanceState);
        int layoutId = getResourceId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        immersive();
        initWidgets();
        initPictureSelectorStyle();
    }

    /** The screen's layout; 0 for none. */
    public int getResourceId() {
        return 0;
    }

    /** Dark status and navigation bars, as the picker screens are dark. */
    public void immersive() {
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);
    }

    protected void initWidgets() {
    }

    public void initPictureSelectorStyle() {
    }

    protected Context getContext() {
        return this;
    }

    protected void showToast(String message) {
        if (!isFinishing()) {
            ToastUtils.s(this, message);
        }
    }

    private File cropDir() {
        File dir = TextUtils.isEmpty(config.cropOutputPath) ? new File(getCacheDir(), "crop") : new File(config.cropOutputPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Crops one image; the result comes to onActivityResult with UCrop.REQUEST_CROP. */
    protected void startCrop(String originalPath, String mimeType) {
        if (TextUtils.isEmpty(originalPath) || !PictureMimeType.isHasImage(mimeType)) {
            return;
        }
        Uri source = PictureMimeType.isContent(originalPath) ? Uri.parse(originalPath) : Uri.fromFile(new File(originalPath));
        Uri destination = Uri.fromFile(new File(cropDir(), "CROP_" + System.currentTimeMillis() + ".jpg"));
        UCrop.of(source, destination).start(this, UCrop.REQUEST_CROP);
    }

    /** Crops the images of the list; the result comes with UCrop.REQUEST_MULTI_CROP. */
    protected void startCrop(ArrayList<CutInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        UCrop.ofMulti(list, cropDir().getAbsolutePath()).start(this, UCrop.REQUEST_MULTI_CROP);
    }
}
