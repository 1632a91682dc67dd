// Stand-in for the maker's location plugin: "getLocationForLocation" makes one AMap fix and answers {latitude, longitude, province, city, district, adCode}.
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpLocationPluginManager {
    private static final UpLocationPluginManager INSTANCE = new UpLocationPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpLocationPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("getLocationForLocation", UpPluginAction.of((action, params, activity, callBack) -> {
            final AMapLocationClient client = new AMapLocationClient(PluginActionManager.getInstance().getApplication());
            client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true).setNeedAddress(true));
            client.setLocationListener(fix -> {
                client.onDestroy();
                if (fix == null || fix.getErrorCode() != 0) {
                    callBack.onError(String.valueOf(fix == null ? -1 : fix.getErrorCode()),
                            fix == null ? "no fix" : fix.getErrorInfo(), new JSONObject());
                    return;
                }
                callBack.onSuccess(UpPluginAction.json("latitude", fix.getLatitude(), "longitude", fix.getLongitude(),
                        "province", fix.getProvince(), "city", fix.getCity(), "district", fix.getDistrict(),
                        "adCode", fix.getAdCode()));
            });
            client.startLocation();
        }));
    }
}
