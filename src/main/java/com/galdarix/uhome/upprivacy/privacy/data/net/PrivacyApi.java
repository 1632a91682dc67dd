/*
 * Performs one blocking JSON POST to the privacy server and parses the reply into the caller's
 * type. post reads the base URL from UpConfigManager, appends the path, serializes the body with
 * Gson and executes on the calling thread. The use cases defer it with Observable.fromCallable
 * until subscription, so any IOException thrown here reaches the subscriber's onError.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Posts JSON to the privacy server named by the "PrivacyServer" config and reads its JSON reply.
 */
public class PrivacyApi {
    public static final String PATH_UPLOAD_AGREE = "privacy/agreement/upload";
    public static final String PATH_NEWEST_PRIVACY = "privacy/agreement/newest";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public <T> T post(String path, Object body, Type responseType) throws IOException {
        // The config is looked up on every call, so a changed "PrivacyServer" value applies to the
        // next request without rebuilding this object.
        PrivacyServerConfig config = UpConfigManager.getInstance().optConfigData("PrivacyServer", PrivacyServerConfig.class);
        if (config == null || config.getBaseUrl() == null || config.getBaseUrl().isEmpty()) {
            throw new IOException("privacy server is not configured (config \"PrivacyServer\")");
        }
        // A base of "x/api" gets a slash added, so the URL becomes
        // "x/api/privacy/agreement/newest". A base already ending in "/" is used as is.
        String baseUrl = config.getBaseUrl().endsWith("/") ? config.getBaseUrl() : config.getBaseUrl() + "/";
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(JSON, gson.toJson(body)))
                .build();
        // try-with-resources closes the response, releasing its connection, both after parsing and
        // when an exception is thrown.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            // Only non-2xx replies or a missing body throw here. A 200 whose retCode reports
            // failure is still parsed and returned, and the caller must check isSuccess.
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("privacy server answered HTTP " + response.code());
            }
            return gson.fromJson(responseBody.string(), responseType);
        }
    }
}
