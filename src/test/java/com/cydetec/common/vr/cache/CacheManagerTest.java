/*
 * Tests the page resource cache end to end against a local HttpServer. setUp starts the server,
 * which counts requests per URI in hits, gzips every .gz.js body and answers 404 for any path
 * containing "missing". It then hands the in-process service its start data so that CacheManager
 * is configured, and builds a VrView whose WebViewClient the tests call directly through load. The
 * tests check that a tagged page is fetched once and then served from the cache, that preload
 * reports whether every URL got cached, and that a works cache setting stores its opening
 * animation and panorama faces. Cache work finishes asynchronously, so several tests poll: they
 * idle the main looper and sleep between checks.
 */
package com.cydetec.common.vr.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.bridge.VrManager;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.bean.CacheSettingBean;
import com.cydetec.common.vr.util.ServiceHolder;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static final String PAGE = "<html><body>room</body></html>";
    /**
     * Keyed by the request URI as the server sees it. It is concurrent because the server's
     * handler thread writes while the test thread reads.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private HttpServer server;
    private String base;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back into base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(exchange.getRequestURI().toString(), 1, Integer::sum); // the cache tag never reaches the server
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            // .gz.js bodies are sent compressed with a content-encoding header, so the cache has
            // to give back the unzipped page.
            if (path.endsWith(".gz.js")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("content-encoding", "gzip");
            }
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html" : "application/javascript");
            // The length sent is that of the body actually written, which is the compressed one
            // for .gz.js.
            exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // base ends with a slash so that tests can append relative paths.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("vr.api", base); // the start-up config the :vr process also asks for
        // the :vr process gets its start data (message 99999), as WebViewServer sends it, and sets up its cache
        WebViewInProcessService service = Robolectric.buildService(WebViewInProcessService.class).create().get();
        service.sendMessage(MessageUtils.createMessage(99999, VrManager.getStaticDataString()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VrView vrView = new VrView(activity);
        // setUpWebView installs the WebViewClient that load later fetches through the WebView's
        // shadow.
        vrView.setUpWebView(activity);
        webView = vrView.getWebView();
    }

    @After
    public void tearDown() {
        // Clearing the property and stopping the server keep one test's start-up config and port
        // from reaching the next test.
        System.clearProperty("vr.api");
        server.stop(0);
    }

    @Test
    public void aSecondLoadOfATaggedPageComesFromTheCache() throws Exception {
        String url = base + "vr/room.html?realseeproxycache";
        assertEquals(PAGE, read(load(url)));
        assertEquals(PAGE, read(load(url)));
        // Two loads but a single hit under the bare path: the second load came from the cache.
        assertEquals(Integer.valueOf(1), hits.get("/vr/room.html"));
    }

    @Test
    public void untaggedPagesAreLeftToTheWebViewAndCachedBodiesAreReadUnzipped() throws Exception {
        // shouldInterceptRequest returns null for an untagged page, which leaves the fetch to the
        // WebView.
        assertNull(load(base + "vr/plain.html"));
        // The untagged .gz.js load still reaches the cache: its stream is closed unread, yet
        // openStream afterwards yields the page already decompressed.
        load(base + "vr/app.gz.js").getData().close();
        assertEquals(PAGE, read(CacheManager.getInstance().openStream(base + "vr/app.gz.js")));
    }

    @Test
    public void preloadAnswersWhetherEveryUrlIsNowCached() throws Exception {
        // One URL that gets cached makes preload answer true. The later load is then served from
        // the cache, so the server counts one request.
        assertTrue(preload(Collections.singletonMap("0", base + "vr/a.js")));
        assertEquals(PAGE, read(load(base + "vr/a.js")));
        assertEquals(Integer.valueOf(1), hits.get("/vr/a.js"));
        Map<String, String> urls = new ConcurrentHashMap<>();
        urls.put("0", base + "vr/b.js");
        urls.put("1", base + "vr/missing.js");
        // A single 404 URL in the map makes preload answer false for the whole map.
        assertEquals(false, preload(urls));
    }

    @Test
    public void aWorksCacheSettingBringsItsOpeningAnimationAndPanoramaFaces() throws Exception {
        String face = base + "pano/0_left.jpg";
        // The setting turns caching on, names the tag, and gives work code W1 and plan code P2
        // together with an animation URL and one panorama face.
        CacheManager.getInstance().applyConfig(webView.getContext(), new Gson().fromJson("{\"config\":{\"android_cache_enable\":true,"
                + "\"cache_tag\":{\"android\":\"realseeproxycache\"}},\"data\":{\"union_work_code\":\"W1\",\"union_plan_code\":\"P2\","
                + "\"cache\":{\"animation_file_url\":\"" + base + "intro.mp4\",\"panorama\":{\"list\":[{\"left\":\"" + face + "\"}]}}}}",
                CacheSettingBean.class));
        CacheManager.getInstance().cachePanoramas();
        // The directory key w1p2 matches the setting's W1 and P2 in lower case.
        File video = new File(ServiceHolder.getInstance().getVideoDir("w1p2"), "intro.mp4");
        // Polls up to 500 times, about 20 ms apart (roughly 10 s), until the video holds the full
        // page and the face is cached. Each round idles the main looper so that callbacks posted
        // there can run.
        for (int n = 0; n < 500 && (video.length() < PAGE.length() || !cached(face)); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(PAGE, read(new FileInputStream(video)));
        assertEquals(PAGE, read(CacheManager.getInstance().openStream(face)));
    }

    @Test
    public void anOpeningAnimationTheServerLacksIsNotStored() throws Exception {
        // The animation URL contains "missing", so the server answers it with a 404.
        CacheManager.getInstance().applyConfig(webView.getContext(), new Gson().fromJson("{\"config\":{\"android_cache_enable\":true,"
                + "\"cache_tag\":{\"android\":\"realseeproxycache\"}},\"data\":{\"union_work_code\":\"W1\",\"union_plan_code\":\"P2\","
                + "\"cache\":{\"animation_file_url\":\"" + base + "missing.mp4\"}}}", CacheSettingBean.class));
        CacheManager.getInstance().cachePanoramas();
        File video = new File(ServiceHolder.getInstance().getVideoDir("w1p2"), "missing.mp4");
        for (int n = 0; n < 100 && !video.exists(); n++) { // 2 s for the answer to be written
            Thread.sleep(20);
        }
        // One hit shows that the download was tried; the file's absence shows that the 404 body
        // was not stored.
        assertEquals(Integer.valueOf(1), hits.get("/missing.mp4"));
        assertFalse(video.exists());
    }

    /**
     * A non-null stream from openStream counts as cached; try-with-resources closes the stream
     * when there is one.
     */
    private static boolean cached(String url) throws IOException {
        try (InputStream in = CacheManager.getInstance().openStream(url)) {
            return in != null;
        }
    }

    /** What the page's script gets from /preload: "1" when all are cached. */
    private static boolean preload(Map<String, String> urls) throws InterruptedException {
        // The one-element array lets the callback lambda store its answer; null means no answer
        // has come yet.
        Boolean[] result = new Boolean[1];
        CacheManager.getInstance().setHeadersWithCallback(urls, success -> result[0] = success);
        for (int n = 0; n < 500 && result[0] == null; n++) { // up to 10 s
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If no answer arrives within the wait, result[0] is still null, and unboxing it into the
        // boolean return fails the test with a NullPointerException.
        return result[0];
    }

    /** The WebView asking its client for a resource of the page. */
    private WebResourceResponse load(String url) {
        // Calls the client directly, as the WebView would, with a minimal GET request.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        return client.shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // Only .html URLs count as main-frame loads.
            public boolean isForMainFrame() { return url.endsWith(".html"); }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.singletonMap("User-Agent", "test"); }
        });
    }

    private static String read(WebResourceResponse response) throws IOException {
        return read(response.getData());
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream i = in) {
            // Reads one byte at a time until -1. The try block closes the stream it was given.
            for (int n; (n = i.read()) >= 0; ) out.write(n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
