// Stand-in for the uppush library: a push payload, read from its JSON
// {"msgId", "body": {"title", "content", "extData": {"targetPage", "api": {"apiType", "params"}}}}.
package com.galdarix.uhome.uppush.model;

import org.json.JSONObject;

public class UpPushMessage {
    private String msgId;
    private Body body;

    /** Null text gives a message without body; text that is no JSON object throws. */
    public static UpPushMessage build(String json) throws org.json.JSONException {
        UpPushMessage m = new UpPushMessage();
        if (json == null || json.trim().isEmpty()) {
            return m;
        }
        JSONObject root = new JSONObject(json);
        m.msgId = root.optString("msgId", null);
        JSONObject body = root.optJSONObject("body");
        if (body != null) {
            m.body = new Body();
            m.body.title = body.optString("title", null);
            m.body.content = body.optString("content", null);
            JSONObject ext = body.optJSONObject("extData");
            if (ext != null) {
                m.body.extData = new ExtData();
                m.body.extData.targetPage = ext.optString("targetPage", null);
                JSONObject api = ext.optJSONObject("api");
                if (api != null) {
                    m.body.extData.api = new Api();
                    m.body.extData.api.apiType = api.optString("apiType", null);
                    Object params = api.opt("params");
                    m.body.extData.api.params = params == null || params == JSONObject.NULL ? null : params.toString();
                }
            }
        }
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public Body getBody() {
        return body;
    }

    public static class Body {
        private String title;
        private String content;
        private ExtData extData;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public ExtData getExtData() {
            return extData;
        }
    }

    public static class ExtData {
        private String targetPage;
        private Api api;

        public String getTargetPage() {
            return targetPage;
        }

        public Api getApi() {
            return api;
        }
    }

    public static class Api {
        private String apiType;
        private String params;

        public String getApiType() {
            return apiType;
        }

        public String getParams() {
            return params;
        }
    }
}
