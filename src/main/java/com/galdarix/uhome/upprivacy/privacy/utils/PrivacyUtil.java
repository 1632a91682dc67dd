/*
 * Builds the identity fields shared by a privacy-agreement record and a newest-policy request.
 * These are the client id and app id from AppUtils plus the current user id, which falls back to
 * "0" whenever no logged-in user can be resolved. It also checks the bounds of a hyperlink span.
 */
package com.galdarix.uhome.upprivacy.privacy.utils;

import android.util.Log;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.upprivacy.privacy.data.net.GetNewestPrivacyRequest;
import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import java.text.SimpleDateFormat;

public class PrivacyUtil {

    /**
     * 创建 AgreePrivacyData(基本信息)
     */
    public static AgreePrivacyData createAgreePrivacyData() {
        AgreePrivacyData data = new AgreePrivacyData();
        // One reading feeds both fields, so the millisecond value and the formatted string, in the
        // device's default time zone, describe the same instant.
        long time = System.currentTimeMillis();
        data.setAgreeTimeStamp(time);
        data.setAgreeTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time));
        data.setClientId(AppUtils.getClientId());
        data.setAppId(AppUtils.getAppId());
        data.setUserId(getUserId());
        return data;
    }

    /**
     * 创建 GetNewestPrivacyRequest
     */
    public static GetNewestPrivacyRequest createNewestPrivacyRequest() {
        GetNewestPrivacyRequest request = new GetNewestPrivacyRequest();
        request.setClientId(AppUtils.getClientId());
        request.setAppId(AppUtils.getAppId());
        request.setUserId(getUserId());
        return request;
    }

    /**
     * Returns "0" when the user domain is missing, when the state is not LOGGED_IN, or when a
     * logged-in domain has no user; only a resolved logged-in user yields a real id.
     */
    private static String getUserId() {
        UpUserDomain userDomain = UpUserDomainInjection.provideUserDomain();
        if (userDomain == null) {
            Log.d("UpPrivacy", "getUserId user domain is null !");
            return "0";
        }
        if (userDomain.getLoginState() == UpUserLoginState.LOGGED_IN ) {
            if (userDomain.getUser() == null) {
                Log.d("UpPrivacy", "getUserId user is login but get user is null !");
                return "0";
            }
            return userDomain.getUser().userId();
        } else {
            Log.d("UpPrivacy", "getUserId user not login");
            return "0";
        }
    }

    /**
     * 判断超链接的位置是否有效
     */
    public static boolean validSpanIndex(final int startIndex, final int endIndex) {
        // -1 marks a missing bound. For example, start 5 and end 9 is valid, while 5 and 5 (an
        // empty span) or 9 and 5 are rejected.
        return startIndex != -1 && endIndex != -1 && endIndex > startIndex;
    }
}
