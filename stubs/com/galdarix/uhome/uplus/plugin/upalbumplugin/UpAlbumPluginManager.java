// Stand-in for the maker's album plugin: "pickImageForAlbum" lets the user pick an image from the system picker and answers {uri}; "150001" when the user backs out.
package com.galdarix.uhome.uplus.plugin.upalbumplugin;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import org.json.JSONObject;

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
    }

    public static final int REQUEST_PICK_IMAGE = 0x4131;
}
