package com.dordero.eguang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The start command (see README): the manifest's Application, then the launcher activity or the one that
 * -Dactivity, -Daction, -Ddata and -Dextras (k=v;k=v) name, or a broadcast (-Dbroadcast=ACTION, or -Dlocal=ACTION
 * through LocalBroadcastManager, with the extras); then the steps of -Dthen (local:ACTION, broadcast:ACTION,
 * click:TEXT, back, stop, channel: the Flutter call -Dchannel, -Dmethod, -Dargs=JSON), separated by ','. Prints each screen
 * that opens with its visible texts and what it starts; writes target/start.png of the top screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Dialog> dialogsSeen = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Application " + app.getClass().getName());
        settle();
        String broadcast = System.getProperty("broadcast");
        if (System.getProperty("local") != null) {
            Intent b = intent(System.getProperty("local"));
            System.out.println("-> local broadcast " + b + " " + b.getExtras());
            LocalBroadcastManager.getInstance(app).sendBroadcast(b);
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
            if (step.startsWith("local:")) LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(arg));
            else if (step.startsWith("broadcast:")) app.sendBroadcast(new Intent(arg).setPackage(app.getPackageName()));
            else if (step.startsWith("click:")) click(top(), arg);
            else if (step.equals("back")) topActivity().onBackPressed();
            else if (step.equals("stop")) screens.get(screens.size() - 1).pause().stop();
            else if (step.equals("channel")) callChannel();
            settle();
        }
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

    /** Calls -Dmethod with -Dargs (JSON) on the Flutter channel -Dchannel, as the Dart side does. */
    private static void callChannel() throws Exception {
        String args = System.getProperty("args");
        Object arguments = args == null ? null : args.startsWith("{") ? toMap(new JSONObject(args)) : new JSONTokener(args).nextValue();
        boolean handled = FlutterBoost.instance().getEngine().getDartExecutor().invokePlatformMethod(System.getProperty("channel"),
                System.getProperty("method"), arguments, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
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
            if (kv.contains("=")) i.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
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

    /** Runs the main looper and opens what was started until nothing new comes. */
    private void settle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int n = 0; n < 20; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean more = false;
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) System.out.println("-> starts service " + s);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("-> starts " + next);
                open(next);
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
            for (ActivityController<? extends Activity> s : screens) {
                if (s.get().isFinishing() && !s.get().isDestroyed()) {
                    System.out.println("-> finishes " + s.get().getClass().getName());
                    s.pause().stop().destroy();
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
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) texts(((ViewGroup) v).getChildAt(k), indent);
        } else if (v.getContentDescription() != null || v.getClass().getName().startsWith("com.")) {
            System.out.println(indent + v.getClass().getSimpleName() + (v.getContentDescription() != null ? ": [" + v.getContentDescription() + "]" : ""));
        }
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) if (click(((ViewGroup) v).getChildAt(k), text)) return true;
        }
        return false;
    }
}
