/*
 * Builds an UPLOAD_APP command that carries an int action and an optional ExtraDataBean. The
 * caller first builds an ActionData with its builder, then passes it with an event name to
 * ActionCommand.Builder. build() runs the private constructor, which fills in the command code,
 * timestamp, source and connection id itself.
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.server.SocketServiceManager;

@SuppressWarnings("unused")
public class ActionCommand extends BaseCommand {

    private ActionData data;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The time, source and connection id are read once, here, when build() runs. A command built
     * before the socket reconnects therefore keeps the older connection id.
     */
    private ActionCommand(Builder builder) {
        command = CommandType.UPLOAD_APP.getCode();
        event = builder.event;
        client_time = DateUtils.formatNowMillis();
        source = VrSdk.getScheme3();
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        data = builder.data;
    }

    public static class ActionData {

        /**
         * Stays 0 if the builder's action(int) is never called.
         */
        private int action;
        private ExtraDataBean extra;

        public static Builder newBuilder() {
            return new Builder();
        }

        private ActionData(Builder builder) {
            action = builder.action;
            extra = builder.extra;
        }

        public static final class Builder {
            private int action;
            private ExtraDataBean extra;

            public Builder() {
            }

            public Builder action(int val) {
                action = val;
                return this;
            }

            public Builder extra(ExtraDataBean val) {
                extra = val;
                return this;
            }

            public ActionData build() {
                return new ActionData(this);
            }
        }
    }

    public static final class Builder {
        private String event;
        private ActionData data;

        public Builder() {
        }

        public ActionCommand build() {
            return new ActionCommand(this);
        }

        public Builder data(ActionData val) {
            data = val;
            return this;
        }

        public Builder event(String val) {
            event = val;
            return this;
        }
    }
}
