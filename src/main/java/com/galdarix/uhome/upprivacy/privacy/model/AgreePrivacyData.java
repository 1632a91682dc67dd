/*
 * Plain record that Gson serializes field by field, so the field names are the JSON keys the
 * server receives. agreeTimeStamp alone drives ordering; agreeTime is carried alongside it as a
 * separate string.
 */
package com.galdarix.uhome.upprivacy.privacy.model;

/**
 * One record of a user accepting the privacy policy, as uploaded to the privacy server and cached
 * while the upload fails. Records sort oldest first.
 */
public class AgreePrivacyData implements Comparable<AgreePrivacyData> {
    private long agreeTimeStamp;
    private String agreeTime;
    private String clientId;
    private String appId;
    private String userId;

    public long getAgreeTimeStamp() {
        return agreeTimeStamp;
    }

    public void setAgreeTimeStamp(long agreeTimeStamp) {
        this.agreeTimeStamp = agreeTimeStamp;
    }

    public String getAgreeTime() {
        return agreeTime;
    }

    public void setAgreeTime(String agreeTime) {
        this.agreeTime = agreeTime;
    }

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

    @Override
    public int compareTo(AgreePrivacyData other) {
        // Compares by timestamp only, so two records with the same timestamp compare as 0 even if
        // their other fields differ, and a TreeSet would keep just one of them. Long.compare
        // avoids the overflow a subtraction would hit, for example Long.MIN_VALUE minus 1.
        return Long.compare(agreeTimeStamp, other.agreeTimeStamp);
    }

    @Override
    public String toString() {
        return "AgreePrivacyData{agreeTimeStamp=" + agreeTimeStamp + ", agreeTime='" + agreeTime + "', clientId='" + clientId
                + "', appId='" + appId + "', userId='" + userId + "'}";
    }
}
