// Stand-in for the uppush library: one push event as a channel delivers it.
package com.galdarix.uhome.uppush.data;

public class PushData {
    private String receiveType;
    private String message;
    private int notificationId;
    private String notificationTitle;
    private String notificationAlert;

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationAlert() {
        return notificationAlert;
    }

    public void setNotificationAlert(String notificationAlert) {
        this.notificationAlert = notificationAlert;
    }

    @Override
    public String toString() {
        return "PushData{receiveType='" + receiveType + "', message='" + message + "', notificationId="
                + notificationId + ", notificationTitle='" + notificationTitle + "', notificationAlert='"
                + notificationAlert + "'}";
    }
}
