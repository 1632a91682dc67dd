package com.cydetec.common.vr.util;

import com.google.gson.Gson;

/**
 * The signed-in user as the host reports it; the token goes into the cydetec_token cookie.
 */
public class UserInfo {

    private String userId;
    private String userName;
    private String token;

    public UserInfo(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
