/*
 * Turns incoming Firebase Cloud Messaging data messages into local notifications for a logged-in
 * user. onMessageReceived hands any non-empty data map to sendNotification. That method drops
 * messages whose phone is in the stored list of unselected numbers and derives notification ids
 * from the phone fields. It then builds one of three notifications chosen by the "type" field: an
 * online-period summary, an online alert or a premium message. Login state comes from a private
 * SharedPreferences flag read by isUserLoggedIn, and each notification opens StartServer when
 * tapped.
 */
package com.garvivan.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvivan.online.takip.tracker.R;
import com.garvivan.ui.StartServer;
import com.garvivan.utils.SharedPrefManager;
import com.garvivan.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class WOnTrackerFirebaseMessagingService extends FirebaseMessagingService {

    protected Context mContext;
    Context context;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data payload are ignored here.
        if (remoteMessage.getData().size() > 0) {

            if (isUserLoggedIn()) {
                sendNotification(remoteMessage.getData());
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(Map map) {
        // Repeats the login check so this method shows nothing for a logged-out user, whoever
        // calls it.
        if (!isUserLoggedIn())
            return;
        String phone = (String) map.get("phone");
        // The unselected numbers are stored as a JSON array of strings, and an empty string means
        // no filtering. The match uses the full phone value, before it is trimmed below.
        String notSelectedNumbers = SharedPrefManager.getInstance(WOnTrackerFirebaseMessagingService.this).getKeyNotSelectedNumbers();
        if (!notSelectedNumbers.equals("")) {
            Gson gson = new Gson();
            ArrayList notSelectedList = gson.fromJson(notSelectedNumbers, new TypeToken<ArrayList<String>>() {
            }.getType());
            if (notSelectedList.contains(phone))
                return;
        }

        try {
            // Keeps only the last 9 characters, so a 12-character value keeps its final 9. A
            // missing phone throws NullPointerException inside this try, which is only logged.
            if (phone.length() > 9)
                phone = phone.substring(phone.length() - 9);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // notify() replaces a shown notification that has the same id. A result of 0 is swapped
        // for a random id from 0 to 59999.
        int notificationId = Utils.getIntFromString(phone);
        if (notificationId == 0)
            notificationId = new Random().nextInt(60000);

        // The reverse phone id is used by the ONLINE and Premium branches, while PERIOD uses the
        // phone id above.
        String phoneReverse = (String) map.get("phonereverse");
        try {
            if (phoneReverse.length() > 9)
                phoneReverse = phoneReverse.substring(phoneReverse.length() - 9);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int notificationIdReverse = Utils.getIntFromString(phoneReverse);
        if (notificationIdReverse == 0)
            notificationIdReverse = new Random().nextInt(60000);


        // Request code 101 with FLAG_UPDATE_CURRENT gives one PendingIntent shared by all three
        // notification kinds.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 101, new Intent(this, StartServer.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Each notification kind posts to its own channel, whose id is read from string resources.
        String channelId = getString(R.string.default_notification_channel_id);
        String channelIdOnline = getString(R.string.default_notification_channel_ids);
        String channelIdPre = getString(R.string.default_notification_channel_pre);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String type = (String) map.get("type");
        // Type names are matched case-sensitively; a missing or unknown type shows nothing.
        if (type != null && type.equals("PERIOD")) {
            String notificationText = "" + "";
            // Each of days, hours, minutes and seconds must hold a numeric string, because
            // parseDouble throws on null or text and nothing here catches it. The values are later
            // cast to int, so 2.7 shows as 2.
            Double days = Double.parseDouble((String) map.get("days"));
            Double hours = Double.parseDouble((String) map.get("hours"));
            Double minutes = Double.parseDouble((String) map.get("minutes"));
            Double seconds = Double.parseDouble((String) map.get("seconds"));
            String date = (String) map.get("date");
            String unavailableTime = (String) map.get("unavailableTime");
            String dateTime = date + " " + unavailableTime;

            String timeT = "";
            // The server time is read as GMT+3 and reformatted in the device zone, so 12:00:00
            // becomes 10:00:00 on a GMT+1 device. On a parse failure timeT stays empty and the
            // text ends with empty brackets.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
            try {
                Date d = sdf.parse(dateTime);
                sdf.setTimeZone(TimeZone.getDefault());
                String formattedDateString = sdf.format(d);
                // The pattern has a single space, so index 1 is the HH:mm:ss part.
                String tt = formattedDateString.split(" ")[1];
                timeT = tt;
            } catch (ParseException ex) {
            }

            // Only non-zero units are added. For days 0, hours 1, minutes 5 and seconds 30, the
            // text gets 1 with the hours label, then 5 with the minute label, then the seconds
            // part below.
            if (days > 0) {
                notificationText = notificationText + ((int) days.doubleValue()) + " days and ";
            }
            if (hours > 0)
                notificationText = notificationText + ((int) hours.doubleValue()) + getString(R.string.hours) + " ";
            if (minutes > 0)
                notificationText = notificationText + ((int) minutes.doubleValue()) + " " + getString(R.string.minute) + " ";

            // In English the online message comes before the seconds; in other languages it
            // follows them.
            if (getApplicationContext().getResources().getConfiguration().locale.getLanguage().equals("en")) {
                notificationText = notificationText + getString(R.string.firebase_messaging_service_page_online_message) +
                        " " + ((int) seconds.doubleValue()) + " " + getString(R.string.seconds) + "  (" + timeT + ")";
            } else {
                notificationText = notificationText + ((int) seconds.doubleValue()) + " " + getString(R.string.seconds) + " " + getString(R.string.firebase_messaging_service_page_online_message)
                        + " (" + timeT + ")";
            }
            String notificationTitle = getString(R.string.notification_title);
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_image);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_image)
                    .setContentText(notificationText)
                    .setLargeIcon(icon)
                    .setSound(defaultSoundUri)
                    .setContentTitle((String) map.get("name") + " " + notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels are required from Android O on, and the channel id must match the one given
            // to the builder for the notification to be shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        getResources().getString(R.string.notification_channel_title),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationId /* ID of notification */, builder.build());
        } else if (type != null && type.equals("ONLINE")) {
            // Only the date field, a full date-time string, is converted here, the same way as in
            // the PERIOD branch.
            String date = (String) map.get("date");
            String timeT = "";
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+3"));
            try {
                Date d = sdf.parse(date);
                sdf.setTimeZone(TimeZone.getDefault());
                String formattedDateString = sdf.format(d);
                String tt = formattedDateString.split(" ")[1];
                timeT = tt;
            } catch (ParseException ex) {
            }

            String notificationText = getString(R.string.notification_online) + " (" + timeT + ")";
            String notificationTitle = getString(R.string.notification_online);
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_image);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelIdOnline)
                    .setSmallIcon(R.drawable.logo_image)
                    .setContentText(notificationText)
                    .setLargeIcon(icon)
                    .setSound(defaultSoundUri)
                    .setContentTitle((String) map.get("name") + " " + notificationTitle)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelIdOnline,
                        getResources().getString(R.string.notification_channel_titles),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // Keyed by the reverse phone id, so it replaces a Premium notification with the same
            // id, and the reverse also holds.
            notificationManager.notify(notificationIdReverse /* ID of notification */, builder.build());
        } else if (type != null && type.equals("Premium")) {
            // The premium text and title come straight from the message. autoCancel false keeps
            // the notification after a tap, and high priority (before O) or an IMPORTANCE_HIGH
            // channel (O and later) raise its prominence.
            String notificationText = "" + (String) map.get("premium");
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.premiumtest);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelIdPre)
                    .setSmallIcon(R.drawable.premiumtest)
                    .setContentText(notificationText)
                    .setLargeIcon(icon)
                    .setSound(defaultSoundUri)
                    .setContentTitle((String) map.get("pretitle"))
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(false)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelIdPre,
                        getResources().getString(R.string.notification_channel_premium),
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            notificationManager.notify(notificationIdReverse /* ID of notification */, builder.build());

        }


    }

    private void sendRegistrationToServer(String token) {
    }

    /**
     * Returns false when the flag was never written.
     */
    protected boolean isUserLoggedIn() {
        SharedPreferences preferences = getSharedPreferences("wontracker_shared_pref", Context.MODE_PRIVATE);
        return preferences.getBoolean("isLoggedIn", false);
    }
}
