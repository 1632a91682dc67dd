/*
 * Generic envelope that Gson fills from the privacy server's reply. The payload type is fixed by
 * the TypeToken each use case passes.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

/**
 * Reply of the privacy server: {"retCode":"00000","retInfo":"...","data":...}. Only retCode
 * "00000" is a success.
 */
public class PrivacyResponse<T> {
    public static final String SUCCESS_CODE = "00000";

    private String retCode;
    private String retInfo;
    private T data;

    public boolean isSuccess() {
        // The constant is compared first, so a reply without retCode (null) counts as a failure
        // and does not throw.
        return SUCCESS_CODE.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PrivacyResponse{retCode='" + retCode + "', retInfo='" + retInfo + "', data=" + data + '}';
    }
}
