/*
 * Builds an UPLOAD_VOICE_VOLUME command with a voice room id and a UserVoiceVolumeBean parsed from
 * JSON. It follows the same pattern as VoiceQualityCommand: the data builder converts the int room
 * id to text and parses the volume text with Gson. The outer builder supplies the event, the data
 * and an explicit client time.
 */
package com.cydetec.common.vr.net.keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.vr.bridge.VrSdk;
import com.cydetec.common.vr.server.SocketServiceManager;
import com.cydetec.common.vr.trtc.UserVoiceVolumeBean;

public class VoiceVolumeCommand extends BaseCommand {

    private VoiceVolumeData data;

    public static Builder newBuilder() { return new Builder(); }

    /**
     * Unlike the commands stamped through DateUtils, client_time is whatever the caller passed to
     * clientTime(), and may be null.
     */
    private VoiceVolumeCommand(Builder builder) {
        command = CommandType.UPLOAD_VOICE_VOLUME.getCode();
        event = builder.event;
        client_time = builder.client_time;
        source = VrSdk.getScheme3();
        connection_id = SocketServiceManager.getInstance().getConnectionId();
        data = builder.data;
    }

    public static class VoiceVolumeData {

        private String voice_room_id;
        private UserVoiceVolumeBean volume_info;

        public static Builder newBuilder() {
            return new Builder();
        }

        private VoiceVolumeData(Builder builder) {
            voice_room_id = builder.voice_room_id;
            volume_info = builder.volume_info;
        }

        public static final class Builder {
            private String voice_room_id;
            private UserVoiceVolumeBean volume_info;

            public Builder() {
            }

            public VoiceVolumeData build() {
                return new VoiceVolumeData(this);
            }

            /**
             * A negative id such as -5 becomes "-5"; no validation is done.
             */
            public Builder roomId(int val) {
                voice_room_id = val + "";
                return this;
            }

            /**
             * On malformed JSON the stack trace is printed and volume_info is left as it was. The
             * builder is returned either way, so chaining continues.
             */
            public Builder volume(String val) {

                try {
                    final Gson gson = new Gson();
                    volume_info = gson.fromJson(val, UserVoiceVolumeBean.class);
                }
                catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return this;
            }
        }
    }

    public static final class Builder {
        private String client_time;
        private String event;
        private VoiceVolumeData data;

        public Builder() {
        }

        public VoiceVolumeCommand build() {
            return new VoiceVolumeCommand(this);
        }

        /**
         * Stored as given, with no parsing or checking.
         */
        public Builder clientTime(String val) {
            client_time = val;
            return this;
        }

        public Builder data(VoiceVolumeData val) {
            data = val;
            return this;
        }

        public Builder event(String val) {
            event = val;
            return this;
        }
    }
}
