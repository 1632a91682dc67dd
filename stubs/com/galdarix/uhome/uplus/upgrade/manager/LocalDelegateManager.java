// Stand-in for the maker's upgrade library: what the upgrade dialog's buttons do: confirm starts
// the download (the screen closes when it ends, a failure is told through the app's screens),
// cancel closes the screen.
package com.galdarix.uhome.uplus.upgrade.manager;

import android.app.Activity;

import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.model.VersionInfo;

public class LocalDelegateManager {
    private static final LocalDelegateManager INSTANCE = new LocalDelegateManager();

    public static LocalDelegateManager getInstance() {
        return INSTANCE;
    }

    public UIProvider.OperateOnClick getUiOperateOnClick(final Activity activity, final VersionInfo info) {
        return new UIProvider.OperateOnClick() {
            @Override
            public void onConfirm() {
                UpgradeManager.getInstance().trace("upgrade_confirm", null);
                DownloadManager.getInstance().download(activity, info)
                        .observeOn(UpgradeManager.getInstance().getUpgradeScheduler().ui())
                        .subscribe(file -> activity.finish(), error -> {
                            UIDelegateProxy delegate = UpgradeManager.getInstance().getUiDelegate();
                            if (delegate != null && delegate.getUiProvider() != null) {
                                delegate.getUiProvider().showToast(activity, UIProvider.UpgradeTip.DOWNLOAD_FAILED);
                            }
                        });
            }

            @Override
            public void onCancel() {
                UpgradeManager.getInstance().trace("upgrade_cancel", null);
                activity.finish();
            }
        };
    }
}
