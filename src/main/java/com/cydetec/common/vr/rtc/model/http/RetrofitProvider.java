/*
 * Builds Retrofit service proxies, and every client this singleton creates shares one in-memory
 * cookie store. createService makes a fresh Gson, OkHttpClient and Retrofit on each call. It wires
 * in the Gson converter, both call adapter factories, optional body logging and a cookie jar
 * backed by cookieStore. createServiceWithDefaults only chooses the base URL first.
 */
package com.cydetec.common.vr.rtc.model.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitProvider {
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * second null check inside the lock stops two racing threads from each creating one.
     */
    private static volatile RetrofitProvider instance;

    private RetrofitProvider() {
    }

    public static RetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (RetrofitProvider.class) {
                if (instance == null) {
                    instance = new RetrofitProvider();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the live map, so changes made by a caller affect the cookies every client sends.
     */
    public HashMap<String, List<Cookie>> getCookieStore() {
        return this.cookieStore;
    }

    public <S> S createService(String baseUrl, boolean debug, Class<S> serviceClass) {
        // Maps with complex keys are written as arrays of key-value pairs, and serializeNulls
        // keeps null fields in request JSON instead of dropping them.
        Gson gson = (new GsonBuilder()).enableComplexMapKeySerialization().serializeNulls().create();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (debug) {
            builder.addInterceptor(LoggingInterceptors.getInstance().setLevel(LoggingInterceptors.Level.BODY));
        }

        // Cookies are grouped by the URL's top private domain, so hosts under the same registrable
        // domain share them.
        builder.cookieJar(new CookieJar() {
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                Iterator cookieIterator = cookies.iterator();

                while (cookieIterator.hasNext()) {
                    Cookie cookie = (Cookie) cookieIterator.next();
                    // The full list from the latest response replaces whatever the domain had
                    // stored; an empty list leaves the old entry alone, because the loop body
                    // never runs.
                    RetrofitProvider.this.cookieStore.put(url.topPrivateDomain(), cookies);
                }

            }

            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = (List) RetrofitProvider.this.cookieStore.get(url.topPrivateDomain());
                // A domain with no stored cookies sends none, instead of returning null.
                return cookies == null ? new ArrayList() : cookies;
            }
        });
        // Retrofit asks call adapter factories in the order they were added, so the Rx adapters
        // are tried before the callback adapters.
        Retrofit retrofit = (new Retrofit.Builder()).baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxCallAdapters.create()).addCallAdapterFactory(CallbackAdapters.create()).client(builder.build()).build();
        return retrofit.create(serviceClass);
    }

    public <S> S createServiceWithDefaults(boolean debug, boolean preview, Class<S> serviceClass) {
        String baseUrl = ApiUrls.getBaseUrlFor(debug, preview);
        return this.createService(baseUrl, debug, serviceClass);
    }
}
