/*
 * Shows a non-cancelable alert with a title and message taken from the starting intent. On confirm
 * it goes to a configured page and closes. onCreate reads the "SingleClient" config and the intent
 * extras and builds the dialog. onResume fills in and shows the dialog, with any configured
 * colors, but only while the screen is on. The confirm button runs loginOutFinish, which
 * navigates, dismisses and finishes. KickedReceiver.userLogout starts this activity in a new task
 * after a logout that a push message triggered.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.singleclient;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.R;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPSingleClientConfig;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.vdn.VirtualDomain;

public class ForceLogoutActivity extends Activity implements DialogInterface.OnCancelListener {
    private MAlertDialog dialog;
    private Context mContext;
    private String dialogContent = "";
    private String dialogTitle = "";
    private String dialogMsgId = "";
    private boolean isFromPush = false;
    private static final String TAG = "ForeLogoutActivity";
    /**
     * Stays null when no "SingleClient" config is found; every use below checks for null first,
     * and without it the dialog keeps its default colors and confirm only closes the activity.
     */
    private UPSingleClientConfig upSingleClientConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once per creation, so a config change only takes effect when the activity is
        // created again.
        upSingleClientConfig = UpConfigManager.getInstance().optConfigData("SingleClient",UPSingleClientConfig.class);
        mContext = this;
        // These overwrite the empty-string defaults and become null if the starting intent lacks
        // the extra.
        dialogContent = getIntent().getStringExtra("force_content");
        dialogTitle = getIntent().getStringExtra("force_title");
        dialogMsgId = getIntent().getStringExtra("msgId");
        isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        dialog = new MAlertDialog(mContext, 1);
        // Back presses and outside taps do not cancel the dialog, so the confirm button is the
        // normal way out.
        dialog.setCancelable(false);
        dialog.setOnCancelListener(this);
    }

    @Override
    protected void onResume() {

        UPlusKitLog.logger().info("onResume");
        super.onResume();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        // With the screen off nothing is shown. The dialog appears on a later onResume with the
        // screen on, and each such resume sets its texts, colors and listener again.
        if (isScreenOn) {
            dialog.show();
            dialog.getTitle().setText(dialogTitle);
            dialog.getMsg().setText(dialogContent);
            dialog.getRightButton().setText(R.string.sure);
            if (upSingleClientConfig!=null){
                try {
                    // Color.parseColor throws on an unparsable string, and also on a null one,
                    // which the Exception catch covers. Each of the three colors falls back on its
                    // own, so one bad value does not affect the others.
                    dialog.getTitle().setTextColor(Color.parseColor(upSingleClientConfig.getStyleTitleColor()));
                } catch (Exception e) {
                    UPlusKitLog.logger().info(TAG,"titleColor error  = {}",e.getMessage());
                    // The title and message fall back to black.
                    dialog.getTitle().setTextColor(Color.parseColor("#000000"));
                }

                try {
                    dialog.getMsg().setTextColor(Color.parseColor(upSingleClientConfig.getStyleMsgColor()));
                } catch (Exception e) {
                    UPlusKitLog.logger().info(TAG,"MsgColor error  = {}",e.getMessage());
                    dialog.getMsg().setTextColor(Color.parseColor("#000000"));

                }

                try {
                    dialog.getRightButton().setTextColor(Color.parseColor(upSingleClientConfig.getStyleBtnColor()));
                } catch (Exception e) {
                    UPlusKitLog.logger().info(TAG,"BtnColor error  = {}",e.getMessage());
                    // The button has its own fixed fallback value, which differs from the one used
                    // for the text.
                    dialog.getRightButton().setTextColor(Color.parseColor("#2F5CFD"));
                }
            }


            // Confirming calls loginOutFinish. The injector calls around it only receive the
            // clicked view and a label.
            dialog.getRightButton().setOnClickListener(v -> {
                ViewClickInjector.viewOnClick(null, v);
                loginOutFinish();
                UtilsInjector.log("[GenerateDynamicMethod]", "lambda$onResume$0$GIO0");
            });
        }

    }


    private void loginOutFinish() {
        // With no config, or an empty confirm page, confirming only dismisses the dialog and
        // finishes.
        if (upSingleClientConfig!=null &&!TextUtils.isEmpty(upSingleClientConfig.getConfirmLogoutToPage())){
            String confirmLogoutToPage = upSingleClientConfig.getConfirmLogoutToPage();
            // Only on API 29 (Android 10) is navigation posted 300 ms later on a Handler on the
            // current thread; other versions navigate at once. In both cases dismiss and finish
            // run immediately, so on API 29 the page opens after this activity has started
            // finishing.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ){
                Handler mHandler = new Handler();
                mHandler.postDelayed(() -> {
                    UPlusKitLog.logger().info(TAG,"go to LoginPage");
                    VirtualDomain.getInstance().goToPage(confirmLogoutToPage);
                },300);
            }else {
                VirtualDomain.getInstance().goToPage(confirmLogoutToPage);
            }
        }
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onDestroy() {
        UPlusKitLog.logger().info(TAG, "onDestroy");
        // This also covers destruction that does not pass through loginOutFinish; dismissing a
        // dialog that is not showing does nothing.
        dialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Because the dialog is non-cancelable, this runs only if something calls cancel on it
        // explicitly.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
