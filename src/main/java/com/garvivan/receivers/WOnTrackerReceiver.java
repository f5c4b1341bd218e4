/*
 * Reacts to any broadcast it receives by scheduling a repeating wake-up alarm. The alarm starts
 * WOnTrackerFirebaseMessagingService through a PendingIntent, first fires 10 seconds from now,
 * then repeats every 600000 ms (10 minutes).
 */
package com.garvivan.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvivan.services.WOnTrackerFirebaseMessagingService;

import java.util.Calendar;

public class WOnTrackerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.SECOND, 10);

        Intent newIntent = new Intent(context, WOnTrackerFirebaseMessagingService.class);
        // Request code 0 with the same service intent gives an equal PendingIntent each time, so a
        // later broadcast replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, newIntent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // repeats every 10 minutes
        manager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 600000L, pendingIntent);
    }
}
