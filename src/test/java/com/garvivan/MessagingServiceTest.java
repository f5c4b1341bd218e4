/*
 * Feeds data messages to the messaging service and checks the notifications it posts. The PERIOD
 * text is formatted per locale. ONLINE and Premium messages share one notification id taken from
 * the phone, and nothing is posted when logged out or when the number is deselected. The default
 * time zone is forced to UTC for each delivery and restored after each test.
 */
package com.garvivan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garvivan.services.WOnTrackerFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;
import java.util.TimeZone;

public class MessagingServiceTest extends AppTest {
    /**
     * Days, hours and seconds are fractional and minutes are zero. The expected text shows 2.9
     * days as 2, 1.0 hours as 1 and 5.7 seconds as 5, and leaves out the zero minutes.
     */
    private static final Map<String, String> PERIOD = Map.of("type", "PERIOD", "phone", "905321234567", "name", "Ali",
            "days", "2.9", "hours", "1.0", "minutes", "0", "seconds", "5.7", "date", "2024-01-01", "unavailableTime", "14:05:00");

    /**
     * Captured at construction so restore can put back whatever zone was the default before the
     * test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private ShadowNotificationManager receive(boolean loggedIn, Map<String, String> data) {
        // With the default zone at UTC, the unavailableTime 14:05:00 in the data is expected to
        // appear as 11:05:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The isLoggedIn flag gates posting, and commit writes it synchronously before the message
        // arrives.
        app.getSharedPreferences("wontracker_shared_pref", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", loggedIn).commit();
        Robolectric.setupService(WOnTrackerFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("x@fcm.googleapis.com").setData(data).build());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static String text(Notification n, String key) {
        return n.extras.getCharSequence(key).toString();
    }

    @Test
    public void periodNotificationText() {
        // The id 321234567 is the last nine digits of 905321234567; the ONLINE case below maps
        // 905551112233 to 551112233 the same way.
        Notification n = receive(true, PERIOD).getNotification(321234567);
        assertEquals("Ali Online period", text(n, Notification.EXTRA_TITLE));
        assertEquals("2 days and 1 hours and 5 seconds  (11:05:00)", text(n, Notification.EXTRA_TEXT));
        assertEquals("period_channel", n.getChannelId());
        // Under the tr qualifier the connector moves: the second "and" comes before the time in
        // brackets instead of between hours and seconds.
        RuntimeEnvironment.setQualifiers("tr");
        n = receive(true, PERIOD).getNotification(321234567);
        assertEquals("2 days and 1 hours 5 seconds and (11:05:00)", text(n, Notification.EXTRA_TEXT));
    }

    @Test
    public void onlineThenPremiumShareTheReverseId() {
        ShadowNotificationManager notifications = receive(true, Map.of("type", "ONLINE", "phonereverse", "905551112233",
                "name", "Ali", "date", "2024-01-01 14:05:00"));
        Notification n = notifications.getNotification(551112233);
        assertEquals("Ali Number is online", text(n, Notification.EXTRA_TITLE));
        assertEquals("Number is online (11:05:00)", text(n, Notification.EXTRA_TEXT));
        // The Premium message has the same phonereverse, so it replaces the ONLINE notification.
        // The count stays 1, and the channel becomes premium_channel.
        receive(true, Map.of("type", "Premium", "phonereverse", "905551112233", "pretitle", "Premium", "premium", "50% off"));
        n = notifications.getNotification(551112233);
        assertEquals("50% off", text(n, Notification.EXTRA_TEXT));
        assertEquals("premium_channel", n.getChannelId());
        assertEquals(1, notifications.size());
    }

    @Test
    public void nothingWhenLoggedOutOrDeselected() {
        assertEquals(0, receive(false, PERIOD).size());
        app.getSharedPreferences("wontracker_shared_pref", Context.MODE_PRIVATE).edit()
                .putString("notSelectedNumbers", "[\"905321234567\"]").commit();
        // Even when logged in, a phone listed in the notSelectedNumbers JSON array gets no
        // notification.
        assertEquals(0, receive(true, PERIOD).size());
    }
}
