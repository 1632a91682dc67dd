// Stand-in for the user-domain library: the signed-in user's profile.
package com.galdarix.uhome.uplus.foundation.entity;

public class UserInfo {
    private String userId;
    private String username;
    private String nickname;
    private String mobile;

    public UserInfo() {
    }

    public UserInfo(String userId, String username, String nickname, String mobile) {
        this.userId = userId;
        this.username = username;
        this.nickname = nickname;
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }
}
