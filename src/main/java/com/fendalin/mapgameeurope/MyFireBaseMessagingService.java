/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * takes the title and body from the notification part. Then, only when the data part is non-empty,
 * it posts a notification. A tap on that notification opens the data "URL" value in a viewer if it
 * passes two URL checks, and the main menu otherwise. Every notification is posted with id 0 on
 * the same channel, so a new one replaces the previous one still on screen.
 */
package com.fendalin.mapgameeurope;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFireBaseMessagingService  extends FirebaseMessagingService {

    private static final String TAG = MyFireBaseMessagingService.class.getSimpleName();

    /**
     * Same as showNotification with no URL, so a tap always opens the main menu.
     */
    private void showBasicNotification(String notificationTitle, String notificationText) {
        showNotification(notificationTitle, notificationText, null);
    }

    /**
     * Builds and posts the notification. A null or blank title leaves the title unset, while
     * messageText is passed through as is, even when null.
     */
    private void showNotification(String title, String messageText, String url) {

        Intent intent;

        // Verilmis bir url varsa...
        if(url != null && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches()) {
            // Eger Intent'e bir url var ise, onu acalim...
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        else {
            // Eger Intent'e bir url de yok ise, ana menuleri acalim...
            intent = new Intent(this, MainMenuActivity.class);
        }

        // When the menu intent is used, an existing MainMenuActivity is brought forward and the
        // activities above it are finished, instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Bu intent icin yeni bir PendingIntent olusturuyoruz...
        PendingIntent pIntent = PendingIntent.getActivity(this,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE);

        // The same channel id is given to the builder and to the channel created below, so on
        // Android 8+ the notification lands in that channel.
        String defaultChannelId = getString(R.string.default_pushnotification_channel_id);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // NotificationCompat builder'indan bir NotificationCompat.Builder objesi üretiyoruz.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, defaultChannelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentText(messageText)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pIntent)
                        .setColor(getResources().getColor(R.color.defaultGlideLoadColor));


        // Eger title de null degil ise degeri bildirimimize dahil edelim...
        if(title != null && !title.trim().isEmpty()) {
            notificationBuilder.setContentTitle(title);
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Android 8+ icin kanal olusturmamiz gerekiyor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Creating the channel on every call is allowed, because a channel that already exists
            // with this id is not duplicated.
            NotificationChannel channel = new NotificationChannel(
                    defaultChannelId,
                    getString(R.string.push_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(getString(R.string.push_notification_channel_dsc));

            // Uygulamamizin NotificationManagerine kanalimizi tanitalim...
            notificationManager.createNotificationChannel(channel);
        }

        // Ve ekranda gosterilsin...
        notificationManager.notify(0, notificationBuilder.build());

    }



    /**
     * Runs for each message delivered to this service. A message with a notification part but no
     * data entries shows nothing here, since both show calls sit inside the data check. A data
     * message without a notification part gives a notification with no title and null text.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Uygulama foreground da ise burasi calisacak...

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        String title = null;
        String message = null;

        // FCM konsolundan body ile gonderirsen burasi icin uygundur
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            title = remoteMessage.getNotification().getTitle();
            message = remoteMessage.getNotification().getBody();
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // A present "URL" key takes the URL path and returns, so a basic notification is not
            // posted a second time. The URL may still fail the checks in showNotification and fall
            // back to the menu.
            if (remoteMessage.getData().containsKey("URL")) {
                String url = remoteMessage.getData().get("URL");
                showNotification(title, message, url);
                return;
            }

            showBasicNotification(title, message);
        }
    }

}
