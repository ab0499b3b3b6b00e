/*
 * Gson target for a push message's data: an action string under "to_do" and an optional user
 * notification carrying an id, a sender name and a text. Keys missing from the JSON leave the
 * matching field null or 0.
 */
package data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data payload of a push message, read with Gson.
 */
public class CloudDataObj {

    @SerializedName("user_notification")
    private UserNotification userNotification;
    @SerializedName("to_do")
    private String toDo;

    public UserNotification getUserNotification() {
        return userNotification;
    }

    public String getToDo() {
        return toDo;
    }

    public static class UserNotification {
        @SerializedName("id")
        private int notificId;
        @SerializedName("sender")
        private String senderName;
        @SerializedName("text")
        private String text;

        public int getNotificId() {
            return notificId;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getText() {
            return text;
        }
    }
}
