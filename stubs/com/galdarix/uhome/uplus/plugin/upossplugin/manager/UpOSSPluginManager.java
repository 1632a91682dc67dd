// Stand-in for the maker's OSS plugin: "uploadFileForOSS" {filePath, uploadUrl, contentType?} PUTs the file to the (pre-signed) upload address it is given and answers {url, statusCode}.
package com.galdarix.uhome.uplus.plugin.upossplugin.manager;

import android.os.AsyncTask;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpOSSPluginManager {
    private static final UpOSSPluginManager INSTANCE = new UpOSSPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpOSSPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init() {
        if (initialized.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction("uploadFileForOSS", UpPluginAction.of((action, params, activity, callBack) -> {
            final File file = new File(params.getString("filePath"));
            final String uploadUrl = params.getString("uploadUrl");
            if (!file.isFile()) {
                callBack.onError("160001", "no such file: " + file, new JSONObject());
                return;
            }
            final MediaType type = MediaType.parse(params.optString("contentType", "application/octet-stream"));
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                Request request = new Request.Builder().url(uploadUrl).put(RequestBody.create(type, file)).build();
                try (Response response = UpCloud.getInstance().getOkHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        callBack.onSuccess(UpPluginAction.json("url", uploadUrl.split("\\?")[0], "statusCode", response.code()));
                    } else {
                        callBack.onError("160002", "upload answered " + response.code(), new JSONObject());
                    }
                } catch (Exception e) {
                    callBack.onError("160003", String.valueOf(e.getMessage()), new JSONObject());
                }
            });
        }));
    }
}
