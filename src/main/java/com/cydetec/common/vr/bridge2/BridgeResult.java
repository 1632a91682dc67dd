/*
 * Holds an error code and message and renders them as JSON for the page;
 * JsActionHandler.reportError sends it to the /webViewError callback.
 */
package com.cydetec.common.vr.bridge2;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeResult {
    int errorCode;
    String errorMsg;

    public BridgeResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Example: code 3 with a null message gives {"errorCode":3}, because putOpt skips null values;
     * "{}" is returned only if building the JSON fails.
     */
    public String toJson() {
        try {
            return new JSONObject()
                    .putOpt("errorCode", errorCode)
                    .putOpt("errorMsg", errorMsg)
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

}
