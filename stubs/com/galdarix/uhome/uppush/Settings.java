// Stand-in for the uppush library: the push settings the app and the channel set.
package com.galdarix.uhome.uppush;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uppush.delegate.NotificationClickDelegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds push settings in volatile fields of one shared instance. The ability list and the
 * main-screen URLs are copied when set, with null giving an empty one, and the URLs are also
 * copied when read. isMainActivityUrl needs an exact match, and isLogin asks the user domain on
 * each call.
 */
public class Settings {
    private static final Settings INSTANCE = new Settings();

    private volatile String mfrsRegId;
    private volatile String mfrsChan;
    private volatile boolean mfrsMsgOpen;
    private volatile List<String> appRegAbilityActions = new ArrayList<>();
    private volatile Class<?> mainActivityClass;
    private volatile String[] mainActivityVDNUrl = new String[0];
    private volatile NotificationClickDelegate notificationClickDelegate;

    public static Settings getInstance() {
        return INSTANCE;
    }

    public String getMfrsRegId() {
        return mfrsRegId;
    }

    public void setMfrsRegId(String mfrsRegId) {
        this.mfrsRegId = mfrsRegId;
    }

    public String getMfrsChan() {
        return mfrsChan;
    }

    public void setMfrsChan(String mfrsChan) {
        this.mfrsChan = mfrsChan;
    }

    public boolean isMfrsMsgOpen() {
        return mfrsMsgOpen;
    }

    public void setMfrsMsgOpen(boolean mfrsMsgOpen) {
        this.mfrsMsgOpen = mfrsMsgOpen;
    }

    /** Whether a user is signed in, as the user domain says. */
    public boolean isLogin() {
        return UpUserDomainInjection.provideUserDomain().getLoginState() == UpUserLoginState.LOGGED_IN;
    }

    /** The push abilities registered for this device. */
    public List<String> getAppRegAbilityActions() {
        return appRegAbilityActions;
    }

    public void setAppRegAbilityActions(List<String> actions) {
        this.appRegAbilityActions = actions == null ? new ArrayList<>() : new ArrayList<>(actions);
    }

    public Class<?> getMainActivityClass() {
        return mainActivityClass;
    }

    public void setMainActivityClass(Class<?> mainActivityClass) {
        this.mainActivityClass = mainActivityClass;
    }

    public String[] getMainActivityVDNUrl() {
        return mainActivityVDNUrl.clone();
    }

    public void setMainActivityVDNUrl(String[] urls) {
        this.mainActivityVDNUrl = urls == null ? new String[0] : urls.clone();
    }

    public boolean isMainActivityUrl(String url) {
        return url != null && Arrays.asList(mainActivityVDNUrl).contains(url);
    }

    public NotificationClickDelegate getNotificationClickDelegate() {
        return notificationClickDelegate;
    }

    public void setNotificationClickDelegate(NotificationClickDelegate delegate) {
        this.notificationClickDelegate = delegate;
    }
}
