package com.galdarix.uhome.uplus.flutter.plugin.vdn.model;

import java.util.List;

/**
 * The "MainPage" config: the Flutter main page URL, the drawable shown as splash over it until the
 * first frame, the tab URLs, and when the splash is removed.
 */
public class FlutterModelData {
    private String mainPageUrl;
    private String splashImageName;
    private List<TabUrlItemModel> tabUrlArray;
    private SplashScreenRemoveModel splashScreenRemove;

    public String getMainPageUrl() {
        return mainPageUrl;
    }

    public void setMainPageUrl(String mainPageUrl) {
        this.mainPageUrl = mainPageUrl;
    }

    public String getSplashImageName() {
        return splashImageName;
    }

    public void setSplashImageName(String splashImageName) {
        this.splashImageName = splashImageName;
    }

    public List<TabUrlItemModel> getTabUrlArray() {
        return tabUrlArray;
    }

    public void setTabUrlArray(List<TabUrlItemModel> tabUrlArray) {
        this.tabUrlArray = tabUrlArray;
    }

    public SplashScreenRemoveModel getSplashScreenRemove() {
        return splashScreenRemove;
    }

    public void setSplashScreenRemove(SplashScreenRemoveModel splashScreenRemove) {
        this.splashScreenRemove = splashScreenRemove;
    }
}
