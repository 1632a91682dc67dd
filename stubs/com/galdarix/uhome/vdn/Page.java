// Stand-in for the VDN library: one navigation request, which logic patches may rewrite.
package com.galdarix.uhome.vdn;

import android.net.Uri;
import android.os.Bundle;

public class Page {
    private final String originUrl;
    private String url;
    private final Bundle params;

    public Page(String url, Bundle params) {
        this.originUrl = url;
        this.url = url;
        this.params = params == null ? new Bundle() : params;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Uri getUri() {
        return Uri.parse(url);
    }

    public Bundle getParams() {
        return params;
    }
}
