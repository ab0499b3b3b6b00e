/*
 * Drives MyFirebaseMessagingService directly through its callbacks under Robolectric and checks
 * what reaches the notification manager and the app's stored state. Each test builds a Bundle as
 * the push payload, wraps it in a RemoteMessage and hands it to a freshly set-up service. shown()
 * then reads back the notifications that the shadow manager recorded. The service must not throw
 * on any payload, because an exception from onMessageReceived would fail the test.
 */
package logic.push_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import data.App;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestBase;

public class MyFirebaseMessagingServiceTest extends AppTestBase {

    /**
     * Returns the notifications posted through the app's NotificationManager, as recorded by
     * Robolectric's shadow of that manager.
     */
    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Calling toString on a missing title extra throws, so a notification without a title fails
     * the test instead of comparing null.
     */
    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /**
     * Like title, this fails on a missing text extra rather than returning null.
     */
    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushWithUserNotificationAndNotificationBlockShowsBoth() {
        Bundle push = new Bundle();
        // The user_notification value is a JSON object: its id becomes the notification id (7
        // below), its sender the title and its text the body.
        push.putString("user_notification", "{\"id\":7,\"sender\":\"dana.dance\",\"text\":\"Thanks for the follow!\"}");
        // RemoteMessage reads gcm.notification.* keys as its notification block, so this one
        // message carries both a data entry and a display notification.
        push.putString("gcm.notification.body", "Weekend sale is on");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        List<Notification> notifications = shown();
        // Both sources are shown, one notification each, rather than one replacing the other.
        assertEquals(2, notifications.size());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification fromData = shadowOf(manager).getNotification(7);
        assertEquals("dana.dance", title(fromData));
        assertEquals("Thanks for the follow!", text(fromData));
        // The block's notification is posted under id 1. It is titled with the app name, although
        // the payload sets no title.
        Notification fromBlock = shadowOf(manager).getNotification(1);
        assertEquals(App.getAppCtx().getString(com.tikhelpercorp.R.string.app_name), title(fromBlock));
        assertEquals("Weekend sale is on", text(fromBlock));
        // Its content intent must be an activity PendingIntent, so tapping it opens a screen.
        assertTrue(shadowOf(fromBlock.contentIntent).isActivityIntent());
    }

    @Test
    public void unreadableOrPlainDataShowsNothing() {
        Bundle push = new Bundle();
        // Malformed JSON must be dropped quietly rather than thrown out of onMessageReceived.
        push.putString("user_notification", "not json {");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        Bundle noNotification = new Bundle();
        // A data-only message with neither user_notification nor a notification block.
        noNotification.putString("to_do", "refresh");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(noNotification));
        // Neither message may post anything, so the count after both is zero.
        assertEquals(0, shown().size());
    }

    @Test
    public void newTokenSubscribesToAllAndIsStored() {
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-123");
        assertEquals("token-123", App.getNotificationsToken());
        // Besides storing the token in App, the new-token callback subscribes this instance to the
        // "all" topic.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("all"));
    }
}
