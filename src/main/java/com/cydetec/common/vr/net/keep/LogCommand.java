/*
 * Builds one log upload for the socket. The Builder collects the record's fields, and build()
 * passes the Builder to the private constructor. The constructor stamps the envelope inherited
 * from BaseCommand (command code, event, client time, source, connection id) and copies the record
 * into a LogData. The envelope is read when build() runs, so the connection id is whatever the
 * socket manager holds at that moment. The snake_case names in LogData mirror the keys of the
 * serialized form.
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.server.SocketServiceManager;

/**
 * Command with code UPLOAD_LOG (1000) carrying one log record of the voice room.
 */
@SuppressWarnings("unused")
public class LogCommand extends BaseCommand {

    private LogData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Private, so newBuilder()…build() is the only way to create one; any builder field left unset
     * stays null, or 0 for timeStamp.
     */
    private LogCommand(Builder builder) {
        command = CommandType.UPLOAD_LOG.getCode();
        event = "log";
        client_time = DateUtils.formatNowMillis();
        source = VrSdk.getScheme3();
        // Read at build time; if no connection is open yet, the record carries whatever the
        // manager returns then.
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        // LogData copies the builder's values, so changing the builder after build() does not
        // alter this command.
        data = new LogData(builder);
    }

    public static class LogData {
        private String request_id;
        private String app_id;
        private String scheme;
        private String room_code;
        private String user_id;
        private String ticket;
        /**
         * An int holds values up to about 2.1 billion, so an epoch time in milliseconds would not
         * fit here while one in seconds would.
         */
        private int time_stamp;
        private String summary;
        private String info;

        private LogData(Builder builder) {
            request_id = builder.requestId;
            app_id = builder.appId;
            scheme = builder.scheme;
            room_code = builder.roomCode;
            user_id = builder.userId;
            ticket = builder.ticket;
            time_stamp = builder.timeStamp;
            summary = builder.summary;
            info = builder.info;
        }
    }

    /**
     * Each setter returns the same builder so calls chain, and calling one twice keeps only the
     * last value.
     */
    public static final class Builder {
        private String requestId;
        private String appId;
        private String scheme;
        private String roomCode;
        private String userId;
        private String ticket;
        private int timeStamp;
        private String summary;
        private String info;

        public Builder requestId(String val) {
            requestId = val;
            return this;
        }

        public Builder appId(String val) {
            appId = val;
            return this;
        }

        public Builder scheme(String val) {
            scheme = val;
            return this;
        }

        public Builder roomCode(String val) {
            roomCode = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder ticket(String val) {
            ticket = val;
            return this;
        }

        public Builder timeStamp(int val) {
            timeStamp = val;
            return this;
        }

        public Builder summary(String val) {
            summary = val;
            return this;
        }

        public Builder info(String val) {
            info = val;
            return this;
        }

        public LogCommand build() {
            return new LogCommand(this);
        }
    }
}
