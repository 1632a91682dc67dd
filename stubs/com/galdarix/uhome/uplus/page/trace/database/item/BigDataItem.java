// Stand-in for the maker's page-trace library: one page-trace record.
package com.galdarix.uhome.uplus.page.trace.database.item;

public class BigDataItem {
    private long ts;
    private String mode;
    private String httpCode;
    private String loadTime;
    private String guid;
    private String session;
    private String actionCode;
    private String url;
    private String referUrl;
    private String staticUrl;
    private String referStaticUrl;
    private String title;
    private String stayTime;
    private String clientId;
    private String appVersion;
    private String os;
    private String phoneModel;
    private String net;
    private String sim;
    private String browser;
    private String userId;
    private String location;
    private String extendId;
    private String extendInfo;
    private String dataType;
    private String userCenterId;
    private String channelId;

    public long getTs() {
        return ts;
    }

    public BigDataItem setTs(long ts) {
        this.ts = ts;
        return this;
    }

    public String getMode() {
        return mode;
    }

    public BigDataItem setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public String getHttpCode() {
        return httpCode;
    }

    public BigDataItem setHttpCode(String httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public String getLoadTime() {
        return loadTime;
    }

    public BigDataItem setLoadTime(String loadTime) {
        this.loadTime = loadTime;
        return this;
    }

    public String getGuid() {
        return guid;
    }

    public BigDataItem setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public String getSession() {
        return session;
    }

    public BigDataItem setSession(String session) {
        this.session = session;
        return this;
    }

    public String getActionCode() {
        return actionCode;
    }

    public BigDataItem setActionCode(String actionCode) {
        this.actionCode = actionCode;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public BigDataItem setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public BigDataItem setReferUrl(String referUrl) {
        this.referUrl = referUrl;
        return this;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public BigDataItem setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
        return this;
    }

    public String getReferStaticUrl() {
        return referStaticUrl;
    }

    public BigDataItem setReferStaticUrl(String referStaticUrl) {
        this.referStaticUrl = referStaticUrl;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public BigDataItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getStayTime() {
        return stayTime;
    }

    public BigDataItem setStayTime(String stayTime) {
        this.stayTime = stayTime;
        return this;
    }

    public String getClientId() {
        return clientId;
    }

    public BigDataItem setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public BigDataItem setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getOs() {
        return os;
    }

    public BigDataItem setOs(String os) {
        this.os = os;
        return this;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public BigDataItem setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
        return this;
    }

    public String getNet() {
        return net;
    }

    public BigDataItem setNet(String net) {
        this.net = net;
        return this;
    }

    public String getSim() {
        return sim;
    }

    public BigDataItem setSim(String sim) {
        this.sim = sim;
        return this;
    }

    public String getBrowser() {
        return browser;
    }

    public BigDataItem setBrowser(String browser) {
        this.browser = browser;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public BigDataItem setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getLocation() {
        return location;
    }

    public BigDataItem setLocation(String location) {
        this.location = location;
        return this;
    }

    public String getExtendId() {
        return extendId;
    }

    public BigDataItem setExtendId(String extendId) {
        this.extendId = extendId;
        return this;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public BigDataItem setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
        return this;
    }

    public String getDataType() {
        return dataType;
    }

    public BigDataItem setDataType(String dataType) {
        this.dataType = dataType;
        return this;
    }

    public String getUserCenterId() {
        return userCenterId;
    }

    public BigDataItem setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
        return this;
    }

    public String getChannelId() {
        return channelId;
    }

    public BigDataItem setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }
}
