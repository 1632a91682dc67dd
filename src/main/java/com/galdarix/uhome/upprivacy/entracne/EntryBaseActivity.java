/*
 * Gates an entry activity behind acceptance of the launch privacy terms. onCreate asks
 * PrivacyManager whether the terms were accepted. If they were, it runs the optional preload
 * interceptor or goes straight to the subclass hook onPrivacyAgree; if not, it shows the launch
 * privacy dialog. Agreeing registers an init callback and then records acceptance; that callback
 * uploads the agreement and continues along the same preload-or-hook path, while declining or
 * pressing back ends the process. getResources also forces the default font scale.
 */
package com.galdarix.uhome.upprivacy.entracne;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.upprivacy.interceptor.EntryPreloadEndCallback;
import com.galdarix.uhome.upprivacy.interceptor.EntryPreloadStartInterceptor;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.upprivacy.privacy.model.LaunchPrivacyData;
import com.galdarix.uhome.upprivacy.privacy.ui.LaunchPrivacyDialog;
import com.galdarix.uhome.upprivacy.privacy.ui.PrivacyDialog;

public abstract class EntryBaseActivity extends Activity {

    private LaunchPrivacyDialog dialogPrivate;

    private EntryPreloadStartInterceptor entryPreloadStartInterceptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interceptor field is read once here, so one injected only after this point is not
        // used on this path.
        if (PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(this)) {
            if (entryPreloadStartInterceptor != null) {
                Log.d("UpPrivacy", "onCreate preload");
                preload();
            }else{
                onPrivacyAgree();
            }
        } else {
            showPrivateDialog();
        }
    }

    public void showPrivateDialog() {
        LaunchPrivacyData data = PrivacyManager.getInstance().readConfigDataFromUpConfig();
        dialogPrivate = new LaunchPrivacyDialog(this, data);
        dialogPrivate.show();
        dialogPrivate.setDialogClickListener(new PrivacyDialog.DialogClickListener() {
            @Override
            public void onAgreeClick() {
                // The init callback is registered before acceptance is recorded on the following
                // statement, so it is already in place when userAcceptLaunchPrivacy runs. It
                // clears itself first, so it acts once per registration, then uploads the
                // agreement and continues the launch.
                PrivacyManager.getInstance().setInitCallBack(() -> {
                    Log.d("UpPrivacy", "receive init complete");
                    PrivacyManager.getInstance().removeInitCallBack();
                    PrivacyManager.getInstance().uploadUserAgreePrivacy(EntryBaseActivity.this);
                    if (entryPreloadStartInterceptor != null) {
                        Log.d("UpPrivacy", "onAgreeClick preload");
                        preload();
                    } else {
                        onPrivacyAgree();
                    }
                });
                PrivacyManager.getInstance().userAcceptLaunchPrivacy(EntryBaseActivity.this);
            }

            @Override
            public void onDisAgreeClick() {
                Log.d("UpPrivacy", "onDisAgreeClick");
                exitApp();
            }

            @Override
            public void onKeyBackClick() {
                Log.d("UpPrivacy", "onKeyBackClick");
                exitApp();
            }
        });
    }

    private void preload() {
        // onPrivacyAgree runs only when the interceptor calls the end callback; if the interceptor
        // never calls it, the subclass hook is never reached.
        entryPreloadStartInterceptor.invoke(this, new EntryPreloadEndCallback() {
            @Override
            public void invoke() {
                onPrivacyAgree();
            }
        });
    }

    private void exitApp() {
        Log.d("UpPrivacy", "exit app");
        // Activities tracked by ActivityLifecycle are destroyed before the VM is halted, and
        // killProcess follows as a further step to end the process.
        ActivityLifecycle.getInstance().destroyActivities();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Subclass hook that continues the launch once the terms are accepted and any preload has
     * called back.
     */
    abstract protected void onPrivacyAgree();

    /**
     * 处理在部分机器上设置字体后，config不变的情况，导致界面字体没变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources first resets a non-default font scale on the Resources before the
        // framework handles the new configuration.
        getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 覆盖getResources方法，字体缩放非默认时恢复默认配置
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1, for example 1.15 from system settings, replaces every field of
        // the Resources configuration with the defaults, not just fontScale.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    public void injectEntryPreloadStartInterceptor(EntryPreloadStartInterceptor interceptor) {
        this.entryPreloadStartInterceptor = interceptor;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // After acceptance, the back key is consumed for this activity and its subclasses; before
        // acceptance, the event is dispatched normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(this))
            return true;
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing a still-showing dialog here keeps it from outliving the activity window.
        if (dialogPrivate != null && dialogPrivate.isShowing()) {
            dialogPrivate.dismiss();
        }
    }
}
