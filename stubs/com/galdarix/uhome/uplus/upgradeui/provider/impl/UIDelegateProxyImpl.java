// Stand-in for the maker's upgrade UI library: its own download notice and upgrade screens.
package com.galdarix.uhome.uplus.upgradeui.provider.impl;

import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;
import com.galdarix.uhome.uplus.upgradeui.delegate.impl.DownloadNotificationListener;

public class UIDelegateProxyImpl implements UIDelegateProxy {
    @Override
    public NotificationListener getNotificationListener() {
        return new DownloadNotificationListener();
    }

    @Override
    public UIProvider getUiProvider() {
        return new DefaultUIProvider();
    }
}
