// Stand-in for the maker's Nebula base library: common H5 container switches.
package com.galdarix.uhome.nebula.base;

public class NebulaCommonManager {
    private static final NebulaCommonManager INSTANCE = new NebulaCommonManager();

    private volatile boolean showSslTipPage = true;

    public static NebulaCommonManager getInstance() {
        return INSTANCE;
    }

    /** Whether the container shows its own page for a certificate error nobody decided. */
    public void setShowSslTipPage(boolean show) {
        this.showSslTipPage = show;
    }

    public boolean isShowSslTipPage() {
        return showSslTipPage;
    }
}
