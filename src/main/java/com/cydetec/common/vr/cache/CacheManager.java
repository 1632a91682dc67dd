/*
 * Routes every cache operation for the VR web views through one process-wide manager that forwards
 * to a swappable CacheService delegate, and answers null or does nothing while no delegate exists.
 * A JSON cache setting enters through saveConfig, which drops the current delegate, parses the
 * text, persists it and hands the bean to applyConfig. applyConfig stores the setting and reads
 * its enable flag; when caching is enabled and a context is given, it builds a VrCacheData
 * delegate from the size, age and tag limits and starts caching the setting's data. cachePanoramas
 * later reads the stored setting to preload an animation file and, optionally after a delay, asks
 * the delegate to cache panoramas.
 */
package com.cydetec.common.vr.cache;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.proxy.CacheKeyHelper;
import com.cydetec.common.vr.cache.proxy.ProxyConfig;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.util.ServiceHolder;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;

public class CacheManager implements CacheService {

    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * instance visible to threads that skip the lock.
     */
    private static volatile CacheManager INSTANCE;
    /**
     * Null until applyConfig builds one, and reset to null by saveConfig before a new setting is
     * parsed, so each forwarding method checks it on every call.
     */
    private CacheService delegate;
    /**
     * Taken from the setting's Android enable flag in applyConfig; when the setting has no config
     * block, the previous value is kept.
     */
    private boolean enabled = false;
    /**
     * Holds the last non-null setting passed to applyConfig. cachePanoramas and preloadAnimation
     * read it, and it survives saveConfig's reset of the delegate.
     */
    private CacheSettingBean cacheSetting;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static CacheManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CacheManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns the delegate cast to VrCacheData, or null while no delegate has been built.
     */
    public VrCacheData getServer() {

        if (delegate != null) {
            return (VrCacheData) delegate;
        }

        return null;

    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A null builder leaves the current delegate in place instead of clearing it.
     */
    public void setDelegate(VrCacheData.Builder delegateBuilder) {
        if (delegateBuilder != null) {
            delegate = delegateBuilder.build();
        }
    }

    /**
     * Like the other forwarding methods below, this answers null or returns without effect while
     * no delegate exists, so callers can use the manager before any setting has been applied.
     */
    @Override
    public InputStream openStream(String i) {
        if (delegate == null) {
            return null;
        }
        return delegate.openStream(i);
    }


    @Override
    public void setDebugMode(boolean isDebug) {
        if (delegate == null) {
            return;
        }
        delegate.setDebugMode(isDebug);
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (delegate == null) {
            return null;
        }
        return delegate.interceptRequest(request);
    }

    @Override
    public WebResourceResponse interceptUrl(String url) {
        if (delegate == null) {
            return null;
        }
        return delegate.interceptUrl(url);
    }

    @Override
    public void cacheRequest(String url, Map<String, String> headers, String selector) {
        if (delegate == null) {
            return;
        }
        delegate.cacheRequest(url, headers, selector);
    }

    @Override
    public void cachePanoramas() {
        VrLog.logFormat("%s cachePanoramas", "vr_cache");
        // Needs both an applied setting and a delegate. The animation preload below runs even when
        // the setting has no config block, but panorama caching does not.
        if (cacheSetting == null || delegate == null) {
            return;
        }
        CacheSettingBean.ConfigBean config = cacheSetting.getConfig();
        preloadAnimation();
        if (config == null) {
            return;
        }
        int mAndroidDelayLoadingTimeMs = config.getAndroid_cache_delay_loading_time_ms();
        // A positive delay such as 1500 posts the work to the main looper 1.5 seconds later; zero
        // or a negative value runs it at once on the calling thread.
        if (mAndroidDelayLoadingTimeMs > 0) {
            new Handler(VrSdk.getAppContext().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time because saveConfig may have dropped the delegate
                    // during the delay.
                    if (delegate != null) {
                        delegate.cachePanoramas();
                    }
                }
            }, mAndroidDelayLoadingTimeMs);
        } else {
            delegate.cachePanoramas();
        }
    }

    /**
     * 缓存视频文件
     */
    private void preloadAnimation() {
        // Preloads only when at least one of the two union codes is non-empty and the setting
        // carries a non-empty animation file URL; the download goes through ServiceHolder, and its
        // callbacks only log.
        VrLog.logFormat("%s to cacheVideo", VrLog.MODULE_VIDEO_CACHE);
        CacheSettingBean.DataBean data = cacheSetting.getData();
        if (data == null) {
            VrLog.logFormat("%s data is null", VrLog.MODULE_VIDEO_CACHE);
            return;
        }
        String uwc = data.getUnion_work_code();
        String upc = data.getUnion_plan_code();
        VrLog.logFormat("%s uwc = %s upc = %s", VrLog.MODULE_VIDEO_CACHE, uwc, upc);
        if (!TextUtils.isEmpty(uwc) || !TextUtils.isEmpty(upc)) {
            CacheSettingBean.DataBean.CacheBean cache = data.getCache();
            if (cache == null) {
                VrLog.logFormat("%s cache is null", VrLog.MODULE_VIDEO_CACHE);
                return;
            }
            String url = cache.getAnimation_file_url();
            VrLog.logFormat("%s video %s", VrLog.MODULE_VIDEO_CACHE, url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The preload tag joins both codes and lowercases them, so the codes W1 and P2 give
            // w1p2.
            String tag = (uwc + upc).toLowerCase();
            ServiceHolder.getInstance().preload(tag, url, new ServiceHolder.Callback() {
                @Override
                public void onLoading(int progress) {
                    // Logs only progress values that are multiples of ten, such as 0, 10 and 100.
                    if (progress % 10 == 0) {
                        VrLog.logFormat("%s onLoading progress %s", VrLog.MODULE_VIDEO_CACHE, progress);
                    }
                }

                @Override
                public void onSuccess() {
                    VrLog.logFormat("%s onSuccess", VrLog.MODULE_VIDEO_CACHE);
                }

                @Override
                public void onFailed() {
                    VrLog.logFormat("%s onFailed", VrLog.MODULE_VIDEO_CACHE);
                }
            });
        }
    }

    @Override
    public void onPageLoadedHeaders(WebView view, String url, Map<String, String> headers) {
        if (delegate == null) {
            return;
        }
        delegate.onPageLoadedHeaders(view, url, headers);
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        if (delegate == null) {
            return;
        }
        delegate.onPageLoaded(view, url);
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        if (delegate != null) {
            delegate.setHeaders(headers);
        }
    }

    @Override
    public void setHeadersWithCallback(Map<String, String> headers, CacheCallbacks.PreloadCallback callback) {
        if (delegate != null) {
            delegate.setHeadersWithCallback(headers, callback);
        }
    }

    @Override
    public void cacheData(CacheSettingBean.DataBean cacheSetting) {
        // Checks the argument, which shadows the field of the same name, so a null data block is
        // ignored here.
        if (delegate != null && cacheSetting != null) {
            delegate.cacheData(cacheSetting);
        }
    }

    @Override
    public void trimCache() {
        if (delegate == null) {
            return;
        }
        delegate.trimCache();
    }

    @Override
    public File getCacheDir() {
        if (delegate == null) {
            return null;
        }
        return delegate.getCacheDir();
    }

    @Override
    public void putValue(String key, String value) {
        if (delegate == null) {
            return;
        }
        delegate.putValue(key, value);
    }

    @Override
    public void clearCache() {
        // Does not go through the delegate, so clearing runs even while caching is disabled.
        CacheCleaner.getInstance().clear();
    }

    public CacheSettingBean getCacheSetting() {
        return cacheSetting;
    }

    public void saveConfig(String config, Context context) {
        // The old delegate is dropped and caching is disabled before parsing, so if parsing or
        // saving throws, the manager stays disabled with no delegate.
        if (delegate != null) {
            delegate = null;
            enabled = false;
        }

        try {
            CacheSettingBean settingBean = new Gson().fromJson(config, CacheSettingBean.class);
            // The raw text is persisted only when it parses to a bean with a data block. It goes
            // to the SDK's shared storage once the SDK is initialized, and to VrManager's storage
            // otherwise.
            if (settingBean != null && settingBean.getData() != null) {
                if (VrSdk.isInitialized()) {
                    long time = VrSdk.getSharedUtil().save(null, null, config);
                    VrLog.logFormat("%s to save config success %s", "vr_cache", time);
                } else {
                    long time = VrManager.getStorage().save(null, null, config);
                    VrLog.logFormat("%s to save config success %s", "vr_cache", time);
                }
            }
            // Runs even when nothing was saved; a null bean makes applyConfig return at once and
            // keeps the previous setting.
            applyConfig(context, settingBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not clear an existing delegate first, so a direct call with caching disabled leaves any
     * earlier delegate in place while isEnabled turns false.
     */
    public void applyConfig(Context context, CacheSettingBean config) {
        if (config == null) {
            return;
        }
        cacheSetting = config;
        CacheSettingBean.ConfigBean c = config.getConfig();
        if (c != null) {
            enabled = c.isAndroid_cache_enable();
            if (enabled) {
                // The Android cache tag becomes the query parameter name that CacheKeyHelper looks
                // for, and obj and at3d are added as key parts. Without a context, no delegate is
                // built even though enabled stays true.
                String tag = c.getCache_tag().getAndroid();
                int size = c.getMax_size();
                long time = c.getMax_time();
                ProxyConfig proxyConfig = new ProxyConfig();
                proxyConfig.addKeyPart("obj").addKeyPart("at3d");
                if (context != null) {
                    setDelegate(new VrCacheData.Builder(context)
                            .setMaxSize(size)
                            .setMaxTime(time)
                            .setProxyConfig(proxyConfig)
                            .setKeyHelper(new CacheKeyHelper(tag))
                            .withDefaults()
                            .setLimits(ProxyDefaults.getHeaderNames(), ProxyDefaults.getFileTypes()));
                }


            }
        }

        // Starts caching the setting's data under the same conditions that allow a delegate to be
        // built; cacheData still skips a null delegate or a null data block.
        if (c != null && enabled && context != null) {
            cacheData(cacheSetting.getData());
        }
    }

    @Override
    public OkHttpClient getHttpClient() {
        if (delegate == null) {
            return null;
        }
        return delegate.getHttpClient();
    }

}
