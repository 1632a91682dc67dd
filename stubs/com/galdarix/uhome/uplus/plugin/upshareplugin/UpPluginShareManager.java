// Stand-in for the maker's share plugin, on the real WeChat SDK: "shareMimiProgramForSharePlugin" {programId, targetPath, title, desc, thumImage?, extraData?} shares a mini program card to a WeChat chat; "150001" means the user did not finish, "150002" that WeChat is missing.
package com.galdarix.uhome.uplus.plugin.upshareplugin;

import android.util.Base64;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginShareManager {
    private static final UpPluginShareManager INSTANCE = new UpPluginShareManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpPluginShareManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("shareMimiProgramForSharePlugin", UpPluginAction.of((action, params, activity, callBack) -> {
            IWXAPI api = UmengFoundationManager.getInstance().getWxApi(PluginActionManager.getInstance().getApplication());
            if (!api.isWXAppInstalled()) {
                callBack.onError("150002", "WeChat is not installed", new JSONObject());
                return;
            }
            WXMiniProgramObject program = new WXMiniProgramObject();
            program.userName = params.getString("programId");
            program.path = params.optString("targetPath");
            program.webpageUrl = params.optString("webpageUrl", "https://www.qq.com");
            JSONObject extra = params.optJSONObject("extraData");
            if (extra != null) {
                program.path = program.path + (program.path.contains("?") ? "&" : "?") + "extraData="
                        + java.net.URLEncoder.encode(extra.toString(), "UTF-8");
            }
            WXMediaMessage message = new WXMediaMessage(program);
            message.title = params.optString("title");
            message.description = params.optString("desc");
            String thumb = params.optString("thumImage", params.optString("imageData", ""));
            if (!thumb.isEmpty() && !thumb.startsWith("http")) {
                message.thumbData = Base64.decode(thumb.substring(thumb.indexOf(',') + 1), Base64.DEFAULT);
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "miniProgram" + System.currentTimeMillis();
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            if (api.sendReq(req)) {
                callBack.onSuccess(UpPluginAction.json("transaction", req.transaction));
            } else {
                callBack.onError("150001", "WeChat did not take the share", new JSONObject());
            }
        }));
    }
}
