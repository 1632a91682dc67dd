/*
 * Holds the client, app and user ids that GetNewestPrivacy passes to PrivacyApi.post, where Gson
 * writes the three fields as the JSON body. Fields left unset stay null, and Gson by default
 * leaves null fields out of the JSON.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

/**
 * Body of the newest-policy query: who is asking.
 */
public class GetNewestPrivacyRequest {
    private String clientId;
    private String appId;
    private String userId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
