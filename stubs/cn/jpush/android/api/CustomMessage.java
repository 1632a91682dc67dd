// Stand-in for the JPush SDK: a pass-through (custom) message.
package cn.jpush.android.api;

import android.os.Bundle;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    public static CustomMessage fromBundle(Bundle b) {
        CustomMessage m = new CustomMessage();
        m.messageId = b.getString("messageId");
        m.title = b.getString("title");
        m.message = b.getString("message");
        m.contentType = b.getString("contentType");
        m.extra = b.getString("extra");
        return m;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("messageId", messageId);
        b.putString("title", title);
        b.putString("message", message);
        b.putString("contentType", contentType);
        b.putString("extra", extra);
        return b;
    }

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
