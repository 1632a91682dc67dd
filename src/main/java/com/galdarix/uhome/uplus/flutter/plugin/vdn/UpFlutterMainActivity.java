/*
 * Hosts the main Flutter page inside a FlutterBoost activity and adds native behaviour around it.
 * On create it hands the found FlutterView to RenderSurfaceHandler, reads launch data from
 * FlutterBoostInit, sets the system bar styles, registers a local broadcast receiver and may cover
 * the content with a splash image. Several triggers can remove the splash: a two-second timeout, a
 * short delay after the first Flutter frame, a configured delay after a launch broadcast, onStop,
 * or a manual removeSplashView call. The isSplashRemoved flag makes sure it is removed only once.
 * A separate message channel lets Dart pages register to intercept the back key, and onBackPressed
 * asks the most recently registered page before doing the default back. Font scaling is held at
 * the default.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upconfig.utils.ResUtil;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.invoke.RenderSurfaceHandler;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.FlutterModelData;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.model.SplashScreenRemoveModel;
import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.idlefish.flutterboost.FlutterBoostUtils;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class UpFlutterMainActivity extends FlutterBoostActivity implements BasicMessageChannel.MessageHandler {

    public static final String TAG = "UpCommonMainActivity";
    /**
     * Static and shared by all instances: set in onCreate and cleared in onDestroy of whichever
     * instance is destroyed; it is not a count of live instances.
     */
    public static boolean isRunning = false;

    /**
     * Extra system UI bit OR-ed into the decor view's visibility by checkOppoColorOs and
     * navigationBarStatusKeepForMeizu.
     */
    public static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    private ImageView splashView;// 过渡页view对象
    private boolean isSplashRemoved;// 是否已经移除过渡页
    private FlutterModelData data;
    private static final String INTERCEPT_SYSTEM_BACK = "interceptSystemBack";
    private static final String CANCEL_INTERCEPT_SYSTEM_BACK = "cancelInterceptSystemBack";
    private BasicMessageChannel messageChannel;
    /**
     * Names of pages that asked to intercept back, most recent at index 0; each name appears at
     * most once because a repeated request moves it to the front.
     */
    private CopyOnWriteArrayList<String> interceptPageNameList = new CopyOnWriteArrayList<>();

    @Override
    public void onCreate(final Bundle arg0) {
        Log.d(TAG, "UpCommonMainActivity create");
        isRunning = true;
        // super.onCreate runs first so FlutterBoost has built its view tree before findFlutterView
        // searches under the decor view.
        super.onCreate(arg0);

        //渲染view 注入
        if (getWindow() != null) {
            View decorView = getWindow().getDecorView();
            FlutterView rView = FlutterBoostUtils.findFlutterView(decorView);
            RenderSurfaceHandler.inject(rView);
        }
        // Must be loaded before addSplashLayer, which does nothing when the data is null.
        this.data = FlutterBoostInit.getData();
        checkOppoColorOs();
        transparentStatusBar();
        registerFlutterFinishReceiver();
        addSplashLayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bar styles are applied again on every resume, since other screens may have changed the
        // window's flags.
        setSystemChromeSystemUIOverlayStyle(this);
        navigationBarStatusKeepForMeizu();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "UpCommonMainActivity onStop");
        // Leaving the screen removes any splash still showing, even if none of its timers has
        // fired yet.
        judgeStateAndRemoveSplash();
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        unregisterFlutterFinishReceiver();
        // Exceptions from the superclass teardown are logged instead of thrown; the receiver has
        // already been unregistered by this point.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Log.d(TAG, "UpCommonMainActivity destroy error " + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the shared ActivityResultManager after FlutterBoost has handled
        // them.
        ActivityResultManager.getInstance().sendActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        // The name must match the Dart side's channel; messages are maps with "action" and
        // "pageName" keys.
        messageChannel = new BasicMessageChannel<>(messenger, "BasicMessageChannel.onBackPressed", StandardMessageCodec.INSTANCE);
        messageChannel.setMessageHandler(this);
    }

    @Override
    public void onMessage(@Nullable Object o, @NonNull BasicMessageChannel.Reply reply) {
        Log.d(TAG, "onMessage message=" + o);
        try {
            // A non-Map message throws ClassCastException and a null message throws explicitly;
            // both land in the catch, which replies "error=" plus the exception.
            Map map = (Map) o;
            if (map == null) {
                throw new Exception("message is null!");
            }
            String action = (String) map.get("action");
            String pageName = (String) map.get("pageName");
            if (INTERCEPT_SYSTEM_BACK.equals(action)) {
                Log.d(TAG, "onMessage add pageName=" + pageName);
                // Removing before inserting at the front moves an existing name instead of
                // duplicating it: with [B, A], intercepting A gives [A, B].
                interceptPageNameList.remove(pageName);
                interceptPageNameList.add(0, pageName);
                reply.reply("intercept success");
            } else if (CANCEL_INTERCEPT_SYSTEM_BACK.equals(action)) {
                // The cancel reply is sent even when the name was not registered; an action other
                // than these two gets no reply at all.
                if (interceptPageNameList.contains(pageName)) {
                    Log.d(TAG, "onMessage remove pageName=" + pageName);
                    interceptPageNameList.remove(pageName);
                }
                reply.reply("cancel intercept success");
            }
        } catch (Exception e) {
            Log.e(TAG, "onMessage error=" + e);
            reply.reply("error=" + e);
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Only the front page, the most recent interceptor, is asked.
        if (!interceptPageNameList.isEmpty()) {
            String pageName = interceptPageNameList.get(0);
            Log.d(TAG, "onBackPressed send to pageName=" + pageName);
            Map map = new HashMap();
            map.put("action", "onBackPressed");
            map.put("pageName", pageName);
            // Dart decides the outcome: a reply whose text parses as true (ignoring case) runs the
            // default back, while null, "false" or any other value leaves the press consumed.
            messageChannel.send(map, new BasicMessageChannel.Reply() {
                @Override
                public void reply(Object o) {
                    Log.d(TAG, "onBackPressed pageName=" + pageName + ",reply=" + o);
                    if (o == null) {
                        return;
                    }
                    boolean reply = Boolean.parseBoolean(o.toString());
                    if (reply) {
                        onBackExecute();
                    }
                }
            });
        } else {
            // With no interceptor registered, back behaves as usual.
            onBackExecute();
        }
    }

    /**
     * Runs FlutterBoost's own back handling; the intercept reply path calls it too, so subclasses
     * can override it.
     */
    protected void onBackExecute() {
        super.onBackPressed();
    }

    @Override
    public String getUrl() {
        String url = null;
        if (data != null) {
            url = data.getMainPageUrl();
        }
        Log.d(TAG, "UpCommonMainActivity getUrl = " + url);
        // Falls back to the index page when there is no launch data or its URL is empty.
        return TextUtils.isEmpty(url) ? "flutter://index.html" : url;
    }

    /**
     * 当系统字体大小改变的时候，重写getResources()方法能使FlutterActivity不跟随改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources first resets the font scale before the superclass handles the new
        // configuration.
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 字体缩放不为1时恢复默认配置，使字体大小不跟随系统设置改变
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any scale other than 1, such as 1.3 from a large-text setting, resets the configuration
        // to defaults so Flutter text keeps its size.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;

    }

    /**
     * 添加过渡页，用于快速启动页面进行缓冲等待，使用原生的drawable资源
     */
    private void addSplashLayer() {
        // Each early return (no data, no image name, or a resource id of 0) means no splash and no
        // removal timers.
        if (data == null) {
            return;
        }
        String splashImageName = data.getSplashImageName();
        if (TextUtils.isEmpty(splashImageName)) {
            return;
        }
        int resId = ResUtil.getResId(this, splashImageName, ResUtil.ResType.Drawable);
        if (resId == 0) {
            return;
        }
        // Cleared before the view is added so every removal path sees a splash waiting to be
        // removed.
        isSplashRemoved = false;
        FlutterView flutterView = FlutterBoostUtils.findFlutterView(getWindow().getDecorView());
        // Without a FlutterView nothing is added, which also skips the timeout and the first-frame
        // listener.
        if (flutterView == null) return;
        Log.d(TAG, "UpCommonMainActivity add splash layer");
        // Added last to the content frame, the image sits above the Flutter view and covers it.
        FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.FIT_XY);
        splashView.setImageResource(resId);
        frameLayout.addView(splashView);
        // The two-second safety timeout is armed whatever the other triggers do.
        removeSplashOnTimeout();
        // When a subclass asks for manual removal, only the timeout, onStop, the broadcast or
        // removeSplashView can remove the splash.
        if (!isManualRemoveSplashView()) {
            flutterView.addOnFirstFrameRenderedListener(new FlutterUiDisplayListener() {
                @Override
                public void onFlutterUiDisplayed() {
                    Log.d(TAG, "onFlutterUiDisplayed isSplashRemoved = " + isSplashRemoved);
                    // The first frame is ignored when the splash is already gone, or when removal
                    // is set to follow the launch broadcast instead.
                    if (isSplashRemoved) {
                        return;
                    }
                    if (isRemoveWhenFlutterLaunch()) {
                        Log.d(TAG, "UpCommonMainActivity cancel original remove!");
                        return;
                    }
                    // Cancels any pending first-frame timer so only the latest one fires.
                    if (removeSplashDisposable != null && !(removeSplashDisposable.isDisposed())) {
                        removeSplashDisposable.dispose();
                    }
                    removeSplashDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                activityManager.getMemoryInfo(memoryInfo);
                                int totalMem = (int) (memoryInfo.totalMem / 1024 / 1024);
                                observableEmitter.onNext(totalMem);
                            }
                        }).subscribeOn(Schedulers.computation())
                            .flatMap(new Function<Integer, ObservableSource<Long>>() {
                                @Override
                                public ObservableSource<Long> apply(Integer integer) throws Exception {
                                    Log.d(TAG, "UpCommonMainActivity memory size is " + integer);
                                    // Total memory in MB (bytes / 1024 / 1024) picks the delay: a
                                    // device reporting 6144 MB waits 50 ms; one reporting 4096 MB
                                    // or less, such as 3072 MB, waits 100 ms.
                                    return integer > 4096 ? Observable.timer(50, TimeUnit.MILLISECONDS) : Observable.timer(100, TimeUnit.MILLISECONDS);
                                }
                            })
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    Log.d(TAG, "UpCommonMainActivity onFlutterUiDisplayed remove splash layer");
                                    judgeStateAndRemoveSplash();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.e(TAG, "UpCommonMainActivity onFlutterUiDisplayed remove splash layer error", throwable);
                                }
                            });
                }

                @Override
                public void onFlutterUiNoLongerDisplayed() {

                }
            });
        }
    }

    /**
     * Tracks only the first-frame timer; the timeout and broadcast timers are not kept and depend
     * on the isSplashRemoved guard instead.
     */
    private Disposable removeSplashDisposable;

    /**
     * Shared by every trigger; it does nothing once the splash has been removed.
     */
    private void judgeStateAndRemoveSplash() {
        if (!isSplashRemoved) {
            removeSplashView();
        }
    }

    /**
     * 移除过渡页, 用于手动移除时
     */
    public void removeSplashView() {
        // Also does nothing when no splash was ever added, because splashView is then still null.
        if (splashView != null && !isSplashRemoved) {
            Log.d(TAG, "UpCommonMainActivity remove splash layer");
            FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
            if (removeSplashDisposable != null && !(removeSplashDisposable.isDisposed())) {
                removeSplashDisposable.dispose();
            }
            if (frameLayout != null) frameLayout.removeView(splashView);
            // Both fields are reset together so any later trigger returns at once.
            splashView = null;
            isSplashRemoved = true;
        }
    }

    /**
     * 返回false时自动移除过渡页；返回true时自动移除不生效，需手动调用removeSplashView()移除
     */
    public boolean isManualRemoveSplashView() {
        // Override to return true, which disables the first-frame path and requires calling
        // removeSplashView.
        return false;
    }

    /**
     * 使状态栏透明
     */
    private void transparentStatusBar() {
        try {
            Window window = getWindow();
            if (window == null) {
                Log.d(TAG, "transparentStatusBar window is null return");
                return;
            }

            // The system bar background flag is required for setStatusBarColor to take effect; the
            // layout flags let content draw under the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkOppoColorOs() {
        try {
            // Returns an empty default when the property is absent, which skips the adjustment.
            String oppoRom = FlutterUtil.getSystemProperty("ro.build.version.opporom", "");
            boolean needOp = false;
            //ColorOS v3.0 且 Android 5.1 及以下时设置状态栏
            if (!TextUtils.isEmpty(oppoRom)) {
                if (oppoRom.toLowerCase().contains("v3.0")) {
                    needOp = true;
                }
            }
            // Applied only when the version string contains "v3.0" and the API level is 22 or
            // lower.
            if (needOp && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                int systemUi = window.getDecorView().getSystemUiVisibility();
                systemUi |= SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
                window.getDecorView().setSystemUiVisibility(systemUi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSystemChromeSystemUIOverlayStyle(Activity activity) {
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            // Starts from the current flags, so the layout bits set earlier are kept and only the
            // light-bar bits are added; the light navigation bar needs API 26 and the light status
            // bar API 23.
            int flags = decorView.getSystemUiVisibility();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                window.setNavigationBarColor(0x00000000);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                window.setStatusBarColor(0x00000000);
            }
            decorView.setSystemUiVisibility(flags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 魅族 Android 10 上重新设置底部导航栏相关的系统UI标志
     */
    private void navigationBarStatusKeepForMeizu() {
        if (!isMeizu()) {
            return;
        }
        // Applies only on API 29 exactly.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.Q) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        int systemUi = window.getDecorView().getSystemUiVisibility();
        systemUi |= SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT;
        window.getDecorView().setSystemUiVisibility(systemUi);
    }

    private boolean isMeizu() {
        return android.os.Build.MANUFACTURER.toLowerCase().contains("meizu");
    }


    /**
     * Flutter 启动完成的广播 action
     */
    public static final String UP_FLUTTER_DID_LAUNCH = "flutter_package_did_launch";

    /**
     * 注册本地广播接收器，用于接收 Flutter 启动完成的消息。
     */
    private void registerFlutterFinishReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UP_FLUTTER_DID_LAUNCH);
        LocalBroadcastManager.getInstance(this).registerReceiver(flutterReceiver, filter);
    }

    private void unregisterFlutterFinishReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(flutterReceiver);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so it
     * only sees broadcasts sent inside this app.
     */
    private final BroadcastReceiver flutterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                Log.d(TAG, "UpFlutterMainActivity flutterReceiver action = null");
                return;
            }
            Log.d(TAG, "UpFlutterMainActivity flutterReceiver action = " + action);
            // Only the launch action triggers anything; other actions are logged and ignored.
            switch (action) {
                case UP_FLUTTER_DID_LAUNCH:
                    removeWhenFlutterDidLaunch();
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isRemoveWhenFlutterLaunch() {
        SplashScreenRemoveModel model = FlutterBoostInit.getSplashScreenRemoveModel();
        // True only when a model exists with the flag set; this also turns off the first-frame
        // removal path.
        return model != null && model.removeWhenFlutterLaunch;
    }

    private void removeWhenFlutterDidLaunch() {
        if (isRemoveWhenFlutterLaunch()) {
            SplashScreenRemoveModel model = FlutterBoostInit.getSplashScreenRemoveModel();
            // The configured delay is in seconds and is converted to milliseconds; for example, 2
            // becomes 2000 ms.
            final long milliDelay = (long) ((model != null ? model.flutterDidRenderDelay : 0) * 1000);
            Log.d(TAG, "UpFlutterMainActivity removeWhenFlutterDidLaunch milliDelay = " + milliDelay);
            removeSplashDelayMilliSecond(milliDelay);
        }
    }

    private void removeSplashOnTimeout() {
        Log.d(TAG, "UpFlutterMainActivity removeSplashAfterPageCreate");
        removeSplashDelayMilliSecond(2000);
    }

    /**
     * The timer's result is delivered on the main thread, where view removal must happen. Its
     * Disposable is not kept, so the guard in judgeStateAndRemoveSplash is what stops a late timer
     * from acting twice.
     */
    private void removeSplashDelayMilliSecond(long milliSecond) {
        Observable.timer(milliSecond, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        judgeStateAndRemoveSplash();
                    }
                });
    }
}
