/*
 * Feeds a RemoteMessage to the messaging service and reads the result back through Robolectric's
 * shadow NotificationManager. deliver() is the shared path: it builds the service, hands it the
 * message, checks the single posted notification (its channel, title and text) and returns the
 * intent a tap would open. The tests vary only the data map and check where that tap leads.
 */
package com.fendalin.mapgameeurope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFireBaseMessagingServiceTest {

    /** Delivers one message and gives what a tap on the posted notification opens, or null when none was posted. */
    static Intent deliver(Map<String, String> data) {
        // setupService creates the service and runs onCreate, as the system does before any
        // message arrives.
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);
        // Title and body are both non-null, so the message always carries a notification block;
        // only the data map differs between tests.
        service.onMessageReceived(new RemoteMessage("sender", data, "News", "A new game is out"));
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager manager = shadowOf(notificationManager);
        // An empty shadow means the service posted nothing; returning null lets
        // messageWithoutDataPostsNothing assert exactly that.
        if (manager.size() == 0) {
            return null;
        }
        assertEquals(1, manager.size());
        String channel = service.getString(R.string.default_pushnotification_channel_id);
        // The service must create the channel named by the resource itself, not just tag the
        // notification with its id.
        assertNotNull(notificationManager.getNotificationChannel(channel));
        Notification notification = manager.getNotification(0);
        assertEquals(channel, notification.getChannelId());
        assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new game is out", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent gives the Intent the PendingIntent was built from, without firing it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void dataMessageWithAValidUrlOpensTheLink() {
        Intent tap = deliver(Map.of("URL", "https://example.com/new-game"));
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/new-game", tap.getDataString());
    }

    @Test
    public void dataMessageWithoutAValidUrlOpensTheMainMenu() {
        // Two fallback cases: a URL key whose value is not a link, and a map with no URL key at
        // all.
        for (Map<String, String> data : new Map[]{Map.of("URL", "no link here"), Map.of("topic", "news")}) {
            Intent tap = deliver(data);
            assertEquals(MainMenuActivity.class.getName(), tap.getComponent().getClassName());
            // FLAG_ACTIVITY_CLEAR_TOP brings back a running main menu and finishes the activities
            // above it instead of stacking another copy.
            assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }

    @Test
    public void messageWithoutDataPostsNothing() {
        // Title and body are still present here, so only the empty data map keeps the notification
        // from being posted.
        assertNull(deliver(Map.of()));
    }
}
