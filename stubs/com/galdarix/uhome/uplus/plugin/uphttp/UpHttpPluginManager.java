// Stand-in for the maker's HTTP plugin: "requestForHttp" {url, method?, headers?, body?} sends the request through the shared client and answers {statusCode, headers, body}.
package com.galdarix.uhome.uplus.plugin.uphttp;

import android.app.Application;
import android.os.AsyncTask;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpHttpPluginManager {
    private static final UpHttpPluginManager INSTANCE = new UpHttpPluginManager();

    private final AtomicBoolean initialized = new AtomicBoolean();

    public static UpHttpPluginManager getInstance() {
        return INSTANCE;
    }

    /** Registers the actions once. */
    public void init(Application application) {
        if (initialized.getAndSet(true)) {
            return;
        }
        this.application = application;
        PluginActionManager.getInstance().appendAction("requestForHttp", UpPluginAction.of((action, params, activity, callBack) -> {
            Request.Builder builder = new Request.Builder().url(params.getString("url"));
            JSONObject headers = params.optJSONObject("headers");
            if (headers != null) {
                for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                    String name = it.next();
                    builder.header(name, headers.optString(name));
                }
            }
            String method = params.optString("method", "GET").toUpperCase();
            String body = params.optString("body", null);
            builder.method(method, body == null && !"POST".equals(method) && !"PUT".equals(method) ? null
                    : RequestBody.create(MediaType.parse(params.optString("contentType", "application/json")), body == null ? "" : body));
            final Request request = builder.build();
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                try (Response response = UpCloud.getInstance().getOkHttpClient().newCall(request).execute()) {
                    JSONObject answerHeaders = new JSONObject();
                    for (String name : response.headers().names()) {
                        answerHeaders.put(name, response.header(name));
                    }
                    callBack.onSuccess(UpPluginAction.json("statusCode", response.code(), "headers", answerHeaders,
                            "body", response.body() == null ? "" : response.body().string()));
                } catch (Exception e) {
                    callBack.onError("180001", String.valueOf(e.getMessage()), new JSONObject());
                }
            });
        }));
    }

    private volatile Application application;

    public Application getApplication() {
        return application;
    }
}
