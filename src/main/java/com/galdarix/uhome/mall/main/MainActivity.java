/*
 * Shows a native splash layer over the Flutter screen at startup and takes it down once. onCreate
 * registers a local broadcast receiver. Then, if a FlutterView is found in the window, it adds the
 * splash view and registers this activity for the first-frame callback. The splash is removed
 * either by the close_splash_layer broadcast or in onStop, whichever comes first, and the receiver
 * is unregistered in onDestroy.
 */
package com.galdarix.uhome.mall.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.mall.util.WindowUtils;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.UpFlutterMainActivity;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.umeng.socialize.UMShareAPI;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class MainActivity extends UpFlutterMainActivity implements FlutterUiDisplayListener {

    private static final String TAG = "Init-Helper";
    private static final String MESSAGE_CLOSE_SPLASH_LAYER = "close_splash_layer";
    /**
     * Set once a removal has happened; both the receiver and onStop check it, so the splash is
     * removed at most once.
     */
    private boolean isSplashRemoved;
    /**
     * The view returned by WindowUtils.setWelcomeBackground; stays null when no FlutterView was
     * found.
     */
    private View splashView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "Main create");
        addMallSplashLayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 添加原生启动图层，并监听flutter首帧渲染
     */
    private void addMallSplashLayer() {
        // Registered before the FlutterView check, so onDestroy always has a matching registration
        // to undo, even when no splash was added.
        listenCloseSplashLayerBroadcast(this);
        isSplashRemoved = false;
        FlutterView flutterView = FlutterBoostUtils.findFlutterView(getWindow().getDecorView());
        if (flutterView == null) {
            return;
        }
        Log.d(TAG, "add splash layer");
        // The returned view is kept so it can be taken out of the content frame later.
        splashView = WindowUtils.setWelcomeBackground(getWindow(), this);
        flutterView.addOnFirstFrameRenderedListener(this);
    }

    /**
     * 监听关闭原生启动图层的广播
     *
     * @param context 上下文
     */
    private void listenCloseSplashLayerBroadcast(final Context context) {
        IntentFilter intentFilter = new IntentFilter(MESSAGE_CLOSE_SPLASH_LAYER);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(closeSplashLayerReceiver,
                    intentFilter);
        }
    }

    /**
     * The cold-boot trace is recorded on every broadcast, even one that arrives after the splash
     * is already gone.
     */
    private final BroadcastReceiver closeSplashLayerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UpTraceInjection.provideManager().trackFinishColdBoot();
            if (isSplashRemoved) {
                return;
            }
            FrameLayout root =
                    getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
            root.removeView(splashView);
            isSplashRemoved = true;
        }

    };

    @Override
    protected void onStop() {
        super.onStop();
        // Covers the case where no close broadcast came before the activity left the foreground,
        // so the splash is not still there when the user returns.
        if (splashView != null && !isSplashRemoved) {
            Log.d(TAG, "Main onStop remove splash layer");
            FrameLayout root =
                    getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
            root.removeView(splashView);
            isSplashRemoved = true;
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeSplashLayerReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so share flows started from this activity get
        // their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
