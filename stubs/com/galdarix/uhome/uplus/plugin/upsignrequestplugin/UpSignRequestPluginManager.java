// Stand-in for the maker's request-signing plugin: "signRequestForSign" {body, timestamp?} answers {sign, timestamp}: the HMAC-SHA256 (hex) of appId + timestamp + body, keyed with the app key.
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;

import java.util.concurrent.atomic.AtomicBoolean;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UpSignRequestPluginManager {
    private static final UpSignRequestPluginManager INSTANCE = new UpSignRequestPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpSignRequestPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("signRequestForSign", UpPluginAction.of((action, params, activity, callBack) -> {
            String appKey = AppUtils.getAppKey();
            if (UpBaseHelper.isBlank(appKey)) {
                callBack.onError("120001", "no app key", new org.json.JSONObject());
                return;
            }
            String timestamp = params.optString("timestamp", String.valueOf(System.currentTimeMillis()));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA256"));
            byte[] sign = mac.doFinal((AppUtils.getAppId() + timestamp + params.optString("body", "")).getBytes("UTF-8"));
            callBack.onSuccess(UpPluginAction.json("sign", UpBaseHelper.bytes2HexStr(sign), "timestamp", timestamp));
        }));
    }
}
