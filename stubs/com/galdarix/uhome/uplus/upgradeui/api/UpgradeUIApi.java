// Stand-in for the maker's upgrade UI library entry point: sets the upgrade library up with its
// screens, and checks the server for a newer version (opening the upgrade dialog when asked).
package com.galdarix.uhome.uplus.upgradeui.api;

import android.content.Context;

import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.DialogType;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeConfig;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;
import com.galdarix.uhome.uplus.upgrade.util.UpgradeUtil;
import com.galdarix.uhome.uplus.upgradeui.manager.UpgradeUI;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

public class UpgradeUIApi {
    private static final UpgradeUIApi INSTANCE = new UpgradeUIApi();

    public interface CheckCallback {
        void onResult(boolean hasNewVersion);
    }

    public static UpgradeUIApi getInstance() {
        return INSTANCE;
    }

    /** The delegate's screens replace the library's own; null keeps them. */
    public static void initUpgrade(Context context, String appId, String clientId, UpgradeConfig config,
                                   UIDelegateProxy delegate) {
        UpgradeUI.getInstance().setDelegate(delegate);
        UpgradeManager.getInstance().init(context, appId, config, UpgradeUI.getInstance().getDelegate());
    }

    public void setUserId(String userId) {
        UpgradeManager.getInstance().setUserId(userId);
    }

    /**
     * Asks the server; the callback gets whether a newer version is offered (false on any
     * error). With showDialog, a newer version opens the upgrade dialog.
     */
    public void checkServiceFullVersion(final boolean showDialog, final CheckCallback callback) {
        final UpgradeManager manager = UpgradeManager.getInstance();
        final Context context = manager.getContext();
        if (context == null) {
            UpgradeUILog.logger().warn("upgrade is not initialized");
            callback.onResult(false);
            return;
        }
        final String current = manager.getSystemDelegate().getCurrentApkVersion(context);
        UpVersionRequest request = new UpVersionRequest(UpgradeManager.getAppId(), current,
                String.valueOf(manager.getSystemDelegate().getCurrentApkVersionCode(context)), 1, "");
        manager.getSourceProvider().checkVersion(request)
                .subscribeOn(manager.getUpgradeScheduler().io())
                .observeOn(manager.getUpgradeScheduler().ui())
                .subscribe(data -> {
                    VersionInfo offer = data.getRecommendVersion();
                    boolean hasNew = offer != null && UpgradeUtil.compareVersion(current, offer.getAppVersion());
                    manager.trace("upgrade_check", null);
                    callback.onResult(hasNew);
                    if (hasNew && showDialog) {
                        UpgradeUI.getInstance().getUiProvider().showActivity(context, offer,
                                offer.isForceUpgrade() ? DialogType.UPGRADE_FORCE : DialogType.UPGRADE_NORMAL);
                    }
                }, error -> {
                    UpgradeUILog.logger().warn("version check failed: {}", error.toString());
                    callback.onResult(false);
                });
    }
}
