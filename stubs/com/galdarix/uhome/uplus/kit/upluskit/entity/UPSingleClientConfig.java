// Stand-in for the UPlusKit library: the "SingleClient" config (one device per account).
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPSingleClientConfig {
    private boolean singleClientCheck;
    private String logoutToPage;
    private String confirmLogoutToPage;
    private String styleTitleColor;
    private String styleMsgColor;
    private String styleBtnColor;

    public boolean isSingleClientCheck() {
        return singleClientCheck;
    }

    public String getLogoutToPage() {
        return logoutToPage;
    }

    public String getConfirmLogoutToPage() {
        return confirmLogoutToPage;
    }

    public String getStyleTitleColor() {
        return styleTitleColor;
    }

    public String getStyleMsgColor() {
        return styleMsgColor;
    }

    public String getStyleBtnColor() {
        return styleBtnColor;
    }
}
