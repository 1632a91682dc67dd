// Stand-in for the user-domain library: the session's tokens and when they expire.
package com.galdarix.uhome.uplus.foundation.entity;

public class AuthData {
    private String accessToken;
    private String refreshToken;
    private String uhomeUserId;
    private String ucUserId;
    private long expireAtMillis;

    public AuthData() {
    }

    public AuthData(String accessToken, String refreshToken, String uhomeUserId, String ucUserId, long expireAtMillis) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.uhomeUserId = uhomeUserId;
        this.ucUserId = ucUserId;
        this.expireAtMillis = expireAtMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getUhomeUserId() {
        return uhomeUserId;
    }

    public String getUcUserId() {
        return ucUserId;
    }

    public long getExpireAtMillis() {
        return expireAtMillis;
    }

    public boolean isExpired(long nowMillis) {
        return expireAtMillis > 0 && nowMillis >= expireAtMillis;
    }
}
