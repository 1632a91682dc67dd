// Stand-in for the user-domain library (a sign-in service): keeps the session the sign-in page
// hands it (signIn), persists it when the domain is bound to an app, and tells the listeners of
// each session event. No account server is called.
package com.galdarix.uhome.uplus.foundation;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.uplus.foundation.entity.AuthData;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.entity.UserInfo;
import com.galdarix.uhome.uplus.foundation.utils.GsonUtils;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpUserDomain {
    public static final String ACTION_LOGIN_SUCCESS = "onLogInSuccess";
    public static final String ACTION_REFRESH_USER_SUCCESS = "onRefreshUserSuccess";
    public static final String ACTION_REFRESH_TOKEN_SUCCESS = "onRefreshTokenSuccess";
    public static final String ACTION_TOKEN_INVALID = "onTokenInvalid";
    public static final String ACTION_LOG_OUT = "onLogOut";
    private static final String PREFS = "up_user_domain";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_INFO = "info";

    private final List<UpUserDomainListener> listeners = new CopyOnWriteArrayList<>();
    private final UpUserDomainSettings settings = new UpUserDomainSettings();
    private volatile SharedPreferences prefs;
    private volatile AuthData authData;
    private volatile UserInfo userInfo;
    private volatile UpUserLoginState loginState = UpUserLoginState.UN_LOGIN;

    /** Binds the domain to the app's storage and restores a saved session. */
    synchronized void attach(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AuthData savedAuth = GsonUtils.getGson().fromJson(prefs.getString(KEY_AUTH, null), AuthData.class);
        UserInfo savedInfo = GsonUtils.getGson().fromJson(prefs.getString(KEY_INFO, null), UserInfo.class);
        if (savedAuth != null) {
            authData = savedAuth;
            userInfo = savedInfo;
            loginState = UpUserLoginState.LOGGED_IN;
        }
    }

    public UpUserDomainSettings getSettings() {
        return settings;
    }

    public void registerListener(UpUserDomainListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(UpUserDomainListener listener) {
        listeners.remove(listener);
    }

    public UpUserLoginState getLoginState() {
        return loginState;
    }

    public AuthData getAuthData() {
        return authData;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public User getUser() {
        return loginState == UpUserLoginState.LOGGED_IN ? new User(userInfo, authData) : null;
    }

    /** Starts a session with what the sign-in page obtained. */
    public void signIn(AuthData auth, UserInfo info) {
        if (auth == null) {
            throw new IllegalArgumentException("auth data is required");
        }
        synchronized (this) {
            authData = auth;
            userInfo = info;
            loginState = UpUserLoginState.LOGGED_IN;
            save();
        }
        notifyListeners(ACTION_LOGIN_SUCCESS);
        notifyListeners(ACTION_REFRESH_USER_SUCCESS);
    }

    /** Replaces the tokens of the current session. */
    public void updateAuthData(AuthData auth) {
        synchronized (this) {
            if (loginState != UpUserLoginState.LOGGED_IN || auth == null) {
                return;
            }
            authData = auth;
            save();
        }
        notifyListeners(ACTION_REFRESH_TOKEN_SUCCESS);
    }

    /** Ends the session; the callback is told whether someone was signed in. */
    public void logOut(UpBaseCallback<Object> callback) {
        boolean wasLoggedIn;
        synchronized (this) {
            wasLoggedIn = loginState == UpUserLoginState.LOGGED_IN;
            clear();
        }
        if (wasLoggedIn) {
            notifyListeners(ACTION_LOG_OUT);
        }
        if (callback != null) {
            callback.onResult(wasLoggedIn ? UpBaseResult.success(null) : UpBaseResult.failure("110001", "not logged in"));
        }
    }

    /** Called when the app returns to the foreground: an expired session ends as token-invalid. */
    public void applicationWillEnterForegroundCheckRefreshToken() {
        boolean expired;
        synchronized (this) {
            expired = loginState == UpUserLoginState.LOGGED_IN && authData != null
                    && authData.isExpired(System.currentTimeMillis());
            if (expired) {
                clear();
            }
        }
        if (expired) {
            notifyListeners(ACTION_TOKEN_INVALID);
        }
    }

    /** Tells every listener of an event, e.g. one reported by the push or message channel. */
    public void notifyListeners(String action) {
        for (UpUserDomainListener listener : listeners) {
            listener.onReceived(action, this);
        }
    }

    private void clear() {
        authData = null;
        userInfo = null;
        loginState = UpUserLoginState.UN_LOGIN;
        save();
    }

    private void save() {
        SharedPreferences p = prefs;
        if (p == null) {
            return;
        }
        p.edit().putString(KEY_AUTH, authData == null ? null : GsonUtils.getGson().toJson(authData))
                .putString(KEY_INFO, userInfo == null ? null : GsonUtils.getGson().toJson(userInfo))
                .apply();
    }
}
