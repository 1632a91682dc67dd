// Stand-in for the JPush SDK: a notification shown, opened or dismissed.
package cn.jpush.android.api;

import android.os.Bundle;

public class NotificationMessage {
    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    public static NotificationMessage fromBundle(Bundle b) {
        NotificationMessage m = new NotificationMessage();
        m.msgId = b.getString("msgId");
        m.notificationId = b.getInt("notificationId");
        m.notificationTitle = b.getString("notificationTitle");
        m.notificationContent = b.getString("notificationContent");
        m.notificationExtras = b.getString("notificationExtras");
        return m;
    }

    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("msgId", msgId);
        b.putInt("notificationId", notificationId);
        b.putString("notificationTitle", notificationTitle);
        b.putString("notificationContent", notificationContent);
        b.putString("notificationExtras", notificationExtras);
        return b;
    }

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId + ", notificationTitle='"
                + notificationTitle + "', notificationContent='" + notificationContent + "', notificationExtras='"
                + notificationExtras + "'}";
    }
}
