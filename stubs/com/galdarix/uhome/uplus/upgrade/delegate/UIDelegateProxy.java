// Stand-in for the maker's upgrade library: the app's upgrade screens and download notices.
package com.galdarix.uhome.uplus.upgrade.delegate;

import com.galdarix.uhome.uplus.upgrade.listener.NotificationListener;

public interface UIDelegateProxy {
    NotificationListener getNotificationListener();

    UIProvider getUiProvider();
}
