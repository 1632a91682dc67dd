// Stand-in for the maker's upgrade UI library: the screens its dialog activity uses.
package com.galdarix.uhome.uplus.upgradeui.manager;

import com.galdarix.uhome.uplus.upgrade.delegate.UIDelegateProxy;
import com.galdarix.uhome.uplus.upgrade.delegate.UIProvider;
import com.galdarix.uhome.uplus.upgradeui.provider.impl.UIDelegateProxyImpl;

public class UpgradeUI {
    private static final UpgradeUI INSTANCE = new UpgradeUI();

    private volatile UIDelegateProxy delegate = new UIDelegateProxyImpl();

    public static UpgradeUI getInstance() {
        return INSTANCE;
    }

    /** A null delegate keeps the library's own screens. */
    public void setDelegate(UIDelegateProxy delegate) {
        this.delegate = delegate != null ? delegate : new UIDelegateProxyImpl();
    }

    public UIDelegateProxy getDelegate() {
        return delegate;
    }

    public UIProvider getUiProvider() {
        UIProvider provider = delegate.getUiProvider();
        return provider != null ? provider : new UIDelegateProxyImpl().getUiProvider();
    }
}
