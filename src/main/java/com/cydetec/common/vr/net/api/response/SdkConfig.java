/*
 * Holds the start-up configuration response as read from JSON. It has only getters, so its fields
 * are set by whatever deserializes it, and any nested part may be absent.
 */
package com.cydetec.common.vr.net.api.response;

/**
 * Start-up configuration: data.http.core is the API host, data.websocket.endpoint the telemetry
 * socket.
 */
public class SdkConfig {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Each level is checked for null, so a response without data, http or websocket prints
        // null for those values instead of throwing.
        return "SdkConfig{code=" + code + ", message=" + message + ", core="
                + (data != null && data.http != null ? data.http.core : null) + ", websocket="
                + (data != null && data.websocket != null ? data.websocket.endpoint : null) + "}";
    }

    public static class DataBean {
        private HttpBean http;
        private WebsocketBean websocket;

        public HttpBean getHttp() {
            return http;
        }

        public WebsocketBean getWebsocket() {
            return websocket;
        }

        public static class HttpBean {
            private String core;

            public String getCore() {
                return core;
            }
        }

        public static class WebsocketBean {
            private String endpoint;

            public String getEndpoint() {
                return endpoint;
            }
        }
    }
}
