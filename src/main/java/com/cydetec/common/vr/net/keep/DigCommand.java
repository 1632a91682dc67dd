/*
 * Wraps a raw org.json JSONObject as a DIG_LOG command, stamping time, source and connection id at
 * build time.
 */
package com.cydetec.common.vr.net.keep;

import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.cache.util.DateUtils;
import com.cydetec.common.vr.server.SocketServiceManager;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class DigCommand extends BaseCommand {

    /**
     * Held by reference, so changes made to the JSONObject after build() are still visible in this
     * command.
     */
    private JSONObject data;

    public static Builder newBuilder() {
        return new Builder();
    }

    private DigCommand(Builder builder) {
        command = CommandType.DIG_LOG.getCode();
        event = builder.event;
        client_time = DateUtils.formatNowMillis();
        source = VrSdk.getScheme3();
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        data = builder.data;
    }

    /**
     * It has only the implicit public constructor, so new DigCommand.Builder() works as well as
     * newBuilder().
     */
    public static final class Builder {

        private String event;
        private JSONObject data;

        public Builder event(String val) {
            event = val;
            return this;
        }

        public Builder data(JSONObject val) {
            data = val;
            return this;
        }

        public DigCommand build() {
            return new DigCommand(this);
        }
    }

}
