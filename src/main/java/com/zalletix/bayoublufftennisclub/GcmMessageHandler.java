package com.zalletix.bayoublufftennisclub;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs onHandleIntent on a worker thread, one intent at a time; anything that touches activities
 * or notifications is posted to the main-thread handler instead.
 */
public class GcmMessageHandler extends IntentService {

    private static final String TAG = "GcmMessageHandler";
    private Handler handler;
    SharedPreferences mSharedPrefs;
    String mes;
    String  data;
    String  date;

    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so the handler is bound to the main
        // looper and posted runnables run there.
        handler = new Handler();

        // Initialize SharedPreferences
        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        gcm.getMessageType(intent);

        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            Log.d(TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
        }

        /* Get the message. */
        mes = extras.getString("message");

        /* Let the App know that a new alert was received through Google Cloud Messaging. */
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        // commit() writes synchronously, so the flag and message are stored before the alert page
        // or notification is posted below.
        ed.putBoolean(getResources().getString(R.string.preference_received_alert), true);
        ed.putString(getResources().getString(R.string.preference_new_alert_message), mes);
        ed.commit();

        /* Display emergency alert page if the app is already running, otherwise show notification. */
        boolean activeApplication = mSharedPrefs.getBoolean(getResources().
                getString(R.string.preference_application_active_key), false);
        // Defaults to "" when no screen has recorded itself. The notification path replaces an
        // empty value with the home label; the alert page path passes it on unchanged.
        String currentActivityDisplayed = mSharedPrefs.getString(getResources().
                getString(R.string.preference_current_activity_started_key), "");
        // The stored active flag alone picks the branch: true opens the alert page directly, false
        // or missing posts a notification.
        if (activeApplication)
            displayEmergencyAlertPage(currentActivityDisplayed);
        else
            showNotification(currentActivityDisplayed);

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /** Displays a custom Emergency Alerts page. */
    public void displayEmergencyAlertPage(final String currentActivityDisplayed) {
        // The message is taken now, since the next alert replaces mes before this runs.
        final String message = mes;
        handler.post(new Runnable() {
            public void run() {
                // Pass the title, subtitle and message to the new activity to be displayed
                Intent intent = new Intent(getApplicationContext(), AlertsActivity.class);
                intent.putExtra("title", getResources().getString(R.string.menu_option_alerts));
                intent.putExtra("subtitle", currentActivityDisplayed);
                intent.putExtra("msg", message);
                // Check if the application is running, if not then resume it
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    /** Show a Notification. */
    public void showNotification(final String currentActivityDisplayed) {
        // The message is taken now, since the next alert replaces mes before this runs.
        final String message = mes;
        handler.post(new Runnable() {
            public void run() {
                Notification notification = null;
                // Pass the title, subtitle and message to the new activity to be displayed
                Intent intent = new Intent(getApplicationContext(), AlertsActivity.class);
                intent.putExtra("title", getResources().getString(R.string.menu_option_alerts));
                intent.putExtra("subtitle", (currentActivityDisplayed.isEmpty()) ? getResources().getString(R.string.action_bar_home) : currentActivityDisplayed);
                intent.putExtra("msg", message);
                // Check if the application is running, if not then resume it
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 is fixed, and FLAG_CANCEL_CURRENT cancels any earlier
                // PendingIntent with that code. Only the newest notification carries the new
                // extras.
                PendingIntent pendIntent = PendingIntent.getActivity(getApplicationContext(),
                        0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                // getNotification() covers API levels below 16 and build() covers 16 and up. The
                // builder chains are otherwise identical and must stay in step.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    notification = new Notification.Builder(getBaseContext())
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setTicker("There is a new alert.")
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getResources().getString(R.string.form_label_app_alert_title))
                        .setContentText(message)
                        .setContentIntent(pendIntent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .getNotification();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification = new Notification.Builder(getBaseContext())
                        .setSmallIcon(R.drawable.notification_icon)
                        .setAutoCancel(true)
                        .setTicker("There is a new alert.")
                        .setWhen(System.currentTimeMillis())
                        .setContentTitle(getResources().getString(R.string.form_label_app_alert_title))
                        .setContentText(message)
                        .setContentIntent(pendIntent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .build();
                }

                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Id 0 is always used, so each new alert replaces the previous notification rather
                // than adding another.
                notificationManager.notify(0, notification);
            }
        });
    }

    /** Formats a date to yyyy-MM-dd */
    private String formatDate(Date date) {
        // Uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(date);

        return dateStr;
    }

    /** Returns true if the dates match, otherwise false. */
    public static boolean compareDates(String alertDate, String today){
        boolean datesMatch = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        try{
            Date alert = formatter.parse(alertDate);
            Date now = formatter.parse(today);
            if (alert.compareTo(now) == 0)
                datesMatch = true;
        }catch (ParseException ex){
            ex.printStackTrace();
        }

        return datesMatch;
    }
}
