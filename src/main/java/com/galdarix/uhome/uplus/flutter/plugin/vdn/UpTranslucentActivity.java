/*
 * Transparent trampoline activity that opens a FlutterBoost page and closes itself afterwards. It
 * copies the intent's extras into string parameters and launches a cached-engine Flutter activity
 * for a result. The isTranslucent parameter selects the translucent or opaque container. The
 * activity finishes 200 ms after any result arrives. When it is recreated from saved state it
 * instead finishes at once and, one second later, restarts the app through its launch intent, with
 * a static flag so that only one restart is pending at a time.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class UpTranslucentActivity extends Activity {

    /**
     * onActivityResult does not check this code, so any returned result starts the delayed finish.
     */
    public static final int TRANSLUCENT_REQUEST_CODE = 125;

    /**
     * Delay in milliseconds between receiving the result and finishing.
     */
    public static final int TIMEOUT_TRANSLUCENT_LAYER_REMOVE = 200;

    /**
     * Static, so it is shared by all instances; it is set back to false only after the launch
     * intent has been started.
     */
    private static boolean isRestartApp = false;

    /**
     * These keys are left out of the parameters passed to the Flutter page; the path key is passed
     * separately as the url.
     */
    String[] ignoreKeyArray = new String[]{
        "com.galdarix.uhome.vdn.KEY_VDN_BUNDLE",
        "com.galdarix.uhome.vdn.KEY_FLUTTER_VDN_PATH"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isTranslucent = false;
        // Saved state means the system recreated this activity, so no Flutter page is launched
        // from here.
        if (savedInstanceState != null) {
            //重载时判断原activity退出就退出是否已启动新的welcome页
            finish();

            if (!isRestartApp) {
                isRestartApp = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The launch intent can be null; the resulting exception is caught and
                            // logged below.
                            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            getApplicationContext().startActivity(intent);
                            isRestartApp = false;
                        } catch (Exception e) {
                            VdnPluginLog.logger().error("start welcome failed:", e);
                        }
                    }
                }, 1000);

            }
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        Map<String, Object> initParam = new HashMap<>();
        Intent intent = getIntent();
        String path = intent.getStringExtra("com.galdarix.uhome.vdn.KEY_FLUTTER_VDN_PATH");
        VdnPluginLog.logger().info("translucent activity path = {}", path);
        Bundle bundle = intent.getExtras();
        for (String key : bundle.keySet()) {
            if (!Arrays.asList(ignoreKeyArray).contains(key)) {
                // Bundle.getString returns null for values that are not strings, so such extras
                // arrive as null parameters.
                initParam.put(key, bundle.getString(key));
            }
        }
        VdnPluginLog.logger().info("translucent activity params = {}", initParam);

        Intent it;
        //被调用时，可配置 isTranslucent 参数，为 true 时表示透明，默认不透明
        if (initParam.containsKey("isTranslucent")) {
            // Only a case-insensitive "true" enables translucency; a null value becomes the text
            // "null" and parses as false.
            isTranslucent = Boolean.parseBoolean(String.valueOf(initParam.get("isTranslucent")));
        }
        if (isTranslucent) {
            FlutterBoostActivity.CachedEngineIntentBuilder intentBuilder = new FlutterBoostActivity.CachedEngineIntentBuilder(UpBoostFlutterTranslucentActivity.class);

            // uniqueId is optional and is passed to the builder only when present.
            if (initParam.containsKey("uniqueId")) {
                intentBuilder.uniqueId(String.valueOf(initParam.get("uniqueId")));
            }
            it = intentBuilder
                .url(path)
                .urlParams(initParam)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.transparent)
                .build(this);

        } else {
            FlutterBoostActivity.CachedEngineIntentBuilder intentBuilder = new FlutterBoostActivity.CachedEngineIntentBuilder(BaseFlutterActivity.class);
            if (initParam.containsKey("uniqueId")) {
                intentBuilder.uniqueId(String.valueOf(initParam.get("uniqueId")));
            }
            it =   intentBuilder
                .url(path)
                .urlParams(initParam)
                .backgroundMode(FlutterActivityLaunchConfigs.BackgroundMode.opaque)
                .build(this);
        }
        try {
            startActivityForResult(it, TRANSLUCENT_REQUEST_CODE);
            // Suppresses the transition so the switch to the Flutter page shows no animation.
            overridePendingTransition(0, 0);
        } catch (Exception e) {
            VdnPluginLog.logger().error("UpTranslucentActivity startActivityForResult error:", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //设置一个定时器，到时间 finish
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VdnPluginLog.logger().info("translucent activity finished 200ms later.");
                finish();
            }
        }, TIMEOUT_TRANSLUCENT_LAYER_REMOVE);

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish path, including the restart path in onCreate, closes without an animation.
        overridePendingTransition(0, 0);
    }
}
