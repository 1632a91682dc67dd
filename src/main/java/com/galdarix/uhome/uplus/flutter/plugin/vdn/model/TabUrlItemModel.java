package com.galdarix.uhome.uplus.flutter.plugin.vdn.model;

/**
 * One tab of the main page, from the "MainPage" config.
 */
public class TabUrlItemModel {
    private String tabUrl;

    public String getTabUrl() {
        return tabUrl;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }
}
