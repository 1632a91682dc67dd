/*
 * Shortcut entry activity behind the privacy gate of EntryBaseActivity. onCreate configures
 * PrivacyManager before the base setup runs. Once privacy is agreed, onPrivacyAgree opens the home
 * page and then, if the launch Uri has a scheme and a host, a ShortCutActivity page that carries
 * the original Uri. When the user is not logged in, that Uri's short_is_need_check parameter is
 * forced to false. Afterwards it uploads cached agreements and finishes.
 */
package com.galdarix.uhome.uplus.launcher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.mall.privacy.PrivateUtil;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.util.UpPreference;
import com.galdarix.uhome.upprivacy.entracne.EntryBaseActivity;
import com.galdarix.uhome.upprivacy.init.InitCallBack;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.vdn.VirtualDomain;

import java.util.Set;

public class ShortCutLauncherActivity extends EntryBaseActivity {

    private static final String TAG = "ShortCutLauncher";
    private static final String IS_DEVICE_USER = "is_device_user";
    private static final String URL_HOME = "https://portal.example/uplusapp/home/index.html";
    private static final String URL_ZJ = "https://portal.example/uplusapp/smart/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app hosts the upprivacy gate: it has nothing more to start after an agree, so the
        // gate goes on at once; and a consent the user gave on the app's own splash counts here.
        PrivacyManager privacy = PrivacyManager.getInstance();
        // Registered before super.onCreate so it is in place when the base class's onCreate runs;
        // it only forwards to the stored init callback, if any.
        privacy.setPrivacyCallBack(() -> {
            InitCallBack next = privacy.getInitCallBack();
            if (next != null) {
                next.onInitComplete();
            }
        });
        // Consent recorded by PrivateUtil is copied into PrivacyManager, but only when
        // PrivacyManager has not recorded it yet.
        if (PrivateUtil.getInstance().isUserAcceptPrivate(this) && !privacy.isUserAcceptLaunchPrivacy(this)) {
            privacy.userAcceptLaunchPrivacy(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent){
        VdsAgent.onNewIntent(this,intent);
        super.onNewIntent(intent);
        // Replacing the intent makes onPrivacyAgree's getIntent see the newest shortcut Uri.
        setIntent(intent);
    }

    private void launcherSchemePage(Intent intent) {
        // 1、先落home页面
        // 2、再打开 ShortCutActivity 页面并传入原始 uri
        jumpToHomePage();
        overridePendingTransition(0,0);

        Uri orgUri = intent.getData();
        Log.d(TAG, "launcherSchemePage Uri = " + orgUri);
        // A string such as "abc" has no scheme, so only the home page opens.
        if(orgUri != null && isFullUri(orgUri.toString())){
            Uri.Builder uriBuilder = Uri.parse("http://portal.example/uplusapp/ShortCutActivity.html?needAuthLogin=1").buildUpon();
            // Any login state other than LOGGED_IN takes the rewritten-Uri branch.
            if(UpUserDomainInjection.provideUserDomain().getLoginState() != UpUserLoginState.LOGGED_IN) {
                Uri newOrgUri = replaceUriParameter(orgUri, "short_is_need_check", "false");
                uriBuilder.appendQueryParameter("short_origin_url", newOrgUri.toString());
            } else {
                uriBuilder.appendQueryParameter("short_origin_url", orgUri.toString());
            }

            final Uri uri = uriBuilder.build();
            Log.d(TAG, "start ShortCutActivity uri = " + uri.toString());
            VirtualDomain.getInstance().goToPage(uri.toString());
        } else {
            Log.d(TAG, "launcherSchemePage is not full url, orgUri = " + orgUri);
        }
    }

    /**
     * Rebuilds the query with every parameter name, swapping only the value of key. For example,
     * a=1&short_is_need_check=true becomes a=1&short_is_need_check=false. If key is absent nothing
     * is added, and a repeated name keeps only its first value.
     */
    private Uri replaceUriParameter(Uri uri, String key, final String newValue) {
        Set<String> keys = uri.getQueryParameterNames();
        Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String paramKey : keys) {
            String value = paramKey.equals(key) ? newValue : uri.getQueryParameter(paramKey);
            newUri.appendQueryParameter(paramKey, value);
        }
        return newUri.build();
    }

     /** 拉起应用，跳转主页 */
        public void jumpToHomePage() {
        Log.d(TAG, "jumpMainPage from shortcut");
        StringBuilder str = new StringBuilder();
        // A device-user flag in the "MAIN" preferences picks the alternative start page; it
        // defaults to false.
        if (isDeviceUser()) {
                str.append(URL_ZJ);
            } else {
                str.append(URL_HOME);
            }
            // Both start URLs get isNeedSwitchTab=1.
            str.append("?").append("isNeedSwitchTab=1");
            VirtualDomain.getInstance().goToPage(str.toString());
    }

    private boolean isDeviceUser(){
        return UpPreference.getInstance("MAIN").getBoolean(IS_DEVICE_USER, false);
    }

    /*Checks that the url has a scheme and a host*/
    private boolean isFullUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            return !TextUtils.isEmpty(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
        } catch (Exception exp) {
            Log.d(TAG, "url error, url = " + url + ", exp = " + exp);
        }
        return false;
    }

    @Override
    protected void onPrivacyAgree() {
        // The pages are opened from the current intent before the cached-agreement upload, and
        // finish then closes this entry activity.
        launcherSchemePage(getIntent());
        // On a launch after an earlier consent: sends agreements that failed to upload, then shows a newer policy.
        PrivacyManager.getInstance().uploadAgreePrivacyCache(this);
        finish();
    }
}
