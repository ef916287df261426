/*
 * Robolectric tests of push alerts: a push arrives as a broadcast, is passed to the message
 * handler service, and then becomes either an Alerts screen or a notification. push() drives the
 * delivery and checks that the wake lock is taken and then released, and that the message is
 * stored in preferences. The outcome depends on which screen is in front: a resumed screen makes
 * the app start Alerts directly, a stopped app gets a notification whose pending intent opens
 * Alerts, and an alert still pending is opened on the next screen start. The preference, intent
 * and text helpers come from the Alerts screen tests.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import clubserver.ClubServer;

import static com.zalletix.bayoublufftennisclub.AlertsActivityTest.alertsIntent;
import static com.zalletix.bayoublufftennisclub.AlertsActivityTest.prefs;
import static com.zalletix.bayoublufftennisclub.AlertsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushAlertTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ClubServer.start();
    }

    @Test
    public void pushWithAScreenInFrontOpensAlertsWithTheMessage() {
        // A resumed Help screen is in front, and its title becomes the back label of Alerts.
        Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("title", "Help")).setup();

        push("Rain delay until 3 pm");

        Intent intent = app().getNextStartedActivity();
        assertAlertsIntent(intent, "Rain delay until 3 pm", "Help");
        // SINGLE_TOP, so an Alerts screen already on top gets the intent as a new intent instead
        // of a second copy starting.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // A direct start posts no notification.
        assertEquals(0, notifications().size());
        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class, intent).setup().get();
        assertEquals("Rain delay until 3 pm", text(alerts, R.id.emergency_alerts_message));
        assertEquals("Help", text(alerts, R.id.custom_action_bar_navigation_title));
        // Showing the alert clears the received flag; the default of true makes a missing key
        // fail.
        assertFalse(prefs().getBoolean("received_alert", true));
    }

    @Test
    public void pushWithNoScreenInFrontPostsANotificationThatOpensAlerts() {
        // Paused and stopped, so no screen is in front.
        Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("title", "Help")).setup().pause().stop();

        push("Clinic moved to court 5");

        assertNull(app().getNextStartedActivity());
        Notification notification = notifications().getNotification(0);
        assertEquals("Club Alert", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Clinic moved to court 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification opens an activity, through the same Alerts intent a direct start would
        // use.
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertAlertsIntent(shadowOf(notification.contentIntent).getSavedIntent(), "Clinic moved to court 5", "Help");
    }

    @Test
    public void laterPushReplacesTheNotificationAndAnUnknownScreenFallsBackToHome() {
        // No screen has been set up in this test, and the subtitle comes out as Home.
        push("First alert");
        push("Second alert");

        // The second push replaces the first notification rather than adding another.
        assertEquals(1, notifications().size());
        Notification notification = notifications().getNotification(0);
        assertEquals("Second alert", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertAlertsIntent(shadowOf(notification.contentIntent).getSavedIntent(), "Second alert", "Home");
    }

    @Test
    public void nextScreenStartWithAPendingAlertOpensAlertsOnceAndClearsTheNotification() {
        push("Courts closed today");
        assertEquals(1, notifications().size());

        // Starting home with an alert pending clears the notification and starts Alerts.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        assertEquals(0, notifications().size());
        Intent intent = app().getNextStartedActivity();
        assertAlertsIntent(intent, "Courts closed today", "Home");
        // Read a second time: another started intent here would mean Alerts opened twice.
        assertNull("the alert opens a single Alerts screen", app().getNextStartedActivity());

        // Home stops while Alerts is shown and then stopped; after that home comes back to the
        // front, and the alert already shown must not open again.
        home.pause().stop();
        Robolectric.buildActivity(AlertsActivity.class, intent).setup().pause().stop();
        home.restart().start().resume();
        assertNull("a shown alert does not open again", app().getNextStartedActivity());
    }

    @Test
    public void pushWhileAlertsIsInFrontReplacesTheShownMessage() {
        ActivityController<AlertsActivity> alerts =
                Robolectric.buildActivity(AlertsActivity.class, alertsIntent("Old alert")).setup();

        push("New alert");
        Intent intent = app().getNextStartedActivity();
        // The subtitle is Alerts because the screen in front is Alerts itself.
        assertAlertsIntent(intent, "New alert", "Alerts");
        // newIntent hands the intent to the existing screen, as SINGLE_TOP would.
        alerts.newIntent(intent);

        assertEquals("New alert", text(alerts.get(), R.id.emergency_alerts_message));
        assertEquals("New alert", prefs().getString("alerts_alert_message", null));
        assertFalse(prefs().getBoolean("received_alert", true));
        // The in-front flag is still set, since Alerts stays resumed.
        assertTrue(prefs().getBoolean("application_active", false));
    }

    /** Delivers a push as the system does: broadcast to the manifest's receiver, which starts the handler. */
    private static void push(String message) {
        Context context = RuntimeEnvironment.getApplication();
        // The push receive action with the app's package as its category, carrying the text in the
        // message extra.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(context.getPackageName()).putExtra("message", message);
        context.sendBroadcast(gcm);
        // Idles so the receiver runs before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = app().getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), service.getComponent().getClassName());
        // The receiver holds a wake lock until the handler finishes.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Runs the handler synchronously with the intent the receiver started.
        Robolectric.buildIntentService(GcmMessageHandler.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock is released once the handler ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The message is kept in preferences under new_alert_message.
        assertEquals(message, prefs().getString("new_alert_message", null));
    }

    private static void assertAlertsIntent(Intent intent, String msg, String subtitle) {
        assertEquals(AlertsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Alerts", intent.getStringExtra("title"));
        assertEquals(subtitle, intent.getStringExtra("subtitle"));
        assertEquals(msg, intent.getStringExtra("msg"));
    }

    private static org.robolectric.shadows.ShadowApplication app() {
        Application application = RuntimeEnvironment.getApplication();
        return shadowOf(application);
    }

    private static ShadowNotificationManager notifications() {
        // The shadow records posted notifications for counting and lookup.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
