// Stand-in for the maker's album plugin: "pickImageForAlbum" lets the user pick an image from the system picker and answers {uri}; "150001" when the user backs out.
// "previewImageForAlbum" {paths, position} shows the files in the picture preview and answers the user's choice {selected, complete}.
package com.galdarix.uhome.uplus.plugin.upalbumplugin;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.uplus.preview.UplusPreViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpAlbumPluginManager {
    private static final UpAlbumPluginManager INSTANCE = new UpAlbumPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpAlbumPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("pickImageForAlbum", UpPluginAction.of((action, params, activity, callBack) -> {
            if (activity == null) {
                callBack.onError("170001", "no screen to open the picker from", new JSONObject());
                return;
            }
            ActivityResultManager.getInstance().addListener((from, requestCode, resultCode, data) -> {
                if (requestCode != REQUEST_PICK_IMAGE) {
                    return false;
                }
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    callBack.onSuccess(UpPluginAction.json("uri", data.getData().toString()));
                } else {
                    callBack.onError("150001", "no image picked", new JSONObject());
                }
                return true;
            });
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK_IMAGE);
        }));
        PluginActionManager.getInstance().appendAction("previewImageForAlbum", UpPluginAction.of((action, params, activity, callBack) -> {
            if (activity == null) {
                callBack.onError("170001", "no screen to open the preview from", new JSONObject());
                return;
            }
            JSONArray paths = params.getJSONArray("paths");
            ArrayList<LocalMedia> media = new ArrayList<>();
            for (int i = 0; i < paths.length(); i++) {
                String path = paths.getString(i);
                LocalMedia item = new LocalMedia(i + 1, path, path, URLConnection.guessContentTypeFromName(path));
                item.setSize(new File(path).length());
                media.add(item);
            }
            PictureSelectionConfig.getCleanInstance();
            ActivityResultManager.getInstance().addListener((from, requestCode, resultCode, data) -> {
                if (requestCode != REQUEST_PREVIEW) {
                    return false;
                }
                ArrayList<LocalMedia> chosen = data == null ? null : data.getParcelableArrayListExtra(PictureConfig.EXTRA_SELECT_LIST);
                JSONArray selected = new JSONArray();
                for (LocalMedia item : chosen == null ? new ArrayList<LocalMedia>() : chosen) {
                    selected.put(item.getDisplayPath());
                }
                callBack.onSuccess(UpPluginAction.json("selected", selected,
                        "complete", data != null && data.getBooleanExtra(PictureConfig.EXTRA_COMPLETE_SELECTED, false)));
                return true;
            });
            activity.startActivityForResult(new Intent(activity, UplusPreViewActivity.class)
                    .putExtra(PictureConfig.EXTRA_POSITION, params.optInt("position"))
                    .putParcelableArrayListExtra(PictureConfig.EXTRA_PREVIEW_SELECT_LIST, media), REQUEST_PREVIEW);
        }));
    }

    public static final int REQUEST_PREVIEW = 0x4132;

    public static final int REQUEST_PICK_IMAGE = 0x4131;
}
