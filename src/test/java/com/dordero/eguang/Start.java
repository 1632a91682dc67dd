package com.dordero.eguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydetec.common.vr.ProcessLocalBroadcasts;
import com.cydetec.common.vr.backend.VrApiServer;
import com.cydetec.common.vr.bridge2.HybridBridge;
import com.cydetec.common.vr.floatview.DebugServiceTest;
import com.galdarix.uhome.mall.baseinit.config.UPPrivacyAgreeConfigTest;
import com.galdarix.uhome.mall.util.MessageFlutterUtil;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginsFlutterPlugin;
import com.galdarix.uhome.upprivacy.server.PrivacyServer;
import com.idlefish.flutterboost.FlutterBoost;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * The start command (see README): the manifest's Application, then the launcher activity or the one that
 * -Dactivity, -Daction, -Ddata and -Dextras (k=v;k=v; k:int=N puts an int) name, or a broadcast (-Dbroadcast=ACTION, or -Dlocal=ACTION
 * through LocalBroadcastManager, with the extras); then the steps of -Dthen (local:ACTION, broadcast:ACTION,
 * click:TEXT (once, on the topmost screen that shows it, through the nearest clickable view), back, stop, channel: the Flutter call -Dchannel, -Dmethod, -Dargs=JSON; action:NAME: a Dart page's call of a plugin action
 * with -Dargs, on the plugins' channel; bridge:ACTION_URL: the VR page's bridge call; request:URL: the VR page's WebView asks for a resource; shortcut: the
 * user taps the shortcut pinned last; tap: the middle of the window the app added last; signin:ID: the user signs in; wait:MS: MS of the app's time pass), separated by ','. -Dsignedin=ID: signed in before. -Dprocess=:vr runs the app as that process,
 * -Dwechat=MESSAGE_EXT: WeChat sends the entry screen a request; -Dmemory=MB: the device's memory; -Dgrant=PERM,PERM grants permissions (SYSTEM_ALERT_WINDOW: the overlay switch); -Dvr.backend=DIR starts the VR API and telemetry stand-ins (their URL replaces
 * ${vr.api} in extras and steps); services the app starts are created and can be bound. Prints each screen
 * that opens with its visible texts and what it starts, and the top screen after each step; hands a closed screen's result
 * to the screen waiting for it; writes target/start.png of the top screen. -Dagreed=true: the user agreed to the privacy
 * policy on an earlier start; -Dgate.agreed=true: and to a shortcut's privacy gate;
 * -Dprivacy.policy=FILE starts the privacy server stand-in with that newest policy; -Ddebug=true: the debug screen's
 * switch was turned on. Windows the app adds through the WindowManager (float window, debug panel) and toasts are printed too.
 * It also plays the system (a screen below a new one pauses, and stops unless the new one is translucent, and resumes when it closes;
 * permission:grant|deny answers what the app asked it for, and a settings screen returns RESULT_CANCELED; System.exit ends the run; jobs run; wechat:, wxpay:; page:EVENT
 * from the top WebView; -Dlocation, -Drefused) and the Dart side (dart:CHANNEL with -Dargs and -Ddart.reply; what the app
 * sends to Flutter is printed). The README lists every option and step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.App.class, shadows = {DebugServiceTest.ServiceTabHost.class, DebugServiceTest.ServiceTabSpec.class, // the debug panel's tabs
        UPPrivacyAgreeConfigTest.PlaceGeocoder.class, Start.Jobs.class, Start.TitledWebView.class,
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
            if (Boolean.getBoolean("debug")) { // all that the debug screen's switch stores (AppUtils.setDebug), read as the app starts
                base.getSharedPreferences("base_app", 0).edit().putBoolean("ck_app_debug", true).commit();
                base.getSharedPreferences("_UPLUS_APP_COMMON_STORAGE_", 0).edit().putBoolean("eshop_main_storage_key_mode_is_debug", true)
                        .putString("debug/dev_mode_state", "ON").commit();
            }
            if (Boolean.getBoolean("gate.agreed")) base.getSharedPreferences("PrivacyPolicy", 0).edit().putBoolean("key_privacy_accept", true).commit(); // a shortcut's privacy gate
            for (String p : System.getProperty("refused", "").split(",")) { // refused three days ago: the system asks no more
                if (!p.isEmpty()) base.getSharedPreferences("up_permission_limit", 0).edit().putLong(p, System.currentTimeMillis() - 72L * 3600 * 1000).commit();
            }
            if (System.getProperty("location") != null) locate(base, System.getProperty("location").split(","));
            super.attachBaseContext(base);
            if (System.getProperty("grant") != null) shadowOf(this).grantPermissions(System.getProperty("grant").split(","));
        }
    }

    /** The device's last fix and the place the geocoder names there: -Dlocation=LAT,LNG,PROVINCE,CITY,ADCODE. */
    private static void locate(Context base, String[] at) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(Double.parseDouble(at[0]));
        here.setLongitude(Double.parseDouble(at[1]));
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) base.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address place = new Address(java.util.Locale.CHINA);
        place.setAdminArea(at[2]);
        place.setLocality(at[3]);
        place.setLatitude(here.getLatitude());
        place.setLongitude(here.getLongitude());
        place.setExtras(new Bundle());
        place.getExtras().putString("adcode", at[4]);
        UPPrivacyAgreeConfigTest.PlaceGeocoder.place = place;
    }

    /** The system's job scheduler, which keeps the work enqueued with each job until it runs the job. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Map<JobInfo, List<JobWorkItem>> work = new java.util.LinkedHashMap<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.computeIfAbsent(job, j -> java.util.Collections.synchronizedList(new ArrayList<>())).add(item);
            return super.enqueue(job, item);
        }
    }

    /** A WebView whose page has the title that the page:title step reports (Robolectric's answers its address). */
    @Implements(WebView.class)
    public static class TitledWebView extends ShadowWebView {
        String title;

        @Implementation
        @Override
        protected String getTitle() {
            return title != null ? title : super.getTitle();
        }
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Dialog> dialogsSeen = new ArrayList<>();
    private final List<View> windowsSeen = new ArrayList<>(); // windows the app adds through the WindowManager
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<String> created = new HashSet<>();
    private final Map<Activity, Activity> callers = new HashMap<>(); // screens started for a result, and who waits for it
    private Intent asked; // what the app asked the system for last, and from which screen
    private Activity askedBy;
    private boolean askedForResult;
    private String[] prompted = {}; // the permissions the system prompted for last
    private int toastsSeen;

    /** What the app's System.exit throws: its process ends, and with it the run. */
    static class ProcessEnd extends SecurityException {
        ProcessEnd(int status) {
            super("System.exit(" + status + ")");
        }
    }

    @Test
    public void start() throws Exception {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessEnd(status);
            }
        });
        try {
            run();
        } catch (Throwable e) {
            Throwable end = e;
            while (end != null && !(end instanceof ProcessEnd)) end = end.getCause();
            if (end == null) throw e;
            System.out.println("== the app ends its process: " + end.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application " + app.getClass().getName());
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() { // the Dart side's listener
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("<- Dart gets " + intent.getExtras());
            }
        }, new IntentFilter(MessageFlutterUtil.ACTION_COMMON_EVENT_MESSAGE));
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
        if (System.getProperty("memory") != null) { // the device's memory, in MB
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            memory.totalMem = Long.getLong("memory") * 1024 * 1024;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        }
        ShadowSettings.setCanDrawOverlays(System.getProperty("grant", "").contains("SYSTEM_ALERT_WINDOW")); // the overlay switch in Settings
        settle();
        String broadcast = System.getProperty("broadcast");
        if (System.getProperty("local") != null) {
            Intent b = extras(new Intent(System.getProperty("local")));
            System.out.println("-> local broadcast " + b + " " + b.getExtras());
            LocalBroadcastManager.getInstance(app).sendBroadcast(b);
        } else if (System.getProperty("wechat") != null) {
            wechat(System.getProperty("wechat"));
        } else if (broadcast != null) {
            Intent b = extras(new Intent(broadcast)).setPackage(app.getPackageName());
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
                if (r != null) i.setClassName(app, r.activityInfo.name);
            }
            if (i.getComponent() != null) open(i);
            else System.out.println("-> no screen takes " + i);
        }
        settle();
        for (String step : System.getProperty("then", "").split(",(?![^{]*})")) {
            if (step.isEmpty()) continue; // (commas inside a {JSON} do not part steps)
            System.out.println("-> " + step);
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("local:")) LocalBroadcastManager.getInstance(app).sendBroadcast(extras(new Intent(arg)));
            else if (step.startsWith("wait:")) pass(Long.parseLong(arg));
            else if (step.startsWith("signin:")) signIn(arg);
            else if (step.startsWith("broadcast:")) app.sendBroadcast(extras(new Intent(arg)).setPackage(app.getPackageName()));
            else if (step.startsWith("click:")) clickOnTopmost(arg);
            else if (step.equals("back")) topActivity().onBackPressed();
            else if (step.equals("stop")) screens.get(screens.size() - 1).pause().stop();
            else if (step.equals("channel")) callChannel(System.getProperty("channel"), System.getProperty("method"));
            else if (step.startsWith("action:")) callChannel(UpPluginsFlutterPlugin.CHANNEL, arg); // a plugin action, on the plugins' channel
            else if (step.equals("tap")) tapWindow();
            else if (step.equals("shortcut")) { // the user taps the shortcut pinned last on the home screen
                List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
                open(pinned.get(pinned.size() - 1).getIntent());
            }
            else if (step.startsWith("bridge:")) callBridge(vrApi(arg));
            else if (step.startsWith("permission:")) answerSystem(arg.equals("grant"));
            else if (step.startsWith("wechat:")) wechat(arg);
            else if (step.startsWith("wxpay:")) wxPay(Integer.parseInt(arg));
            else if (step.startsWith("page:")) page(arg);
            else if (step.startsWith("dart:")) dartMessage(arg);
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

    /** MS of the app's time pass, in slices of 100 ms: as much real time for its threads, and the main looper's clock with it. */
    private static void pass(long ms) throws Exception {
        for (long slice; ms > 0; ms -= slice) {
            slice = Math.min(ms, 100);
            Thread.sleep(slice);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
        }
    }

    private static void signIn(String id) {
        UpUserDomainInjection.provideUserDomain().signIn(new AuthData("token", "refresh", id, id, Long.MAX_VALUE), new UserInfo(id, id, id, ""));
    }

    /** Calls METHOD with -Dargs (JSON) on the Flutter channel CHANNEL of the shared engine, as the Dart side does. */
    private static void callChannel(String channel, String method) throws Exception {
        String args = System.getProperty("args");
        Object arguments = args == null ? null : args.startsWith("{") ? toMap(new JSONObject(args)) : new JSONTokener(args).nextValue();
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        if (engine == null) {
            System.out.println("<- no Flutter engine runs yet");
            return;
        }
        boolean[] answered = {false};
        boolean handled = engine.getDartExecutor().invokePlatformMethod(channel, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answered[0] = true;
                System.out.println("<- result " + result);
            }

            @Override
            public void error(String code, String message, Object details) {
                answered[0] = true;
                System.out.println("<- error " + code + " " + message + " " + details);
            }

            @Override
            public void notImplemented() {
                answered[0] = true;
                System.out.println("<- not implemented");
            }
        });
        if (!handled) System.out.println("<- no handler on " + channel);
        for (int n = 0; n < 300 && handled && !answered[0]; n++) { // an answer may come from the app's threads
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
        return type.cast(find(v, type::isInstance));
    }

    /** The first view of the tree under V, in drawing order, that is WANTED. */
    private static View find(View v, Predicate<View> wanted) {
        if (wanted.test(v)) return v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            View found = find(((ViewGroup) v).getChildAt(k), wanted);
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
        return extras(i);
    }

    /** Puts -Dextras into the intent. */
    private static Intent extras(Intent i) {
        for (String kv : System.getProperty("extras", "").split(";")) {
            String k = kv.substring(0, Math.max(kv.indexOf('='), 0)), v = vrApi(kv.substring(kv.indexOf('=') + 1));
            if (k.endsWith(":int")) i.putExtra(k.substring(0, k.length() - 4), Integer.parseInt(v));
            else if (!k.isEmpty()) i.putExtra(k, v);
        }
        return i;
    }

    /** WeChat sends its request, with MESSAGE_EXT, to the app's entry screen (signed by its SDK). */
    private void wechat(String messageExt) throws Exception {
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage();
        req.message.messageExt = messageExt;
        System.out.println("-> WeChat sends " + messageExt);
        fromWeChat("WXEntryActivity", "sendreq", req::toBundle);
    }

    /** WeChat answers a payment with ERR_CODE (0 paid, -2 cancelled) to the app's pay screen. */
    private void wxPay(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx-prepay";
        System.out.println("-> WeChat answers the payment with " + errCode);
        fromWeChat("WXPayEntryActivity", "sendresp", resp::toBundle);
    }

    private void fromWeChat(String screen, String command, Consumer<Bundle> message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi." + screen;
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://" + command + "?appid=" + System.getProperty("wechat.appid", "wx");
        args.bundle = new Bundle();
        message.accept(args.bundle);
        MMessageActV2.send(app, args);
        open(shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", args.token));
    }

    /** The user answers the system screen the app asked for last: the permission prompt, the overlay switch, or the app's settings. */
    private void answerSystem(boolean grant) {
        Intent ask = asked;
        asked = null;
        int resultCode = Activity.RESULT_CANCELED; // what a settings screen returns
        Intent result = null;
        if (ask == null) {
            System.out.println("<- the app asked the system for nothing");
            return;
        } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(ask.getAction())) {
            ShadowSettings.setCanDrawOverlays(grant);
        } else if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(ask.getAction())) { // the user comes back from the app's settings
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompted);
        } else {
            prompted = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[prompted.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(prompted);
            resultCode = Activity.RESULT_OK;
            result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, prompted).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        }
        if (askedForResult) shadowOf(askedBy).receiveResult(ask, resultCode, result);
        surface();
    }

    /** The top screen's WebView reports EVENT (started, progress=N, title=T, finished, error, ssl) to the clients the app set on it. */
    private void page(String event) {
        WebView web = find(topActivity().getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        String value = event.substring(event.indexOf('=') + 1);
        if (event.equals("started")) client.onPageStarted(web, web.getUrl(), null);
        else if (event.startsWith("progress=")) chrome.onProgressChanged(web, Integer.parseInt(value));
        else if (event.startsWith("title=")) {
            ((TitledWebView) Shadow.extract(web)).title = value;
            chrome.onReceivedTitle(web, value);
        }
        else if (event.equals("finished")) client.onPageFinished(web, web.getUrl());
        else if (event.equals("error")) client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", web.getUrl());
        else if (event.equals("ssl")) client.onReceivedSslError(web, new SslErrorHandler() {
            @Override
            public void proceed() {
                System.out.println("<- the app proceeds despite the certificate");
            }

            @Override
            public void cancel() {
                System.out.println("<- the app cancels the load");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("page", "unknown CA", "", ""), web.getUrl()));
    }

    /** The Dart side sends -Dargs (JSON) on the message channel CHANNEL, and answers what the app sends it there with -Ddart.reply. */
    private static void dartMessage(String channel) throws Exception {
        DartExecutor dart = FlutterBoost.instance().getEngine().getDartExecutor();
        dart.setDartMessageHandler(channel, (message, reply) -> {
            System.out.println("<- Dart gets " + message + ", answers " + System.getProperty("dart.reply"));
            reply.reply(System.getProperty("dart.reply"));
        });
        if (!dart.sendToPlatform(channel, toMap(new JSONObject(System.getProperty("args", "{}"))), r -> System.out.println("<- " + r))) {
            System.out.println("<- no handler on " + channel);
        }
    }

    /** Runs the jobs the app enqueued, as the system does: it binds the job's service and hands it the work. */
    private boolean runJobs() throws Exception {
        boolean ran = false;
        for (JobInfo job : new ArrayList<>(Jobs.work.keySet())) {
            List<JobWorkItem> work = Jobs.work.remove(job);
            String name = job.getService().getClassName();
            System.out.println("-> the system runs job " + job.getId() + " of " + name);
            if (created.add(name)) services.get(name).create();
            IJobCallback callback = (IJobCallback) Proxy.newProxyInstance(IJobCallback.class.getClassLoader(), new Class<?>[] {IJobCallback.class},
                    (proxy, m, a) -> m.getName().equals("dequeueWork") ? (work.isEmpty() ? null : work.remove(0)) : m.getReturnType() == boolean.class ? true : null);
            Binder system = new Binder() {
                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    return callback;
                }
            };
            IJobService.Stub.asInterface(services.get(name).get().onBind(new Intent())).startJob(
                    new JobParameters(system, null, job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
            ran = true;
        }
        return ran;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent i) throws Exception {
        leave(false, null); // the screen below is paused first
        if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(i.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int k = 0; k < screens.size(); k++) {
                if (screens.get(k).get().getClass().getName().equals(i.getComponent().getClassName()) && !screens.get(k).get().isFinishing()) {
                    System.out.println("-> brings forward " + i.getComponent().getClassName()); // its task's own screen: those above it close
                    for (int j = k + 1; j < screens.size(); j++) screens.get(j).get().finish();
                    screens.get(k).newIntent(i);
                    surface();
                    return;
                }
            }
        }
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, i);
        screens.add(ctl);
        ctl.setup();
        leave(!ctl.get().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent}).getBoolean(0, false) && !ctl.get().getWindow().isFloating(), ctl.get());
        shadowOf(Looper.getMainLooper()).idle();
        print(c.getName(), ctl.get().getWindow().getDecorView());
    }

    /** The screens under OVER (a new screen, or the system's) pause, and stop when it hides them, as an opaque screen does. */
    private void leave(boolean hidden, Activity over) {
        for (ActivityController<? extends Activity> s : screens) {
            if (s.get() == over) continue;
            if (state(s).equals("RESUMED")) s.pause();
            if (hidden && state(s).equals("PAUSED")) s.stop();
        }
    }

    /** The top screen comes back: restarted if it was stopped, then resumed. */
    private void surface() {
        Activity top = topActivity();
        for (ActivityController<? extends Activity> s : screens) {
            if (s.get() != top || top.isFinishing()) continue;
            if (state(s).equals("STOPPED")) s.restart();
            if (!state(s).equals("RESUMED")) s.resume();
        }
    }

    private static String state(ActivityController<? extends Activity> s) {
        return ReflectionHelpers.<Object>getField(s, "currentState").toString();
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
            List<Intent> started = new ArrayList<>(); // taken in the order they were started
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, next);
            Map<Intent, Integer> requestCodes = new java.util.IdentityHashMap<>();
            for (ShadowActivity.IntentForResult r; !screens.isEmpty() && (r = shadowOf(screens.get(0).get()).getNextStartedActivityForResult()) != null; ) requestCodes.put(r.intent, r.requestCode);
            for (Intent next : started) {
                if (next.getComponent() != null) {
                    System.out.println("-> starts " + next);
                    Activity from = topActivity();
                    open(next);
                    if (requestCodes.getOrDefault(next, -1) >= 0 && from != null) callers.put(screens.get(screens.size() - 1).get(), from);
                    more = true;
                } else {
                    System.out.println("-> asks the system for " + next);
                    asked = next;
                    askedBy = topActivity();
                    askedForResult = requestCodes.getOrDefault(next, -1) >= 0;
                    leave(!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()), null); // the system's screen covers the app's; its permission prompt lets it show
                }
            }
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                Toast t = toasts.get(toastsSeen);
                if (t.getView() != null) print("toast", t.getView());
                else System.out.println("== Toast: " + ReflectionHelpers.getField(Shadow.extract(t), "text"));
            }
            more |= runJobs();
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
                    if (state(s).equals("RESUMED")) s.pause();
                    Activity caller = callers.remove(s.get());
                    if (caller != null && !caller.isDestroyed()) {
                        System.out.println("-> result " + shadowOf(s.get()).getResultCode() + " to " + caller.getClass().getName());
                        shadowOf(caller).receiveResult(s.get().getIntent(), shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
                    }
                    surface(); // the screen below comes back before the closed one stops
                    if (!state(s).equals("STOPPED")) s.stop();
                    s.destroy();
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

    /** Clicks TEXT once, on the first that shows it of the windows the app added, the top screen and the screens below it, through the nearest clickable view that holds it. */
    private void clickOnTopmost(String text) {
        List<View> roots = new ArrayList<>();
        for (int k = windowsSeen.size() - 1; k >= 0; k--) if (windowsSeen.get(k).isAttachedToWindow()) roots.add(windowsSeen.get(k));
        roots.add(top());
        for (int k = screens.size() - 1; k >= 0; k--) if (!screens.get(k).get().isFinishing()) roots.add(screens.get(k).get().getWindow().getDecorView());
        for (View root : roots) {
            View v = find(root, w -> w instanceof TextView && text.contentEquals(((TextView) w).getText()) && w.isShown());
            if (v == null) continue;
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return;
        }
        System.out.println("<- nothing shows " + text);
    }
}
