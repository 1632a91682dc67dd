/*
 * Carries the details of a real-time session and moves them in and out of Android Parcels. A
 * Parcel holds no field names, so writeToParcel and the Parcel constructor must use the same field
 * order: appId, enabled, token, roomId, userId, channel, nickname, timestamp, connected. CREATOR
 * sends unparceling through that constructor. toBytes and toParcel move the object as raw bytes:
 * marshal with toBytes, then pass toParcel's result to CREATOR.createFromParcel.
 */
package com.cydetec.common.vr.rtc.config;

import android.os.Parcel;
import android.os.Parcelable;

public class RtcInfo implements Parcelable {
    public String appId;
    public String channel;
    public String roomId;
    public String userId;
    public String token;
    public String nickname;
    /**
     * Neither field constructor sets this, so it stays 0 unless assigned directly.
     */
    public long timestamp;
    public boolean enabled;
    public boolean connected;

    public RtcInfo() {
    }

    /**
     * Returns null for a null argument; the temporary Parcel is recycled after marshalling, so
     * only the byte array remains.
     */
    public static byte[] toBytes(Parcelable parcelable) {
        if (parcelable == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    /**
     * Returns null for null or empty input; the rewound Parcel is not recycled here, so recycling
     * it falls to the caller after reading.
     */
    public static Parcel toParcel(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }

    public RtcInfo(String appId, boolean enabled, String channel, String roomId, String userId, String token, String nickname) {
        this.appId = appId;
        this.enabled = enabled;
        this.channel = channel;
        this.roomId = roomId;
        this.userId = userId;
        this.token = token;
        this.nickname = nickname;
        // The shorter constructor always starts disconnected.
        this.connected = false;
    }

    public RtcInfo(String appId, boolean enabled, String channel, String roomId, String userId, String token, String nickname, boolean connected) {
        this.appId = appId;
        this.enabled = enabled;
        this.channel = channel;
        this.roomId = roomId;
        this.userId = userId;
        this.token = token;
        this.nickname = nickname;
        this.connected = connected;
    }

    public RtcInfo(Parcel in) {
        appId = in.readString();
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        enabled = in.readByte() != 0;
        token = in.readString();
        roomId = in.readString();
        userId = in.readString();
        channel = in.readString();
        nickname = in.readString();
        timestamp = in.readLong();
        connected = in.readByte() != 0;
    }

    public static final Creator<RtcInfo> CREATOR = new Creator<RtcInfo>() {
        @Override
        public RtcInfo createFromParcel(Parcel in) {
            return new RtcInfo(in);
        }

        @Override
        public RtcInfo[] newArray(int size) {
            return new RtcInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(token);
        dest.writeString(roomId);
        dest.writeString(userId);
        dest.writeString(channel);
        dest.writeString(nickname);
        dest.writeLong(timestamp);
        dest.writeByte((byte) (connected ? 1 : 0));
    }
}
