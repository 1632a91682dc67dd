/*
 * Entry activity for app shortcuts: it reads the original URL from the page parameters, tags it
 * with up_url_source=shortcut, and hands it to VirtualDomain navigation. Before navigating it
 * reports an optional tracking event to GrowingIO, and when the URL asks for a user check it
 * navigates only if the logged-in user's id matches the id carried in the URL. On a mismatch a
 * dialog offers to log out, after which a fixed page is opened with the same is-shown flag that
 * onCreate checks. Missing or malformed input ends in finish without navigating.
 */
package com.galdarix.uhome.uplus.shortcut;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.collection.GrowingIO;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.ui.widget.UplusDialog;
import com.galdarix.uhome.uplus.ui.widget.UplusDialogFactory;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.json.JSONObject;

/**
 * @Description appShortCut跳转
 */
public class ShortCutActivity extends Activity {

    private static final String TAG = "ShortCutActivity";
    public static final String SHORT_ORIGIN_URL = "short_origin_url";
    public static final String TRACE_CODE = "short_trace_code";
    public static final String TRACE_PARAMETER = "short_trace_parameter";
    public static final String IS_NEED_CHECK_USER = "short_is_need_check";
    // page opened again after logout
    public static final String CURRENT_URL = "http://uplus.example/uplusapp/ShortCutActivity.html?needAuthLogin=1";
    // marks that the user check was already shown
    private static final String KEY_IS_SHOWN = "is_check_user_shown";
    private static final String IS_SHOWN = "1";
    // user id
    private static final String USER_ID = "short_userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page parameters below come from the intent, so without one there is nothing to open.
        if (getIntent() == null) {
            finish();
            return;
        }
        Bundle bundle = VirtualDomain.getPageParameter(getIntent());
        String orgUrl = bundle.getString(SHORT_ORIGIN_URL);
        if (TextUtils.isEmpty(orgUrl)) {
            finish();
            return;
        }

        // action to user finish act
        String isShown = bundle.getString(KEY_IS_SHOWN);
        if (TextUtils.equals(isShown, IS_SHOWN)) {
            finish();
            return;
        }

        Log.d(TAG, "origin url = " + orgUrl);

        Uri.Builder builder = Uri.parse(orgUrl).buildUpon();
        builder.appendQueryParameter("up_url_source", "shortcut");
        Uri oUri = builder.build();
        if (oUri == null) {
            finish();
            return;
        }
        // A URL without both a scheme and a host, such as a bare path, is dropped rather than
        // navigated.
        if (isFullUri(oUri.toString())) {
            // 执行跳转动作
            patchShortCut(oUri);
        } else {
            Log.d(TAG, "launcherSchemePage is not full url, orgUri = " + oUri.toString());
            finish();
        }
    }

    /**
     * 是否完整Uri，有scheme和host才是完整Uri
     *
     * @param url
     * @return
     */
    private boolean isFullUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isFullUri = false;
        try {
            Uri orgUri = Uri.parse(url);
            // Parse errors are logged below and leave the result false.
            isFullUri = !TextUtils.isEmpty(orgUri.getScheme()) && !TextUtils.isEmpty(orgUri.getHost());
        } catch (Exception e) {
            Log.d(TAG, "url error, url = " + url + ", exp = " + e);
        }
        return isFullUri;
    }

    private void patchShortCut(Uri uri) {
        Log.d(TAG, "patchShortCut uri = " + uri.toString());
        try {
            // open source statistics
            String code = uri.getQueryParameter(TRACE_CODE);
            String param = uri.getQueryParameter(TRACE_PARAMETER);

            // Tracking runs only when a code is present; a parameter string must be a JSON object,
            // and if it fails to parse the exception skips navigation and finishes.
            if (!TextUtils.isEmpty(code)) {
                if (TextUtils.isEmpty(param)) {
                    GrowingIO.getInstance().track(code);
                } else {
                    JSONObject paramJSON = new JSONObject(param);
                    GrowingIO.getInstance().track(code, paramJSON);
                }
            }

            // judger below
            String userId = uri.getQueryParameter(USER_ID);
            String needStr = uri.getQueryParameter(IS_NEED_CHECK_USER);
            // parseBoolean is true only for "true" in any letter case; a missing or other value
            // means no check and direct navigation.
            boolean isNeedCheck = Boolean.parseBoolean(needStr);
            if (isNeedCheck) {
                // judge current login user
                checkUser(uri, userId);
            } else {
                // 带params的uri
                VirtualDomain.getInstance().goToPage(uri.toString());
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 判断登录用户
     *
     * @param uri
     * @param spUserId
     */
    private void checkUser(Uri uri, String spUserId) {
        UpUserDomain upUserDomain = UpUserDomainInjection.provideUserDomain();
        User upUser = upUserDomain.getUser();

        // Without a logged-in user or auth data the shortcut is abandoned.
        if (upUser == null || upUserDomain.getAuthData() == null) {
            finish();
        } else {
            String haierUserId = upUser.uHomeUserId();
            // TextUtils.equals counts two nulls as a match; a missing URL id against a present
            // user id goes to the dialog.
            if (TextUtils.equals(spUserId, haierUserId)) {
                Log.d(TAG, "user match go to pager uri = " + uri.toString());
                VirtualDomain.getInstance().goToPage(uri.toString());
                finish();
            } else {
                // user not match dialog
                UplusDialogFactory factory = new UplusDialogFactory();
                // The dialog cannot be closed by back or an outside touch, so the user must pick a
                // button.
                final UplusDialog dialog = factory.getDialog(2, this);
                dialog.show();
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                dialog.setTitle(getResources().getString(R.string.short_cut_user_hit));
                dialog.setButtonText(getResources().getString(R.string.short_cut_user_hit_cancel),
                        getResources().getString(R.string.short_cut_user_hit_confirm));
                dialog.setOnDoubleBtnClickListener(new UplusDialog.OnDoubleBtnClickListener() {
                    @Override
                    public void onLeftBtnClick() {
                        dialog.dismiss();
                        ShortCutActivity.this.finish();
                    }

                    @Override
                    public void onRightBtnClick() {
                        UpUserDomain upUserDomain = UpUserDomainInjection.provideUserDomain();
                        // Only a successful logout opens the fixed page with the is-shown flag and
                        // closes; on failure the dialog stays up.
                        upUserDomain.logOut(upBaseResult -> {
                            if (upBaseResult.isSuccessful()) {
                                Uri.Builder builder = Uri.parse(CURRENT_URL).buildUpon();
                                builder.appendQueryParameter(KEY_IS_SHOWN, "1");
                                VirtualDomain.getInstance().goToPage(builder.toString());
                                dialog.dismiss();
                                ShortCutActivity.this.finish();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
