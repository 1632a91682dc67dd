package com.cydetec.common.vr.cache;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.CacheSettingBean;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Defines the interface for the panorama caching service.
 */
public interface CacheService {

    /**
     * Intercepts a request from the WebView.
     *
     * @param request The intercepted WebResourceRequest
     * @return A WebResourceResponse, otherwise {@code null}
     */
    WebResourceResponse interceptRequest(WebResourceRequest request);

    /**
     * Like interceptRequest but keyed only by the URL string. A null result lets the WebView load
     * the resource itself.
     */
    WebResourceResponse interceptUrl(String url);

    void cacheRequest(String url, Map<String, String> header, String selector);


    OkHttpClient getHttpClient();

    void cachePanoramas();


    InputStream openStream(String i);

    void onPageLoadedHeaders(WebView webView, String url, Map<String, String> headers);

    /**
     * WebView 页面加载完成时调用这个函数
     *
     * @param view webview
     * @param url  该 view 加载的 url
     */
    void onPageLoaded(WebView view, String url);

    void setHeaders(Map<String, String> headers);

    void setHeadersWithCallback(Map<String,String> headers, CacheCallbacks.PreloadCallback callback);

    /**
     * Receives the data block of the cache setting. CacheManager forwards it only when it is
     * non-null.
     */
    void cacheData(CacheSettingBean.DataBean panoConfigs);


    /**
     * CacheManager returns null here while no delegate is configured.
     */
    File getCacheDir();

    void setDebugMode(boolean isDebug);

    /**
     * 手动 clear 缓存
     */

    void clearCache();


    /**
     * 手动调用 Trim 缓存
     */
    void trimCache();


    void putValue(String key, String value);

}
