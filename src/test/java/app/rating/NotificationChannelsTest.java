/*
 * Checks that createChannel copies its three arguments, id, name and importance, into the
 * NotificationChannel it returns, as read back through the channel's getters.
 */
package app.rating;

import static org.junit.Assert.assertEquals;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    @Test
    public void createChannelKeepsIdNameAndImportance() {
        NotificationChannel channel = NotificationChannels.createChannel("news", "News", NotificationManager.IMPORTANCE_HIGH);
        assertEquals("news", channel.getId());
        assertEquals("News", channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }
}
