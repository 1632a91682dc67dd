/*
 * Process-wide holder of privacy consent state. Consent counts as given when the version name
 * saved in the MAIN preferences equals the installed version name, so a new version asks again;
 * the result is read once and cached. Calls into the mpaas side go through MpaasPrivacyCallBack,
 * which must be set before isMpaasUserAgree or sendPrivacyAgreedBroadcast. A one-shot
 * MpaasFrameWorkCallBack relays the framework's init back to the waiting screen.
 */
package com.galdarix.uhome.mall.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.util.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PrivateUtil {
    private static final String KEY = "MAIN_PRIVATE_FIRST";
    /**
     * 用户隐私协议是否同意
     */
    private AtomicBoolean isAccept = new AtomicBoolean(false);
    /**
     * mpaas隐私协议相关回调
     */
    private MpaasPrivacyCallBack privacyCallBack;
    private MpaasFrameWorkCallBack frameWorkCallBack;
    /**
     * Guards the one-time read of stored consent in isUserAcceptPrivate.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private PrivateUtil() {}

    public static PrivateUtil getInstance() {
        return SingleHolder.instance;
    }

    /**
     * 是否同意隐私协议
     *
     * @param context 上下文
     * @return 是否同意隐私协议
     */
    public boolean isUserAcceptPrivate(Context context) {
        // Only the first call reads preferences; later calls return the cached flag, which
        // userAccept may have set since. Example: a stored 5.2.0 against an installed 5.3.0 gives
        // false.
        if (!isInit.get()) {
            boolean isAccept = TextUtils.equals(getAcceptVersionName(context),
                    getVersionName(context));
            this.isAccept.set(isAccept);
            isInit.set(true);
        }
        return this.isAccept.get();
    }

    private String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info != null) {
            return info.versionName;
        }
        return "";
    }

    private PackageInfo getPackageInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public boolean isAccept() {
        return isAccept.get();
    }

    private String getAcceptVersionName(Context context) {
        return context.getSharedPreferences("MAIN", Context.MODE_PRIVATE).getString(KEY, "");
    }

    /**
     * Saves the current version name with apply, which writes asynchronously. It marks consent in
     * memory at once and starts mall init when a privacy callback is set.
     */
    protected void userAccept(Context context) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences("MAIN", Context.MODE_PRIVATE).edit();
        editor.putString(KEY, AppUtils.getVersionName(context));
        editor.apply();
        isAccept.set(true);
        if (privacyCallBack != null) {
            privacyCallBack.startMallInit();
        }
    }

    protected void sendPrivacyAgreedBroadcast() {
        if (privacyCallBack == null) {
            throw new RuntimeException("Please set mpaas privacy callback first!!!");
        }
        privacyCallBack.sendPrivacyAgreeBroadCast();
    }

    public boolean isMpaasUserAgree() {
        if (privacyCallBack == null) {
            throw new RuntimeException("Please set mpaas privacy callback first!!!");
        }
        return privacyCallBack.isMpaasUserAgree();
    }

    /**
     * Does nothing unless a framework callback is registered.
     */
    public void onMpaasFrameWorkInit() {
        if (frameWorkCallBack != null) {
            frameWorkCallBack.onMpaasFrameWorkInit();
        }
    }

    public void setPrivacyCallBack(MpaasPrivacyCallBack privacyCallBack) {
        this.privacyCallBack = privacyCallBack;
    }

    protected void setFrameWorkCallBack(MpaasFrameWorkCallBack frameWorkCallBack) {
        this.frameWorkCallBack = frameWorkCallBack;
    }

    protected void deleteMpaasPrivateCallBack() {
        frameWorkCallBack = null;
    }


    /**
     * Holder-class idiom: the instance is created on the first getInstance call, under the JVM's
     * thread-safe class initialisation.
     */
    private static class SingleHolder {
        private static PrivateUtil instance = new PrivateUtil();
    }


    public interface MpaasPrivacyCallBack {
        boolean isMpaasUserAgree();

        void sendPrivacyAgreeBroadCast();

        void startMallInit();
    }

    public interface MpaasFrameWorkCallBack {
        void onMpaasFrameWorkInit();
    }
}
