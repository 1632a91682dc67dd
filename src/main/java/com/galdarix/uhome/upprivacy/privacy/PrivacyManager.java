/*
 * Holds process-wide state for the launch privacy terms and the callbacks around it. Acceptance is
 * kept in an AtomicBoolean backed by the "PrivacyPolicy" shared preferences, and changes are
 * pushed to an optional state listener and privacy callback. Agreements are uploaded through use
 * cases from PrivacyInjection on the IO scheduler, with results handled on the main thread. Failed
 * uploads go to a local cache, which uploadAgreePrivacyCache sends in batches of at most 11 before
 * checking for a newer policy. A newer policy is shown by starting NewestPrivacyActivity from the
 * current activity. Apart from the flag, the fields are plain and unsynchronized.
 */
package com.galdarix.uhome.upprivacy.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.PrivacyStateChangeListener;
import com.galdarix.uhome.upprivacy.UpPrivacyLoadingViewProvider;
import com.galdarix.uhome.upprivacy.init.InitCallBack;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.LaunchPrivacyData;
import com.galdarix.uhome.upprivacy.privacy.model.NewestPrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.NewestPrivacyActivity;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyCacheUtil;
import com.galdarix.uhome.upprivacy.privacy.utils.PrivacyUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 采用单例模式提供全局隐私协议控管
 */
public class PrivacyManager {

    /**
     * Caches only the accepted state: once true, it skips the preference read, while false it
     * makes each isUserAcceptLaunchPrivacy call reread preferences.
     */
    private final AtomicBoolean isAccept = new AtomicBoolean(false);
    private PrivacyCallBack privacyCallBack;
    /**
     * Subscription of the in-flight newest-policy check, kept so that a repeated check can dispose
     * the earlier one.
     */
    private Disposable getNewestPrivacy;
    private InitCallBack initCallBack;
    private UpPrivacyLoadingViewProvider loadingViewProvider;

    private PrivacyStateChangeListener stateChangeListener;

    /**
     * Set when the user accepts in this process; while true, uploadAgreePrivacyCache returns
     * before the cache upload and the update check. Nothing in this class clears it, including
     * reset.
     */
    private boolean shownLaunchDialog;


    /**
     * The holder class defers creating the instance until getInstance first loads it, and class
     * initialization makes that creation happen once.
     */
    private static class SingleHolder {
        private static final PrivacyManager instance = new PrivacyManager();
    }

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 判断用户是否接受隐私协议
     */
    public boolean isUserAcceptLaunchPrivacy(Context context) {
        if (!isAccept.get()) {
            SharedPreferences shared = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
            boolean isAccept = shared.getBoolean("key_privacy_accept", false);
            this.isAccept.set(isAccept);
        }
        return isAccept.get();
    }

    /**
     * 用户接受启动页隐私协议
     */
    public void userAcceptLaunchPrivacy(Context context) {
        Log.d("UpPrivacy", "user accept launch privacy");
        shownLaunchDialog = true;
        // The in-memory flag and the listener change before the preference write; apply() writes
        // to disk asynchronously, so a process killed right after may read false on the next
        // launch. The privacy callback is notified last.
        isAccept.set(true);
        notifyPrivacyStateChange(true);
        SharedPreferences shared = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("key_privacy_accept", true);
        editor.apply();
        notifyUserAgreeLaunchPrivacy();
    }

    public void resetUserAcceptLaunchPrivacy(Context context) {
        Log.d("UpPrivacy", "reset user accept launch privacy");
        SharedPreferences shared = context.getSharedPreferences("PrivacyPolicy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("key_privacy_accept", false);
        // Unlike accept, reset uses commit(), which writes synchronously and returns success. The
        // flag and listener are already set to false here, even if the commit fails.
        isAccept.set(false);
        notifyPrivacyStateChange(false);
        boolean result = editor.commit();
        Log.d("UpPrivacy", "reset user accept result is " + result);
    }

    /**
     * 当前已同意隐私协议
     */
    private void notifyUserAgreeLaunchPrivacy() {
        //当已经接受隐私协议时，回调通知
        if (privacyCallBack != null) {
            privacyCallBack.notifyUserAgreePrivacy();
        } else {
            Log.e("UpPrivacy", "notifyUserAgreeLaunchPrivacy callback is null!");
        }
    }

    public void setPrivacyCallBack(PrivacyCallBack privacyCallBack) {
        Log.d("UpPrivacy", "setPrivacyCallBack");
        this.privacyCallBack = privacyCallBack;
    }

    /**
     * 获取传入的初始化回调
     */
    public InitCallBack getInitCallBack() {
        return initCallBack;
    }

    /**
     * 设置初始化回调
     */
    public void setInitCallBack(InitCallBack initCallBack) {
        Log.d("UpPrivacy", "setInitCallBack");
        // Only one init callback is held; a second call replaces the first.
        this.initCallBack = initCallBack;
    }

    public void removeInitCallBack() {
        Log.d("UpPrivacy", "removeInitCallBack");
        this.initCallBack = null;
    }

    /**
     * 从UpConfig中读取隐私协议配置信息
     */
    public LaunchPrivacyData readConfigDataFromUpConfig() {
        return UpConfigManager.getInstance().optConfigData("PrivacyPolicy", LaunchPrivacyData.class);
    }

    /**
     * 上传用户接受隐私协议信息
     */
    public void uploadUserAgreePrivacy(Context context) {
        Log.d("UpPrivacy", "upload user agree privacy start");
        // The application context is captured so that the async callbacks do not hold the caller,
        // which may be an activity.
        Context appContext = context.getApplicationContext();
        // One agreement record is built per call and sent as a one-element list; on an
        // unsuccessful response or any error, the same record is cached locally through
        // PrivacyCacheUtil.
        AgreePrivacyData data = PrivacyUtil.createAgreePrivacyData();
        List<AgreePrivacyData> list = new ArrayList<>();
        list.add(data);
        PrivacyInjection.provideUploadUserAccept().executeUseCase(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Log.d("UpPrivacy", "upload agree result is " + response.toString());
                    if (!response.isSuccess()) {
                        //上传失败保存本地
                        PrivacyCacheUtil.cacheAgreePrivacyData(appContext, data);
                    }
                }, throwable -> {
                    Log.e("UpPrivacy", "uploadUserAgreePrivacy error", throwable);
                    //不判断错误类型，直接同步本地
                    PrivacyCacheUtil.cacheAgreePrivacyData(appContext, data);
                });
    }

    /**
     * 上传用户接受隐私协议缓存信息
     */
    public void uploadAgreePrivacyCache(Context context) {
        if (shownLaunchDialog) {
            Log.d("UpPrivacy", "launch dialog has shown wait for next launch");
            return;
        }
        Log.d("UpPrivacy", "upload user agree privacy cache start");
        Context appContext = context.getApplicationContext();
        final List<AgreePrivacyData> agreePrivacyCache = PrivacyCacheUtil.getAgreePrivacyCache(appContext);
        // With no cached records, the flow goes straight to the update check.
        if (agreePrivacyCache == null || agreePrivacyCache.isEmpty()) {
            Log.d("UpPrivacy", "cache is empty return");
            //没有缓存检查隐私更新
            checkPrivacyUpdate();
            return;
        }
        Log.d("UpPrivacy", "get saved agree data result is " + agreePrivacyCache.toString());
        List<AgreePrivacyData> uploadList = agreePrivacyCache;
        // More than 11 records are sorted in place by AgreePrivacyData's natural order and the
        // first 11 are copied; for example, 15 cached records send indices 0 to 10 and leave 11 to
        // 14.
        if (agreePrivacyCache.size() > 11) {
            Collections.sort(agreePrivacyCache);
            uploadList = new ArrayList<>(agreePrivacyCache.subList(0, 11));//大于11的话只取前11个
        }
        Log.d("UpPrivacy", "uploadAgreePrivacyCache upLoad list is " + uploadList.toString());
        // Every outcome, whether success, failed response or error, ends in checkPrivacyUpdate.
        PrivacyInjection.provideUploadUserAccept().executeUseCase(uploadList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Log.d("UpPrivacy", "upload cache agree result is " + response.toString());
                    // On success, the remaining records (4 of 15 in the example) are written back
                    // via cacheNonUploadAgreePrivacyData, or the whole cache is cleared when 11 or
                    // fewer were sent. A failed response leaves the cache unchanged.
                    if (response.isSuccess()) {
                        //上传成功取消本地缓存
                        if (agreePrivacyCache.size() > 11) {
                            PrivacyCacheUtil.cacheNonUploadAgreePrivacyData(appContext,
                                    agreePrivacyCache.subList(11, agreePrivacyCache.size()));
                        } else {
                            PrivacyCacheUtil.clearAgreePrivacyData(appContext);
                        }
                    }
                    //检查更新
                    checkPrivacyUpdate();
                }, throwable -> {
                    Log.e("UpPrivacy", "uploadAgreePrivacyCache error", throwable);
                    //检查更新
                    checkPrivacyUpdate();
                });
    }

    /**
     * 检查最新隐私
     */
    private void checkPrivacyUpdate() {
        Log.d("UpPrivacy", "check newest privacy start");
        //防重
        if (getNewestPrivacy != null && !getNewestPrivacy.isDisposed()) {
            // Disposing the earlier subscription means that only the latest request's result can
            // open the policy screen.
            getNewestPrivacy.dispose();
        }
        GetNewestPrivacyRequest request = PrivacyUtil.createNewestPrivacyRequest();
        getNewestPrivacy = PrivacyInjection.provideGetNewestPrivacy().executeUseCase(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    Log.d("UpPrivacy", "check newest privacy result is " + response.toString());
                    // The policy screen opens only for a successful response that carries data;
                    // errors are logged and otherwise dropped.
                    if (response.isSuccess() && response.getData() != null) {
                        showNewestPrivacyDialog((response.getData()));
                    }
                }, throwable -> {
                    Log.e("UpPrivacy", "checkPrivacyUpdate error", throwable);
                });
    }

    private void showNewestPrivacyDialog(NewestPrivacyData newestPrivacyData) {
        Log.d("UpPrivacy", "show newest privacy dialog");
        // The policy screen is started from whichever activity ActivityLifecycle reports as
        // current; with none, this newer policy is not shown and nothing here retries.
        Activity currentActivity = ActivityLifecycle.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            Log.d("UpPrivacy", "show newest privacy dialog current activity is null use main");
            return;
        }
        Log.d("UpPrivacy", "show newest privacy dialog " + currentActivity.getClass().getName());
        Intent intent = new Intent(currentActivity, NewestPrivacyActivity.class);
        // putExtra needs NewestPrivacyData to be Parcelable or Serializable for this call to
        // compile.
        intent.putExtra("newPrivacyData", newestPrivacyData);
        currentActivity.startActivity(intent);
    }

    private void notifyPrivacyStateChange(boolean isAccept) {
        Log.d("UpPrivacy", "notifyPrivacyStateChange isAccept = " + isAccept);
        // The listener is optional; with none set, the change is only logged.
        if (stateChangeListener == null) {
            Log.d("UpPrivacy", "notifyPrivacyStateChange listener is null");
            return;
        }
        stateChangeListener.onPrivacyStateChange(isAccept);
    }

    public void setLoadingViewProvider(UpPrivacyLoadingViewProvider provider) {
        this.loadingViewProvider = provider;
    }

    public UpPrivacyLoadingViewProvider getLoadingViewProvider() {
        return this.loadingViewProvider;
    }

    public void setStateChangeListener(PrivacyStateChangeListener listener) {
        // Only one listener is held; setting another replaces it, and passing null stops
        // notifications.
        this.stateChangeListener = listener;
    }
}
