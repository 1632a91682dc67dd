/*
 * Builds and reads android.os.Message objects that carry one typed payload under the Bundle key
 * "value", and optionally an identifier under "logicId". Messages come from Message.obtain, so
 * they are pooled instances for the caller to send or recycle.
 */
package com.cydetec.common.vr.util;

import android.os.Bundle;
import android.os.Message;

public class MessageUtils {

    /**
     * Only String, Boolean and Integer payloads are stored. Null or any other type leaves the
     * bundle empty, but the bundle is still attached.
     */
    public static <T> Message createMessage(int what, T value) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        if (value instanceof String) {
            bundle.putString("value", (String) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean("value", (Boolean) value);
        } else if (value instanceof Integer) {
            bundle.putInt("value", (Integer) value);
        }
        msg.setData(bundle);
        return msg;
    }

    /**
     * Returns false when the message, its data or the key is absent.
     */
    public static boolean getBooleanValue(Message msg) {
        boolean value = false;
        if (msg != null) {
            final Bundle data = msg.getData();
            if (null != data) {
                value = data.getBoolean("value");
            }
        }
        return value;
    }

    public static Message createEmptyMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        return msg;
    }

    public static Message createLogicIdMessage(String logicIdentifier, int what) {
        Message msg = Message.obtain();
        msg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("logicId", logicIdentifier);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Adds logicId to the bundle that createMessage already set, so both keys travel in one
     * bundle.
     */
    public static <T> Message createMessageWithLogicId(String logicIdentifier, int what, T value) {
        Message msg = createMessage(what, value);
        Bundle bundle = msg.getData();
        bundle.putString("logicId", logicIdentifier);
        msg.setData(bundle);
        return msg;
    }

    /**
     * Returns an empty string rather than null when the value is missing.
     */
    public static String getStringValue(Message msg) {
        String value = "";
        if (msg != null) {
            final Bundle data = msg.getData();
            if (null != data) {
                value = data.getString("value", "");
            }
        }
        return value;
    }

}
