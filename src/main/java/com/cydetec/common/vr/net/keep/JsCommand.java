/*
 * Builds an UPLOAD_JS_EVENT command with a plain string payload. Unlike the other commands, its
 * builder is reached through the static JsCommand.Builder.newBuilder(). That builder creates the
 * command with the default constructor and then sets the command's fields directly.
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.server.SocketServiceManager;

public class JsCommand extends BaseCommand {

    private String data;

    public static final class Builder {
        protected String event;
        private String data;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder event(String val) {
            event = val;
            return this;
        }

        public Builder data(String val) {
            data = val;
            return this;
        }

        /**
         * This works because a nested class can write the outer class's private data field.
         */
        public JsCommand build() {
            JsCommand command = new JsCommand();
            command.event = event;
            command.data = data;
            command.command = CommandType.UPLOAD_JS_EVENT.getCode();
            command.client_time = DateUtils.formatNowMillis();
            command.source = VrSdk.getScheme3();
            command.connection_id = SocketServiceManager.getInstance().getConnectionId();
            return command;
        }
    }
}
