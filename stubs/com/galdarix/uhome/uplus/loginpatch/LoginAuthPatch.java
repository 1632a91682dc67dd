// Stand-in for the maker's login-patch library: a VDN patch that sends a page asking for a
// signed-in user ("needAuthLogin=1") to the sign-in page while nobody is signed in; the page
// asked for goes along as the "targetUrl" parameter.
package com.galdarix.uhome.uplus.loginpatch;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.vdn.LogicPatch;
import com.galdarix.uhome.vdn.Page;

public class LoginAuthPatch implements LogicPatch {
    public static final String KEY_NEED_AUTH = "needAuthLogin";
    public static final String KEY_TARGET_URL = "targetUrl";

    private volatile String loginAuthUrl;

    public void setLoginAuthUrl(String loginAuthUrl) {
        this.loginAuthUrl = loginAuthUrl;
    }

    public String getLoginAuthUrl() {
        return loginAuthUrl;
    }

    @Override
    public String getName() {
        return "LoginAuthPatch";
    }

    @Override
    public boolean isNeedPatch(Page page) {
        if (TextUtils.isEmpty(loginAuthUrl) || page.getUrl() == null || AuthHelper.isLogin()) {
            return false;
        }
        try {
            return "1".equals(Uri.parse(page.getUrl()).getQueryParameter(KEY_NEED_AUTH));
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    @Override
    public boolean patch(Page page) {
        page.setUrl(Uri.parse(loginAuthUrl).buildUpon()
                .appendQueryParameter(KEY_TARGET_URL, page.getUrl()).build().toString());
        return true;
    }
}
