/*
 * Firebase Cloud Messaging receiver that acts on data messages according to their "type" field.
 * "config" writes one typed value into the "config" shared preferences, so a message can change
 * keys that CallService reads, such as typeblock. "add_tag" posts a notification that opens
 * NumberActivity for a number, if enabled. "warning" posts a notification that opens a URL. A
 * missing or unknown type does nothing.
 */
package com.miravel.whocalled;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

import androidx.core.app.NotificationCompat;

import androidx.core.content.ContextCompat;

public class InitService extends FirebaseMessagingService {

    /**
     * Channel for tag notifications; recreated on each such message, which only updates it.
     */
    public final String newTagChannelId = "CHANNEL_NEW_TAG";
    /**
     * Channel for warning notifications, handled the same way.
     */
    public final String warningChannelId = "CHANNEL_WARNING";

    @Override
    public void onMessageReceived(RemoteMessage message) {
        SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        // A missing type defaults to "" and matches no case, so the message is ignored.
        switch ((String) message.getData().getOrDefault("type", "")) {
            case "config":
                // type_value picks the setter, name is the key, and value is parsed to match; e.g.
                // type_value "Int", name "typeblock", value "2" stores the int 2.
                switch ((String) message.getData().getOrDefault("type_value", "")) {
                    case "String":
                        // A missing value passes null, which SharedPreferences treats as removing
                        // the key.
                        prefs.edit().putString((String) message.getData().getOrDefault("name", null), (String) message.getData().getOrDefault("value", null)).apply();
                        break;
                    case "Int":
                        // A missing value throws NullPointerException and a non-numeric one throws
                        // NumberFormatException; neither is caught here.
                        prefs.edit().putInt((String) message.getData().getOrDefault("name", null), Integer.parseInt(Objects.requireNonNull((String) message.getData().getOrDefault("value", null)))).apply();
                        break;
                    case "Boolean":
                        // parseBoolean never throws: anything but "true" in any letter case,
                        // including a missing value, stores false.
                        prefs.edit().putBoolean((String) message.getData().getOrDefault("name", null), Boolean.parseBoolean((String) message.getData().getOrDefault("value", null))).apply();
                        break;
                    default:
                        //Unknown type
                }
                break;

            case "add_tag":
                // Tag notifications are on unless the notification preference has been set to
                // false.
                if (prefs.getBoolean("notification",true)) {
                    String number = "+"+ (String) message.getData().getOrDefault("number", null);
                    String country = (String) message.getData().getOrDefault("country", null);
                    CharSequence name = getString(R.string.channel_new_tag);
                    String description = getString(R.string.channel_new_tag_discription);
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel channel = new NotificationChannel(newTagChannelId, name, importance);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                    channel.setDescription(description);

                    NotificationManager notificationManager = getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);

                    Intent intent = new Intent(this, NumberActivity.class);
                    // Long.valueOf accepts the leading plus, so "+79001234567" becomes
                    // 79001234567; non-numeric input throws out of this method.
                    intent.putExtra("number",  Long.valueOf(number));
                    intent.putExtra("country", country);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    PendingIntent pendingIntent;
                    // Time-based request code, for the same reason as in CallService: each
                    // notification keeps its own extras.
                    pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, newTagChannelId);
                    builder.setContentTitle(getString(R.string.new_tag_title, number));
                    builder.setContentText(getString(R.string.new_tag_text));
                    builder.setAutoCancel(true);
                    builder.setSmallIcon(R.drawable.ic_tag_24);
                    builder.setContentIntent(pendingIntent);
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                    // Without POST_NOTIFICATIONS nothing is posted; the channel has already been
                    // created.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    } else notificationManager.notify((int) System.currentTimeMillis(), builder.build());
                }
                break;
            case "warning": {
                String title = (String) message.getData().getOrDefault("title", null);
                String text = (String) message.getData().getOrDefault("text", null);
                // A missing url defaults to "", so Uri.parse always receives a non-null string.
                String url = (String) message.getData().getOrDefault("url", "");

                CharSequence name = getString(R.string.channel_new_warning);
                String description = getString(R.string.channel_new_warning_discription);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(warningChannelId, name, importance);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                channel.setDescription(description);

                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);

                // ACTION_VIEW lets the system choose an installed app that handles the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent;
                pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, warningChannelId);
                builder.setContentTitle(title);
                builder.setContentText(text);
                builder.setAutoCancel(true);
                builder.setSmallIcon(R.drawable.ic_info_24);
                builder.setContentIntent(pendingIntent);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                // Posts only when notification permission is granted, with a time-based id so
                // earlier warnings stay.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    notificationManager.notify((int) System.currentTimeMillis(), builder.build());
                }
            }
            break;
        }
    }
}
