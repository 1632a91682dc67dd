// Stand-in for the maker's live plugin: registers "openLiveRoomForLive" {roomId}, which hands the
// request to the app's live delegate (an error while the app set none).
package com.galdarix.uhome.uplus.plugins.live;

import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import org.json.JSONObject;

public class UpLivePlugin {
    private static final UpLivePlugin INSTANCE = new UpLivePlugin();

    private volatile UpLivePluginDelegate delegate;

    private UpLivePlugin() {
        PluginActionManager.getInstance().appendAction("openLiveRoomForLive", UpPluginAction.of((action, params, activity, callBack) -> {
            UpLivePluginDelegate d = delegate;
            if (d == null) {
                callBack.onError("191001", "the app opens no live rooms", new JSONObject());
            } else {
                d.openLiveRoom(activity, params.optString("roomId"), params, callBack);
            }
        }));
    }

    public static UpLivePlugin getInstance() {
        return INSTANCE;
    }

    public void setLivePluginDelegate(UpLivePluginDelegate delegate) {
        this.delegate = delegate;
    }
}
