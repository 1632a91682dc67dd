package com.dordero.eguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.ProcessLocalBroadcasts;
import com.cydetec.common.vr.backend.VrApiServer;
import com.cydetec.common.vr.bridge2.HybridBridge;
import com.cydetec.common.vr.floatview.DebugServiceTest;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.call.CallMethodHelper;
import com.galdarix.uhome.upprivacy.server.PrivacyServer;
import com.idlefish.flutterboost.FlutterBoost;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start command (see README): the manifest's Application, then the launcher activity or the one that
 * -Dactivity, -Daction, -Ddata and -Dextras (k=v;k=v; k:int=N puts an int) name, or a broadcast (-Dbroadcast=ACTION, or -Dlocal=ACTION
 * through LocalBroadcastManager, with the extras); then the steps of -Dthen (local:ACTION, broadcast:ACTION,
 * click:TEXT (on the topmost screen that shows it), back, stop, channel: the Flutter call -Dchannel, -Dmethod, -Dargs=JSON; action:NAME: a plugin action with
 * -Dargs; bridge:ACTION_URL: the VR page's bridge call; request:URL: the VR page's WebView asks for a resource; shortcut: the
 * user taps the shortcut pinned last; tap: the middle of the window the app added last; signin:ID: the user signs in; wait:MS), separated by ','. -Dsignedin=ID: signed in before. -Dprocess=:vr runs the app as that process,
 * -Dwechat=MESSAGE_EXT: WeChat sends the entry screen a request; -Dmemory=MB: the device's memory; -Dgrant=PERM,PERM grants permissions (SYSTEM_ALERT_WINDOW: the overlay switch); -Dvr.backend=DIR starts the VR API and telemetry stand-ins (their URL replaces
 * ${vr.api} in extras and steps); services the app starts are created and can be bound. Prints each screen
 * that opens with its visible texts and what it starts, and the top screen after each step; hands a closed screen's result
 * to the screen waiting for it; writes target/start.png of the top screen. -Dagreed=true: the user agreed to the privacy
 * policy on an earlier start; -Dgate.agreed=true: and to a shortcut's privacy gate;
 * -Dprivacy.policy=FILE starts the privacy server stand-in with that newest policy; -Ddebug=true: the debug screen's
 * switch was turned on. Windows the app adds through the WindowManager (float window, debug panel) are printed too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.App.class, shadows = {DebugServiceTest.ServiceTabHost.class, // the debug panel's tabs, outside an activity
        ProcessLocalBroadcasts.class}) // each process's own local broadcasts
public class Start {
    public static class App extends AgreedApplication {
        @Override
        protected boolean agreed() {
            return Boolean.getBoolean("agreed");
        }

        @Override
        protected void attachBaseContext(Context base) {
            if (System.getProperty("process") != null) ShadowApplication.setProcessName(base.getPackageName() + System.getProperty("process"));
            if (Boolean.getBoolean("debug")) base.getSharedPreferences("base_app", 0).edit().putBoolean("ck_app_debug", true).commit(); // the debug screen's switch
            if (Boolean.getBoolean("gate.agreed")) base.getSharedPreferences("PrivacyPolicy", 0).edit().putBoolean("key_privacy_accept", true).commit(); // a shortcut's privacy gate
            super.attachBaseContext(base);
        }
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Dialog> dialogsSeen = new ArrayList<>();
    private final List<View> windowsSeen = new ArrayList<>(); // windows the app adds through the WindowManager
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<String> created = new HashSet<>();
    private final Map<Activity, Activity> callers = new HashMap<>(); // screens started for a result, and who waits for it

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application " + app.getClass().getName());
        installServices(app);
        if (System.getProperty("vr.backend") != null) { // the VR API and telemetry stand-in servers, serving that folder
            System.setProperty("vr.api", VrApiServer.startWithSocket(new File(System.getProperty("vr.backend"))).getUrl());
            System.out.println("== VR API at " + System.getProperty("vr.api"));
        }
        PrivacyServer privacy = null;
        if (System.getProperty("privacy.policy") != null) { // the privacy server stand-in, serving that newest policy
            privacy = new PrivacyServer(new String(Files.readAllBytes(Paths.get(System.getProperty("privacy.policy"))), StandardCharsets.UTF_8));
            System.setProperty("upconfig.PrivacyServer", "{\"baseUrl\":\"" + privacy.getBaseUrl() + "\"}");
        }
        if (System.getProperty("signedin") != null) signIn(System.getProperty("signedin"));
        if (System.getProperty("grant") != null) shadowOf(app).grantPermissions(System.getProperty("grant").split(","));
        if (System.getProperty("memory") != null) { // the device's memory, in MB
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            memory.totalMem = Long.getLong("memory") * 1024 * 1024;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        }
        ShadowSettings.setCanDrawOverlays(System.getProperty("grant", "").contains("SYSTEM_ALERT_WINDOW")); // the overlay switch in Settings
        settle();
        String broadcast = System.getProperty("broadcast");
        if (System.getProperty("local") != null) {
            Intent b = intent(System.getProperty("local"));
            System.out.println("-> local broadcast " + b + " " + b.getExtras());
            LocalBroadcastManager.getInstance(app).sendBroadcast(b);
        } else if (System.getProperty("wechat") != null) { // WeChat sends its request, signed by its SDK, to the entry screen
            ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
            req.message = new WXMediaMessage();
            req.message.messageExt = System.getProperty("wechat");
            MMessageActV2.Args args = new MMessageActV2.Args();
            args.targetPkgName = app.getPackageName();
            args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
            args.token = "com.tencent.mm.openapi.token";
            args.content = "weixin://sendreq?appid=" + System.getProperty("wechat.appid", "wx");
            args.bundle = new Bundle();
            req.toBundle(args.bundle);
            System.out.println("-> WeChat sends " + req.message.messageExt);
            MMessageActV2.send(app, args);
            open(shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token));
        } else if (broadcast != null) {
            Intent b = intent(broadcast).setPackage(app.getPackageName());
            System.out.println("-> broadcast " + b);
            app.sendBroadcast(b);
        } else {
            Intent i = intent(System.getProperty("action", Intent.ACTION_MAIN));
            if (i.getComponent() == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(i.setPackage(app.getPackageName()), 0);
                if (r == null) {
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    r = app.getPackageManager().resolveActivity(i, 0);
                }
                i.setClassName(app, r.activityInfo.name);
            }
            open(i);
        }
        settle();
        for (String step : System.getProperty("then", "").split(",")) {
            if (step.isEmpty()) continue;
            System.out.println("-> " + step);
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("local:")) LocalBroadcastManager.getInstance(app).sendBroadcast(intent(arg));
            else if (step.startsWith("wait:")) Thread.sleep(Long.parseLong(arg));
            else if (step.startsWith("signin:")) signIn(arg);
            else if (step.startsWith("broadcast:")) app.sendBroadcast(new Intent(arg).setPackage(app.getPackageName()));
            else if (step.startsWith("click:")) clickOnTopmost(arg);
            else if (step.equals("back")) topActivity().onBackPressed();
            else if (step.equals("stop")) screens.get(screens.size() - 1).pause().stop();
            else if (step.equals("channel")) callChannel();
            else if (step.startsWith("action:")) callAction(arg);
            else if (step.equals("tap")) tapWindow();
            else if (step.equals("shortcut")) { // the user taps the shortcut pinned last on the home screen
                List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
                open(pinned.get(pinned.size() - 1).getIntent());
            }
            else if (step.startsWith("bridge:")) callBridge(arg);
            else if (step.startsWith("request:")) request(vrApi(arg));
            settle();
            if (top() != null && !topActivity().isFinishing()) print("after " + step, top());
            for (View w : windowsSeen) if (w.isAttachedToWindow()) print("window " + w.getClass().getName(), w);
        }
        if (privacy != null) System.out.println("== the privacy server got the agreements " + privacy.getAgreements());
        View top = top();
        if (top != null && top.getWidth() > 0) {
            Bitmap bmp = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
            top.draw(new Canvas(bmp));
            try (FileOutputStream o = new FileOutputStream("target/start.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            System.out.println("== wrote target/start.png of the top screen");
        }
    }

    private static void signIn(String id) {
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("token", "refresh", id, id, Long.MAX_VALUE), new UserInfo(id, id, id, ""));
    }

    /** Calls -Dmethod with -Dargs (JSON) on the Flutter channel -Dchannel, as the Dart side does. */
    private static void callChannel() throws Exception {
        String args = System.getProperty("args");
        Object arguments = args == null ? null : args.startsWith("{") ? toMap(new JSONObject(args)) : new JSONTokener(args).nextValue();
        boolean[] answered = {false};
        boolean handled = FlutterBoost.instance().getEngine().getDartExecutor().invokePlatformMethod(System.getProperty("channel"),
                System.getProperty("method"), arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answered[0] = true;
                        System.out.println("<- result " + result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        System.out.println("<- error " + code + " " + message + " " + details);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("<- not implemented");
                    }
                });
        if (!handled) System.out.println("<- no handler on " + System.getProperty("channel"));
        for (int n = 0; n < 300 && handled && !answered[0]; n++) { // an answer may come from the app's threads
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Calls the plugin action NAME with -Dargs (JSON) through the plugin core, as a Dart page's call arrives. */
    private void callAction(String name) throws Exception {
        JSONObject params = new JSONObject(System.getProperty("args", "{}"));
        CallMethodHelper.getCallMethod(PluginPlatform.Flutter).callMethod("Start", name, params, topActivity(), new CallMethodCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println("<- result " + data);
            }

            @Override
            public void onError(String code, String message, JSONObject data) {
                System.out.println("<- error " + code + " " + message + " " + data);
            }

            @Override
            public void notImplemented() {
                System.out.println("<- not implemented");
            }
        });
    }

    /** The page's script calling HybridBridgeLJ.callAndBackfeed with ACTION_URL; prints the answer the app loads into the page. */
    private void callBridge(String actionUrl) throws Exception {
        WebView web = find(topActivity().getWindow().getDecorView(), WebView.class);
        HybridBridge bridge = (HybridBridge) shadowOf(web).getJavascriptInterface("HybridBridgeLJ");
        bridge.callAndBackfeed(new JSONObject().put("actionUrl", actionUrl).put("functionName", "answer").toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        System.out.println("<- " + shadowOf(web).getLastLoadedUrl());
    }

    /** The top screen's WebView asks its client for URL, as it does for each resource of its page. */
    private void request(String url) throws Exception {
        WebView web = find(topActivity().getWindow().getDecorView(), WebView.class);
        WebResourceResponse r = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        System.out.println("<- " + (r == null ? "left to the WebView" : r.getStatusCode() + " " + r.getMimeType() + ", " + r.getData().readAllBytes().length + " bytes"));
    }

    private static String vrApi(String s) {
        return s.replace("${vr.api}", System.getProperty("vr.api", ""));
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            T found = find(((ViewGroup) v).getChildAt(k), type);
            if (found != null) return found;
        }
        return null;
    }

    private static Map<String, Object> toMap(JSONObject o) throws Exception {
        Map<String, Object> m = new HashMap<>();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            m.put(key, o.get(key) instanceof JSONObject ? toMap(o.getJSONObject(key)) : o.get(key));
        }
        return m;
    }

    private Intent intent(String action) {
        Intent i = new Intent(action);
        String activity = System.getProperty("activity");
        if (activity != null) i.setClassName(RuntimeEnvironment.getApplication(), activity);
        if (System.getProperty("data") != null) i.setData(Uri.parse(System.getProperty("data")));
        for (String kv : System.getProperty("extras", "").split(";")) {
            String k = kv.substring(0, Math.max(kv.indexOf('='), 0)), v = vrApi(kv.substring(kv.indexOf('=') + 1));
            if (k.endsWith(":int")) i.putExtra(k.substring(0, k.length() - 4), Integer.parseInt(v));
            else if (!k.isEmpty()) i.putExtra(k, v);
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent i) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i);
        screens.add(ctl);
        ctl.setup();
        shadowOf(Looper.getMainLooper()).idle();
        print(c.getName(), ctl.get().getWindow().getDecorView());
    }

    /** Makes each service of the manifest bindable, as Android does, before anything binds one. */
    @SuppressWarnings("unchecked")
    private void installServices(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent bind = new Intent().setClassName(app, info.name);
            ServiceController<? extends Service> c = Robolectric.buildService((Class<? extends Service>) Class.forName(info.name), bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), c.get().onBind(bind));
            services.put(info.name, c);
        }
    }

    /** Creates a service the app starts, once, and runs its start command. */
    private void startService(Intent s) {
        System.out.println("-> starts service " + s);
        ServiceController<? extends Service> c = s.getComponent() == null ? null : services.get(s.getComponent().getClassName());
        if (c == null) return;
        if (created.add(s.getComponent().getClassName())) c.create();
        c.withIntent(s).startCommand(0, created.size());
    }

    /** Runs the main looper and opens what was started until nothing new comes. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int n = 0; n < 20; n++) {
            Thread.sleep(100); // time passes as the user looks, for the app's threads and its main looper
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            boolean more = false;
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) startService(s);
            Intent next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = next == null || screens.isEmpty() ? null : shadowOf(screens.get(0).get()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                System.out.println("-> starts " + next);
                Activity from = topActivity();
                open(next);
                if (forResult != null && forResult.requestCode >= 0 && from != null) callers.put(screens.get(screens.size() - 1).get(), from);
                more = true;
            } else if (next != null) {
                System.out.println("-> asks the system for " + next);
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!dialogsSeen.contains(d) && d.isShowing()) {
                    dialogsSeen.add(d);
                    print("dialog " + d.getClass().getName(), d.getWindow().getDecorView());
                    more = true;
                }
            }
            for (View w : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (!windowsSeen.contains(w) && screens.stream().noneMatch(c -> c.get().getWindow().getDecorView() == w)
                        && dialogsSeen.stream().noneMatch(d -> d.getWindow().getDecorView() == w)) {
                    windowsSeen.add(w);
                    print("window " + w.getClass().getName(), w);
                }
            }
            for (ActivityController<? extends Activity> s : screens) {
                if (s.get().isFinishing() && !s.get().isDestroyed()) {
                    System.out.println("-> finishes " + s.get().getClass().getName());
                    s.pause().stop().destroy();
                    Activity caller = callers.remove(s.get());
                    if (caller != null && !caller.isDestroyed()) {
                        System.out.println("-> result " + shadowOf(s.get()).getResultCode() + " to " + caller.getClass().getName());
                        shadowOf(caller).receiveResult(s.get().getIntent(), shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
                    }
                    more = true;
                }
            }
            if (!more) return;
        }
    }

    private Activity topActivity() {
        for (int k = screens.size() - 1; k >= 0; k--) if (!screens.get(k).get().isFinishing()) return screens.get(k).get();
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    private View top() {
        for (int k = dialogsSeen.size() - 1; k >= 0; k--) if (dialogsSeen.get(k).isShowing()) return dialogsSeen.get(k).getWindow().getDecorView();
        Activity a = topActivity();
        return a == null ? null : a.getWindow().getDecorView();
    }

    private static void print(String title, View root) {
        System.out.println("== Screen: " + title);
        texts(root, "   ");
    }

    private static void texts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof WebView) {
            System.out.println(indent + "WebView: " + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText() + (v instanceof CompoundButton && ((CompoundButton) v).isChecked() ? " [checked]" : ""));
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() > 0) {
            System.out.println(indent + "ImageView: @drawable/" + v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()));
        } else if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), indent);
        } else if (v.getContentDescription() != null || v.getClass().getName().startsWith("com.")) {
            System.out.println(indent + v.getClass().getSimpleName() + (v.getContentDescription() != null ? ": [" + v.getContentDescription() + "]" : ""));
        }
    }

    /** The user's finger taps the middle of the window the app added last (the float window). */
    private void tapWindow() {
        View w = windowsSeen.stream().filter(View::isAttachedToWindow).reduce((a, b) -> b).orElseThrow();
        long t = SystemClock.uptimeMillis();
        w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w.getWidth() / 2f, w.getHeight() / 2f, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w.getWidth() / 2f, w.getHeight() / 2f, 0));
    }

    /** Clicks TEXT on a window the app added, or the top screen, or else the topmost screen below it that shows it. */
    private void clickOnTopmost(String text) {
        for (int k = windowsSeen.size() - 1; k >= 0; k--) if (windowsSeen.get(k).isAttachedToWindow() && click(windowsSeen.get(k), text)) return;
        if (click(top(), text)) return;
        for (int k = screens.size() - 1; k >= 0; k--) if (!screens.get(k).get().isFinishing() && click(screens.get(k).get().getWindow().getDecorView(), text)) return;
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (click(((ViewGroup) v).getChildAt(k), text)) return true;
        }
        return false;
    }
}
