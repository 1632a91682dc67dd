/*
 * Holds one server message read from JSON: a numeric command code, an event name and a data body.
 * There are no setters, so the private fields can only be filled reflectively (for example by
 * Gson). The snake_case field names then act as the JSON keys: a key that does not match stays at
 * its default of 0, false or null.
 */
package com.cydetec.common.vr.net.keep;

/**
 * A message the telemetry server sends. The CONNECT reply carries the connection id and the
 * socket settings.
 */
public class CommandResult {

    private int command;
    private String event;
    /**
     * Typed as DataBean for every command, so only replies whose data has this shape (like
     * CONNECT) fill it in a useful way.
     */
    private DataBean data;

    public int getCommand() {
        return command;
    }

    public String getEvent() {
        return event;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String connection_id;
        /**
         * Null when the message carries no ws_config object, so callers of getWs_config must check
         * it before reading the settings.
         */
        private WsConfigBean ws_config;

        public String getConnection_id() {
            return connection_id;
        }

        public WsConfigBean getWs_config() {
            return ws_config;
        }
    }

    public static class WsConfigBean {
        /**
         * Seconds the socket stays open after the VR page closes.
         */
        private int app_ws_life_cycle;
        private String cdn_file_link;
        private boolean voice_rate_enable;
        private boolean voice_volume_enable;
        private int voice_volume_interval;
        /**
         * Seconds between pings.
         */
        private int ping_interval;

        public int getApp_ws_life_cycle() {
            return app_ws_life_cycle;
        }

        public String getCdn_file_link() {
            return cdn_file_link;
        }

        public boolean isVoice_rate_enable() {
            return voice_rate_enable;
        }

        public boolean isVoice_volume_enable() {
            return voice_volume_enable;
        }

        public int getVoice_volume_interval() {
            return voice_volume_interval;
        }

        public int getPing_interval() {
            return ping_interval;
        }
    }
}
