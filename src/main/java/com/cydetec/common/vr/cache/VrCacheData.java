/*
 * Serves WebView GET requests for cacheable URLs through a disk-backed OkHttp client, and preloads
 * resources into that same cache. Builder fills defaults; the constructor takes one okhttp3.Cache
 * per directory and registers it with CacheCleaner. A request flows isCacheable → newRequest (tag
 * stripped, extra headers added) → fetch, which wraps the OkHttp response in a
 * WebResourceResponse. preload does the same asynchronously and drains the body. Page headers,
 * putValue and the page URL feed later requests through extraHeaders and pageUrl, and cacheData
 * keeps the panorama data read by cachePanoramas, getPanorama and getInitial.
 */
package com.cydetec.common.vr.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.cache.proxy.CacheKeyHelper;
import com.cydetec.common.vr.cache.proxy.ProxyConfig;
import com.cydetec.common.vr.cache.util.DiskCacheReader;
import com.cydetec.common.vr.cache.util.MimeUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;
import okio.Okio;

/**
 * The WebView resource cache. Requests for cacheable resources (URLs carrying the cache tag, the
 * configured file types and key parts) go through an OkHttp client with an okhttp3.Cache on disk,
 * so a resource is downloaded once and then served from disk for max_time seconds, also offline.
 * The disk format is OkHttp's, which DiskCacheReader reads directly.
 */
public class VrCacheData implements CacheService {

    /**
     * Subfolder of the app cache directory; every instance uses the same one, so they all share
     * one entry in CACHES.
     */
    private static final String CACHE_DIR = "vr_http_cache";
    /**
     * Bytes per MB, as a long, so maxSize * MB is computed in long: 300 MB gives 314572800 bytes.
     */
    private static final long MB = 1024L * 1024L;
    /**
     * Used by Builder.withDefaults when the size is zero or less.
     */
    private static final int DEFAULT_MAX_SIZE_MB = 300;
    /**
     * Seven days in seconds: 7 × 24 × 60 × 60 = 604800.
     */
    private static final long DEFAULT_MAX_TIME_S = 7 * 24 * 60 * 60L;
    /**
     * One okhttp3.Cache per directory: OkHttp allows only one cache instance on a directory.
     */
    private static final Map<String, Cache> CACHES = new HashMap<>();

    private final File cacheDir;
    /**
     * Entry lifetime in seconds; it is used both as max-age in the rewritten Cache-Control header
     * and as the cut-off in trimCache.
     */
    private final long maxTime;
    private final ProxyConfig proxyConfig;
    private final CacheKeyHelper keyHelper;
    /**
     * Both sets hold lowercased values, so lookups lowercase the candidate before calling
     * contains.
     */
    private final Set<String> headerNames = new HashSet<>();
    private final Set<String> fileTypes = new HashSet<>();
    private final Cache cache;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Headers added to every cache request by newRequest. onPageLoadedHeaders fills it with
     * allowed names only, and putValue with any name. A ConcurrentHashMap, so it can be read while
     * another thread updates it.
     */
    private final Map<String, String> extraHeaders = new ConcurrentHashMap<>();
    /**
     * Set by cacheData. Readers copy it into a local first, so one call works on a single
     * snapshot.
     */
    private volatile CacheSettingBean.DataBean data;
    private volatile boolean debug;
    /**
     * Last page URL, from onPageLoaded or onPageLoadedHeaders; preload sends it as Referer.
     */
    private volatile String pageUrl;

    private VrCacheData(Builder builder) {
        // Built from the cache dir of the application context (see Builder), so the path is the
        // same for every instance in the process.
        cacheDir = new File(builder.context.getCacheDir(), CACHE_DIR);
        maxTime = builder.maxTime;
        proxyConfig = builder.proxyConfig;
        keyHelper = builder.keyHelper;
        // Names and types are lowercased once here, so request headers and extensions are matched
        // case-insensitively.
        for (String name : builder.headerNames) {
            headerNames.add(name.toLowerCase());
        }
        for (String type : builder.fileTypes) {
            fileTypes.add(type.toLowerCase());
        }
        // The lookup and creation happen under the lock, so two instances built at once cannot
        // open two caches on one directory. The first instance's maxSize wins: a later Builder
        // with another size reuses the existing cache.
        synchronized (CACHES) {
            Cache shared = CACHES.get(cacheDir.getAbsolutePath());
            if (shared == null) {
                shared = new Cache(cacheDir, builder.maxSize * MB);
                CACHES.put(cacheDir.getAbsolutePath(), shared);
            }
            cache = shared;
        }
        // Lets clearCache, through CacheCleaner, evict this cache; a repeated registration is
        // ignored.
        CacheCleaner.getInstance().register(cache);
        client = new OkHttpClient.Builder()
                .cache(cache)
                .addNetworkInterceptor(chain -> {
                    // Every response fetched for the cache is kept for max_time, whatever the
                    // server says about caching.
                    Response response = chain.proceed(chain.request());
                    // Failed responses and non-GET requests keep the server's own headers.
                    if (!response.isSuccessful() || !"GET".equals(chain.request().method())) {
                        return response;
                    }
                    return response.newBuilder()
                            .removeHeader("Pragma")
                            .removeHeader("Expires")
                            .header("Cache-Control", "public, max-age=" + maxTime)
                            .build();
                })
                .build();
    }

    /**
     * True for http(s) URLs with the cache tag, a cached file type or a configured key part.
     */
    public boolean isCacheable(String url) {
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
            return false;
        }
        // Any one test suffices: the cache tag in the URL, an extension in fileTypes, or a
        // ProxyConfig key part (skipped when proxyConfig is null).
        return keyHelper.hasProxyParam(url)
                || fileTypes.contains(MimeUtils.getExtension(url))
                || (proxyConfig != null && proxyConfig.matches(url));
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Only GET goes through the cache; null means this cache does not answer the request.
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        String url = request.getUrl().toString();
        if (!isCacheable(url)) {
            return null;
        }
        // newRequest sets extraHeaders first. The WebView's allowed headers are then set with
        // header(), which replaces a same-named value, so for example the request's own User-Agent
        // wins over a stored one.
        Request.Builder builder = newRequest(url);
        Map<String, String> headers = request.getRequestHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Only names in headerNames pass, compared lowercased; every other request header
                // is dropped.
                if (header.getKey() != null && header.getValue() != null
                        && headerNames.contains(header.getKey().toLowerCase())) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return fetch(builder.build(), url);
    }

    @Override
    public WebResourceResponse interceptUrl(String url) {
        // Same path as interceptRequest for a bare URL: no WebView headers, only extraHeaders.
        if (!isCacheable(url)) {
            return null;
        }
        return fetch(newRequest(url).build(), url);
    }

    private Request.Builder newRequest(String url) {
        // The cache tag is stripped before building the request, so the key OkHttp stores under is
        // the untagged URL, which openStream also looks up. Request.Builder.url throws
        // IllegalArgumentException for a URL OkHttp cannot parse.
        Request.Builder builder = new Request.Builder().url(keyHelper.stripProxyParam(url));
        for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private WebResourceResponse fetch(Request request, String url) {
        try {
            // Synchronous call on the calling thread. OkHttp answers from disk while the stored
            // entry is fresh, otherwise from the network through the interceptor.
            Response response = client.newCall(request).execute();
            ResponseBody body = response.body();
            // Closed here because nobody else will read this response, which releases its
            // connection or cache entry.
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            // Type and charset come from Content-Type: "text/css; charset=utf-8" gives mime
            // "text/css" and encoding "UTF-8". Without Content-Type the URL's extension decides,
            // and failing that a generic binary type is used.
            String mime = null;
            String encoding = null;
            MediaType type = body.contentType();
            if (type != null) {
                mime = type.type() + "/" + type.subtype();
                encoding = type.charset() != null ? type.charset().name() : null;
            }
            if (mime == null) {
                mime = MimeUtils.getMimeTypeFromUrl(url);
            }
            if (mime == null) {
                mime = "application/octet-stream";
            }
            // Headers.get returns the last value of a repeated name, so each name keeps one value
            // in this map.
            Map<String, String> headers = new HashMap<>();
            Headers responseHeaders = response.headers();
            for (String name : responseHeaders.names()) {
                headers.put(name, responseHeaders.get(name));
            }
            if (debug) {
                // networkResponse is null when OkHttp answered from the cache without using the
                // network.
                CacheLogger.log((response.networkResponse() == null ? "hit " : "fetched ") + url);
            }
            // WebResourceResponse rejects an empty reason phrase, and HTTP/2 responses carry an
            // empty message, hence the "OK" fallback.
            String reason = TextUtils.isEmpty(response.message()) ? "OK" : response.message();
            // The body stream is handed over open for the reader to consume and close. OkHttp
            // writes the cache entry as this stream is read to its end.
            return new WebResourceResponse(mime, encoding, response.code(), reason, headers, body.byteStream());
        } catch (IOException | IllegalArgumentException e) {
            // Any failure, including an unparsable URL, yields null, so the request is not served
            // from this cache.
            CacheLogger.log("fetch failed " + url + " " + e.getMessage());
            return null;
        }
    }

    /**
     * Downloads url into the cache in the background; selector names what asked for it (a /preload
     * index, "panorama").
     */
    @Override
    public void cacheRequest(String url, Map<String, String> header, String selector) {
        // No completion hook here, so a failure is only logged.
        preload(url, header, selector, null);
    }

    /**
     * Every path calls done exactly once: on an empty or non-http URL, an unparsable URL, a
     * network failure, or a response. setHeadersWithCallback relies on this to count down.
     */
    private void preload(final String url, Map<String, String> header, final String selector, final PreloadCallback done) {
        if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http")) {
            if (done != null) {
                done.onDone(false);
            }
            return;
        }
        Request.Builder builder;
        try {
            builder = newRequest(url);
        } catch (IllegalArgumentException e) {
            if (done != null) {
                done.onDone(false);
            }
            return;
        }
        // Per-call headers are set after extraHeaders and replace same-named ones.
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        // pageUrl is sent as Referer unless extraHeaders already holds one. Being set last, it
        // also replaces a Referer passed in header.
        if (pageUrl != null && !extraHeaders.containsKey("Referer")) {
            builder.header("Referer", pageUrl);
        }
        // enqueue runs the callbacks on OkHttp's dispatcher threads, not the main thread, so done
        // runs there too.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CacheLogger.log("preload failed " + selector + " " + url + " " + e.getMessage());
                if (done != null) {
                    done.onDone(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                // The entry is committed to disk once the whole body has been read.
                try (ResponseBody body = response.body()) {
                    if (body != null) {
                        // Reading to the end into a blackhole discards the bytes but lets OkHttp
                        // finish the cache entry. try-with-resources closes the body even when
                        // reading throws.
                        body.source().readAll(Okio.blackhole());
                    }
                    // ok stays false when reading throws, even for a 200 response.
                    ok = response.isSuccessful();
                } catch (IOException e) {
                    CacheLogger.log("preload read failed " + url + " " + e.getMessage());
                }
                if (debug) {
                    CacheLogger.log("preloaded " + selector + " " + url + " " + ok);
                }
                if (done != null) {
                    done.onDone(ok);
                }
            }
        });
    }

    /**
     * Internal completion hook of preload, called on OkHttp threads;
     * CacheCallbacks.PreloadCallback is only reached through deliver on the main thread.
     */
    private interface PreloadCallback {
        void onDone(boolean ok);
    }

    @Override
    public OkHttpClient getHttpClient() {
        // The client carries the shared cache and the max-age interceptor, so calls made through
        // it also fill and use the cache.
        return client;
    }

    /**
     * Downloads the six faces of every panorama of the current data.
     */
    @Override
    public void cachePanoramas() {
        // A local copy, so a concurrent cacheData cannot swap the data between the null checks and
        // the loop.
        CacheSettingBean.DataBean current = data;
        if (current == null || current.getCache() == null || current.getCache().getPanorama() == null
                || current.getCache().getPanorama().getList() == null) {
            return;
        }
        for (CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean faces : current.getCache().getPanorama().getList()) {
            // Missing faces come through as null URLs, which preload rejects without sending a
            // request.
            for (String url : faceUrls(faces)) {
                cacheRequest(url, null, "panorama");
            }
        }
    }

    /**
     * Fixed order: left, right, back, front, up, down. A null faces gives an empty list.
     */
    private static List<String> faceUrls(CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean faces) {
        List<String> urls = new ArrayList<>();
        if (faces != null) {
            urls.add(faces.getLeft());
            urls.add(faces.getRight());
            urls.add(faces.getBack());
            urls.add(faces.getFront());
            urls.add(faces.getUp());
            urls.add(faces.getDown());
        }
        return urls;
    }

    /**
     * The cached body of url, read straight from the cache files; null when it is not cached.
     */
    @Override
    public InputStream openStream(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Strips the tag the same way as newRequest, so the lookup uses the URL the entry was
        // stored under. DiskCacheReader reads OkHttp's files without going through the client.
        return DiskCacheReader.openEntry(cacheDir, keyHelper.stripProxyParam(url));
    }

    /**
     * Headers of the page's own request (for example User-Agent) are reused for cache requests.
     */
    @Override
    public void onPageLoadedHeaders(WebView webView, String url, Map<String, String> headers) {
        // Stored even when headers is null, so preload can still send it as Referer.
        pageUrl = url;
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Only allowed names are kept. They are sent with every later cache request until
                // the page sends them again or putValue replaces or removes them.
                if (header.getKey() != null && header.getValue() != null
                        && headerNames.contains(header.getKey().toLowerCase())) {
                    extraHeaders.put(header.getKey(), header.getValue());
                }
            }
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        // Also set here, so pageUrl follows the last loaded page either way.
        pageUrl = url;
        if (debug) {
            CacheLogger.log("page loaded " + url + " cache size " + sizeOrZero());
        }
    }

    /**
     * Cache.size reads disk state and can throw; zero lets the debug line still be written.
     */
    private long sizeOrZero() {
        try {
            return cache.size();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Preloads the URLs that are the map's values.
     */
    @Override
    public void setHeaders(Map<String, String> headers) {
        // Each entry starts one background download: the value is the URL, and the key only labels
        // log lines. A null or empty value is rejected by preload's URL check.
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            cacheRequest(entry.getValue(), null, entry.getKey());
        }
    }

    /**
     * Preloads the URLs that are the map's values and tells the callback, on the main thread,
     * whether all of them are now cached.
     */
    @Override
    public void setHeadersWithCallback(Map<String, String> headers, final CacheCallbacks.PreloadCallback callback) {
        // A null or empty map reports false, not true.
        if (headers == null || headers.isEmpty()) {
            deliver(callback, false);
            return;
        }
        // remaining counts outstanding downloads; the one that brings it to 0 delivers, so the
        // callback fires once, after all of them. For example, three URLs with one failure count 3
        // → 2 → 1 → 0 and deliver false.
        final AtomicInteger remaining = new AtomicInteger(headers.size());
        final AtomicBoolean allOk = new AtomicBoolean(true);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            preload(entry.getValue(), null, entry.getKey(), ok -> {
                if (!ok) {
                    allOk.set(false);
                }
                if (remaining.decrementAndGet() == 0) {
                    deliver(callback, allOk.get());
                }
            });
        }
    }

    /**
     * Posted to the main looper because preload completes on OkHttp threads; a null callback is
     * ignored.
     */
    private void deliver(final CacheCallbacks.PreloadCallback callback, final boolean success) {
        if (callback != null) {
            mainHandler.post(() -> callback.onResult(success));
        }
    }

    /**
     * Keeps the data block (panoramas, initial view) and starts caching its panoramas.
     */
    @Override
    public void cacheData(CacheSettingBean.DataBean panoConfigs) {
        // Replaces any earlier data. The volatile write is seen by later getPanorama and
        // getInitial calls on any thread.
        data = panoConfigs;
        cachePanoramas();
    }

    @Override
    public File getCacheDir() {
        return cacheDir;
    }

    @Override
    public void setDebugMode(boolean isDebug) {
        debug = isDebug;
    }

    @Override
    public void clearCache() {
        // Goes through CacheCleaner, so every registered cache is emptied, not only this
        // instance's.
        CacheCleaner.getInstance().clear();
    }

    /**
     * Drops the entries stored longer ago than max_time.
     */
    @Override
    public void trimCache() {
        // Cut-off in milliseconds: with maxTime 604800 it is now minus 604800000 ms.
        long oldest = System.currentTimeMillis() - maxTime * 1000;
        try {
            // urls() walks OkHttp's entries, and Iterator.remove evicts the current one.
            Iterator<String> urls = cache.urls();
            while (urls.hasNext()) {
                String url = urls.next();
                // OkHttp names an entry's metadata file as the hex MD5 of its URL plus ".0". Its
                // modification time stands for when the entry was stored.
                File meta = new File(cacheDir, ByteString.encodeUtf8(url).md5().hex() + ".0");
                if (meta.exists() && meta.lastModified() < oldest) {
                    urls.remove();
                }
            }
            // Writes the removals to the cache journal.
            cache.flush();
        } catch (IOException e) {
            CacheLogger.log("trim failed " + e.getMessage());
        }
    }

    /**
     * A header sent with every cache request; a null value removes it.
     */
    @Override
    public void putValue(String key, String value) {
        // Unlike onPageLoadedHeaders, any header name is accepted here.
        if (key == null) {
            return;
        }
        if (value == null) {
            extraHeaders.remove(key);
        } else {
            extraHeaders.put(key, value);
        }
    }

    /**
     * The faces of the panorama the work opens with (its initial pano_index), else of the first.
     */
    public CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean getPanorama() {
        CacheSettingBean.DataBean current = data;
        if (current == null || current.getCache() == null || current.getCache().getPanorama() == null) {
            return null;
        }
        List<CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean> list = current.getCache().getPanorama().getList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // When list indexes are 0, 1, 2 and pano_index is 2, the third item is returned. With no
        // match, or no initial block, the first item is returned.
        if (current.getInitial() != null) {
            for (CacheSettingBean.DataBean.CacheBean.PanoramaBean.ListBean faces : list) {
                if (faces.getIndex() == current.getInitial().getPano_index()) {
                    return faces;
                }
            }
        }
        return list.get(0);
    }

    public CacheSettingBean.DataBean.InitialBean getInitial() {
        CacheSettingBean.DataBean current = data;
        return current != null ? current.getInitial() : null;
    }

    public static class Builder {
        private final Context context;
        private int maxSize;
        private long maxTime;
        private ProxyConfig proxyConfig;
        private CacheKeyHelper keyHelper;
        private Collection<String> headerNames;
        private Collection<String> fileTypes;

        public Builder(Context context) {
            // Keeps the application context when there is one, so the long-lived cache does not
            // hold on to an Activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /**
         * Disk limit in MB.
         */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * Lifetime of an entry in seconds.
         */
        public Builder setMaxTime(long maxTime) {
            this.maxTime = maxTime;
            return this;
        }

        public Builder setProxyConfig(ProxyConfig proxyConfig) {
            this.proxyConfig = proxyConfig;
            return this;
        }

        public Builder setKeyHelper(CacheKeyHelper keyHelper) {
            this.keyHelper = keyHelper;
            return this;
        }

        /**
         * Fills what is still unset: 300 MB, 7 days, the standard cache tag, ProxyDefaults.
         */
        public Builder withDefaults() {
            // Zero or less counts as unset, so setMaxSize(0) ends up as 300 MB.
            if (maxSize <= 0) {
                maxSize = DEFAULT_MAX_SIZE_MB;
            }
            if (maxTime <= 0) {
                maxTime = DEFAULT_MAX_TIME_S;
            }
            if (keyHelper == null) {
                keyHelper = new CacheKeyHelper(CacheKeyHelper.PROXY_PARAM);
            }
            if (headerNames == null) {
                headerNames = ProxyDefaults.getHeaderNames();
            }
            if (fileTypes == null) {
                fileTypes = ProxyDefaults.getFileTypes();
            }
            return this;
        }

        /**
         * The request headers passed on to the network and the file types cached without the tag.
         */
        public Builder setLimits(Collection<String> headerNames, Collection<String> fileTypes) {
            // Either may be null; withDefaults then fills that one from ProxyDefaults.
            this.headerNames = headerNames;
            this.fileTypes = fileTypes;
            return this;
        }

        public VrCacheData build() {
            // Defaults are applied on every build, so calling withDefaults beforehand is optional
            // and changes nothing already set.
            withDefaults();
            return new VrCacheData(this);
        }
    }
}
