/*
 * Turns incoming push messages into local notifications. A data payload is parsed into a
 * CloudDataObj, and its user notification, if present, is shown under its own id, sender and text.
 * A separate notification payload is shown under the app name. Each new registration token
 * subscribes the device to the "all" topic and is stored in App.
 */
package logic.push_notification;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tikhelpercorp.R;

import data.App;
import data.model.CloudDataObj;

import logic.helpers.DataFormatConverter;

import view.custom.Notifications;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            // The payload map is passed to the converter in its toString form. If parsing returns
            // null, both the notification and getToDo are skipped.
            String obtDataStr = remoteMessage.getData().toString();
            CloudDataObj cloudDataObj = DataFormatConverter.getObjFromJson(obtDataStr);
            if (cloudDataObj != null) {
                if(cloudDataObj.getUserNotification()!=null) {
                    Notifications.showFCMNotification(cloudDataObj.getUserNotification().getNotificId(), cloudDataObj.getUserNotification().getSenderName(), cloudDataObj.getUserNotification().getText());
                }
                cloudDataObj.getToDo();
            }
        }
        // This check is independent of the data branch, so one message carrying both payloads can
        // show two notifications. This branch always passes id 1.
        if (remoteMessage.getNotification() != null) {
            String title = App.getAppCtx().getResources().getString(R.string.app_name);
            String body = remoteMessage.getNotification().getBody();
            Notifications.showFCMNotification(1, title, body);
        }
    }

    @Override
    public void onNewToken(String token) {
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        App.setNotificationsToken(token);
        super.onNewToken(token);
    }
}
