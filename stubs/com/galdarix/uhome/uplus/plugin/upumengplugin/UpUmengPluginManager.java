// Stand-in for the maker's Umeng plugin: "onEventForUmeng" {eventId, params} records an analytics event.
package com.galdarix.uhome.uplus.plugin.upumengplugin;

import com.galdarix.uhome.uAnalytics.MobEvent;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpUmengPluginManager {
    private static final UpUmengPluginManager INSTANCE = new UpUmengPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpUmengPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("onEventForUmeng", UpPluginAction.of((action, params, activity, callBack) -> {
            String eventId = params.optString("eventId");
            if (eventId.isEmpty()) {
                callBack.onError("140001", "eventId is required", new JSONObject());
                return;
            }
            Map<String, String> values = new HashMap<>();
            JSONObject p = params.optJSONObject("params");
            if (p != null) {
                for (Iterator<String> it = p.keys(); it.hasNext(); ) {
                    String k = it.next();
                    values.put(k, p.optString(k));
                }
            }
            MobEvent.onEvent(PluginActionManager.getInstance().getApplication(), eventId, values);
            callBack.onSuccess(UpPluginAction.json("eventId", eventId));
        }));
    }
}
