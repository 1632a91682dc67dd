/*
 * Activity that hosts one upgrade dialog view, rebuilding it from the launching intent and again
 * from each new intent. Each rebuild reads the dialog type and VersionInfo from extras, finishes
 * when the installed version name equals the offered app version, and otherwise registers a fresh
 * PublishSubject with DownloadManager under the resource URL. UpgradeUI's UI provider then builds
 * the view from the type, version, click handler and subject, and the view is centered in the
 * container. The subject registration is removed before each rebuild and in onDestroy, and the
 * back key is ignored for the forced and downloading types.
 */
package com.galdarix.uhome.uplus.upgradeui.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.manager.DownloadManager;
import com.galdarix.uhome.uplus.upgrade.manager.LocalDelegateManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.ui.R;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeLog;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import io.reactivex.subjects.PublishSubject;

public class UpgradeDialogActivity extends Activity {

    /**
     * Set by each refresh; read by isForceType when back is pressed.
     */
    private DialogType dialogType;
    private VersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpgradeUILog.logger().info("UpgradeDialogActivity onCreate ");
        setContentView(R.layout.activity_dialog);
        initIntent();
    }

    private void initIntent() {
        if (null != getIntent()) {
            refreshDialogUi(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        ActivityInjector.onActivityNewIntent(UpgradeDialogActivity.this, intent);
        super.onNewIntent(intent);
        if (null != intent) {
            refreshDialogUi(intent);
        }
    }

    private void refreshDialogUi(Intent intent) {
        // Must run before versionInfo is overwritten, or the registration for the previous URL
        // stays in DownloadManager after a new intent arrives.
        if (null != versionInfo) {
            DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        }
        dialogType = DialogType.fromType(intent.getStringExtra("dialogType"));
        versionInfo = (VersionInfo) intent.getSerializableExtra("versionInfo");

        String currentApkVersion = getCurrentApkVersion();
        Log.i("UpgradeUI", "currentApkVersion = " + currentApkVersion);
        // With no VersionInfo the comparison is against an empty string, which the default "0"
        // never matches. Execution then continues, and the getResUrl call below throws and
        // finishes the activity.
        if (TextUtils.equals(currentApkVersion, null == versionInfo ? "" : versionInfo.getAppVersion())) {
            Log.e("UpgradeUI", "version equals return");
            finish();
            return;
        }

        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.container);
        // onNewIntent reuses this activity, so the previous dialog view is cleared before the new
        // one is added.
        rootView.removeAllViews();
        UIProvider.OperateOnClick operateOnClick = LocalDelegateManager.getInstance().getUiOperateOnClick(this, versionInfo);


        PublishSubject<Integer> subject = PublishSubject.create();
        //putProgress 不能传递进空界面里面 需要传递一个subject  传递进对应的地方
        try {
            // Throws for a null versionInfo; any failure here finishes the activity before a view
            // is built.
            DownloadManager.getInstance().putPublishProgress(versionInfo.getResUrl(), subject);
        } catch (Exception e) {
            Log.e("UpgradeUI", "DownloadManager putPublishProgress  e  = " + e);
            finish();
            return;
        }

        // The same subject registered above is passed to the provider, so progress published for
        // this URL reaches the dialog view.
        View View = UpgradeUI.getInstance().getUiProvider().showDialog(this, dialogType, versionInfo, operateOnClick, subject);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        View.setLayoutParams(params);
        UpgradeUILog.logger().info("addView");
        rootView.addView(View);
    }

    /**
     * 获取当前app versionName
     */
    private String getCurrentApkVersion() {
        PackageManager packageManager = getPackageManager();
        // Returned unchanged when the package lookup throws.
        String versionName = "0";
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            UpgradeLog.logger().info("getCurrentApkVersion e ", e);
        }
        return versionName;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the subject for this URL so DownloadManager no longer holds it after the activity
        // is gone.
        if (null != versionInfo) {
            DownloadManager.getInstance().removePublishProgress(versionInfo.getResUrl());
        }
    }

    @Override
    public void onBackPressed() {
        // Forced and downloading dialogs stay on screen; back is consumed without effect.
        if (isForceType()) return;
        super.onBackPressed();
    }

    private boolean isForceType() {
        // Four types count as forced: forced upgrade, forced install, retry after a damaged
        // download, and downloading in progress.
        boolean forceType = dialogType.equals(DialogType.UPGRADE_FORCE)
                || dialogType.equals(DialogType.INSTALL_FORCE)
                || dialogType.equals(DialogType.UPGRADE_DOWNLOADING_FILE_DAMAGE_RETRY)
                || dialogType.equals(DialogType.UPGRADE_DOWNLOADING) ;
        UpgradeUILog.logger().info("dialogActivity isForceType =" + forceType);
        return forceType;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(UpgradeDialogActivity.this, item);
        return super.onOptionsItemSelected(item);
    }
}
