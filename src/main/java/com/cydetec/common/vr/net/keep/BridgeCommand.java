/*
 * Builds an UPLOAD_BRIDGE command whose payload is a type and description pair. The caller builds
 * a BridgeData first and hands it, with an event name, to BridgeCommand.Builder. build() then runs
 * the private constructor, which fills in the code, timestamp, source and connection id.
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.server.SocketServiceManager;

@SuppressWarnings("unused")
public class BridgeCommand extends BaseCommand {

    private BridgeData data;

    /**
     * Each call returns a fresh builder, so builders are never shared between commands.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every header value except event is read when build() runs, not when the builder is created.
     */
    private BridgeCommand(Builder builder) {
        command = CommandType.UPLOAD_BRIDGE.getCode();
        event = builder.event;
        client_time = DateUtils.formatNowMillis();
        source = VrSdk.getScheme3();
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        data = builder.data;
    }

    public static class BridgeData {
        /**
         * Both strings stay null when their builder setters are not called, and nothing here
         * checks them.
         */
        private String type;
        private String desc;
        private String extra;

        public static Builder newBuilder() {
            return new Builder();
        }

        private BridgeData(Builder builder) {
            type = builder.type;
            desc = builder.desc;
        }

        public static final class Builder {
            private String type;
            private String desc;
            private ExtraDataBean extra;
            public Builder() {
            }

            public BridgeData build() {
                return new BridgeData(this);
            }

            /**
             * Setters may be called in any order and repeated; the last value wins.
             */
            public Builder desc(String val) {
                desc = val;
                return this;
            }

            public Builder extra(ExtraDataBean val) {
                extra = val;
                return this;
            }

            public Builder type(String val) {
                type = val;
                return this;
            }
        }
    }

    public static final class Builder {
        private String event;
        private BridgeData data;

        public Builder() {
        }

        public Builder event(String val) {
            event = val;
            return this;
        }

        public Builder data(BridgeData val) {
            data = val;
            return this;
        }

        public BridgeCommand build() {
            return new BridgeCommand(this);
        }
    }
}
