/*
 * Builds an EXCEPTION command that carries an error text and a description. The caller fills
 * ExceptionData through its builder, where action(String) sets the error field and desc(String)
 * sets des. That data then goes, with an event, to the outer builder, whose build() stamps the
 * time, source and connection id.
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.server.SocketServiceManager;

@SuppressWarnings("unused")
public class ExceptionCommand extends BaseCommand {

    private ExceptionData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The command code is fixed to EXCEPTION here, and the builder offers no way to change it.
     */
    private ExceptionCommand(Builder builder) {
        command = CommandType.EXCEPTION.getCode();
        event = builder.event;
        client_time = DateUtils.formatNowMillis();
        source = VrSdk.getScheme3();
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        data = builder.data;
    }

    public static class ExceptionData {

        /**
         * Set through the builder method named action, since the builder has no method named
         * error.
         */
        private String error;
        private String des;

        public static Builder newBuilder() {
            return new Builder();
        }

        private ExceptionData(Builder builder) {
            error = builder.error;
            des = builder.des;
        }

        public static final class Builder {
            private String error;
            private String des;

            public Builder() {
            }

            public Builder action(String val) {
                error = val;
                return this;
            }

            public ExceptionData build() {
                return new ExceptionData(this);
            }

            public Builder desc(String val) {
                des = val;
                return this;
            }
        }
    }

    public static final class Builder {
        private String event;
        private ExceptionData data;

        public Builder() {
        }

        public ExceptionCommand build() {
            return new ExceptionCommand(this);
        }

        public Builder data(ExceptionData val) {
            data = val;
            return this;
        }

        /**
         * Event may be left null, because build() does not require it.
         */
        public Builder event(String val) {
            event = val;
            return this;
        }
    }
}
