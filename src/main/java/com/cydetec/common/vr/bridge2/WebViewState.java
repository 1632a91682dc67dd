/*
 * Mutable WebView state that JsActionHandler updates and sends to the page as JSON.
 */
package com.cydetec.common.vr.bridge2;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewState {

    /**
     * Defaults report an active, non-minimized page in Portrait orientation.
     */
    private int active = 1;
    private String orientation = "Portrait";
    private int minimized = 0;

    public void setActive(int active) {
        this.active = active;
    }

    public void setMinimized(int minimized) {
        this.minimized = minimized;
    }

    public String getOrientation() {
        return orientation;
    }

    /**
     * With the defaults this gives {"active":1,"orientation":"Portrait","minimized":0}; a null
     * orientation is left out because putOpt skips nulls.
     */
    public String toJson() {
        try {
            return new JSONObject()
                    .putOpt("active", active)
                    .putOpt("orientation", orientation)
                    .putOpt("minimized", minimized)
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
