package com.cydetec.common.vr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calroto.vr.R;
import com.cydetec.common.vr.bridge2.HybridBridge;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.server.WebViewServer;
import com.cydetec.common.vr.webview.VrWebviewActivity;
import com.galdarix.uhome.mall.application.init.RSSdkInit;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;

/**
 * Test support: the VR page opened as the app opens it, in the one process Robolectric runs for the app's two. The
 * :vr process starts (its MallApplication runs RSSdkInit.initialize), openRSVR comes (openVr also inits the host side),
 * the host's WebViewServer and the WebViewInProcessService it binds run and can be bound as Android would, then the
 * started VrWebviewActivity opens. The page calls HybridBridgeLJ as its script does; the answers are the
 * "javascript:" URLs the app loads into the page's WebView.
 */
public class VrPageRule extends ExternalResource {
    public Application app;
    public Intent started;
    public ActivityController<VrWebviewActivity> controller;
    public VrWebviewActivity activity;
    public VrView vrView;
    public WebView webView;
    public ServiceController<WebViewServer> server;
    public ServiceController<WebViewInProcessService> inProcess;

    /** Sends openRSVR for the url as the app's pages do and opens the VR screen it starts. */
    public VrPageRule open(String url) throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshLocalBroadcasts();
        ShadowApplication.setProcessName(app.getPackageName() + ":vr");
        RSSdkInit.initialize(app);
        String message = new JSONObject().put("url", url).toString();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("openRSVR").putExtra("messageData", message));
        idle();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started == null && i.getComponent() != null && VrWebviewActivity.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        if (started == null) throw new AssertionError("openRSVR started no VR screen");
        inProcess = Robolectric.buildService(WebViewInProcessService.class);
        server = Robolectric.buildService(WebViewServer.class);
        bindable(inProcess.get());
        bindable(server.get());
        inProcess.create();
        server.create().startCommand(0, 1);
        controller = Robolectric.buildActivity(VrWebviewActivity.class, started).setup();
        idle();
        activity = controller.get();
        vrView = activity.findViewById(R.id.vrView);
        webView = vrView.getWebView();
        return this;
    }

    /** The page's script calling HybridBridgeLJ.callAndBackfeed({actionUrl, functionName}). */
    public void call(String actionUrl, String functionName) throws Exception {
        HybridBridge bridge = (HybridBridge) shadowOf(webView).getJavascriptInterface("HybridBridgeLJ");
        bridge.callAndBackfeed(new JSONObject().put("actionUrl", actionUrl).put("functionName", functionName).toString());
        idle();
    }

    /** The last URL the app loaded into the page, e.g. its answer "javascript:cb('1')". */
    public String answer() {
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric keeps static fields from test to test, and LocalBroadcastManager's instance keeps the Application of
     * the test that made it (receivers then get that one as their context): a new process starts with none.
     */
    private static void freshLocalBroadcasts() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void bindable(Service service) {
        Intent bind = new Intent(app, service.getClass());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
    }

    @Override
    protected void after() {
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        if (server != null) server.destroy();
        if (inProcess != null) inProcess.destroy();
        idle();
        freshLocalBroadcasts();
    }
}
