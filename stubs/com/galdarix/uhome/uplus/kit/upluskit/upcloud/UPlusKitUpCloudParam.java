// Stand-in for the UPlusKit library: network (UpCloud) set-up options.
package com.galdarix.uhome.uplus.kit.upluskit.upcloud;

import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;

public class UPlusKitUpCloudParam {
    private AliHttpDns aliHttpDns;
    private String language;
    private String timeZone;
    private boolean httpDnsEnabled;

    public AliHttpDns getAliHttpDns() {
        return aliHttpDns;
    }

    public void setAliHttpDns(AliHttpDns aliHttpDns) {
        this.aliHttpDns = aliHttpDns;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isHttpDnsEnabled() {
        return httpDnsEnabled;
    }

    public void setHttpDnsEnabled(boolean httpDnsEnabled) {
        this.httpDnsEnabled = httpDnsEnabled;
    }
}
