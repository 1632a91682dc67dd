/*
 * Plugs this app's no-op notification listener and UI provider into the upgrade library's UI
 * delegate proxy.
 */
package com.galdarix.uhome.mall.upgrade;

import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UIDelegateProxyImpl;

public class MallUpgradeUIDelegateProxyImpl extends UIDelegateProxyImpl {
    /**
     * Each getter builds a new instance per call.
     */
    @Override
    public NotificationListener getNotificationListener() {
        return new MallDownloadNotificationListener();
    }

    @Override
    public UIProvider getUiProvider() {
        return new MallUpgradeDialogUiImpl();
    }
}
