/*
 * Drives AlertsActivity through Robolectric against a local club server started once for the
 * class, checking the action bar labels, the date header, the stored alert message and the
 * join/leave toggle. Within a test, launches share the app's preference file, read through
 * prefs(), so what one screen writes under keys such as "device_token", "alerts_is_registered" and
 * the alert message and date is what the next launch reads. launch() builds a screen with an empty
 * "msg" extra, toggle() finds the join control and shown() reads its label as drawn. Joining runs
 * off the main thread, so await() polls and idles the main looper until the result lands.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import clubserver.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsActivityTest {

    /**
     * Started once for all tests; the unreachable-join test stops it and restarts it itself.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ClubServer.start();
    }

    @Test
    public void alertsRowOpensTodaysDateNoAlertsLabelAndJoinToggle() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.table_row_alerts).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The date is taken before and after the screen is built, so a run that crosses midnight
        // still matches one of the two.
        String before = today();
        AlertsActivity alerts = Robolectric.buildActivity(AlertsActivity.class, intent).setup().get();

        assertEquals("Alerts", text(alerts, R.id.custom_action_bar_title));
        assertEquals("Home", text(alerts, R.id.custom_action_bar_navigation_title));
        String date = text(alerts, R.id.emergency_alerts_header_date);
        assertTrue(date, Arrays.asList(before, today()).contains(date));
        assertEquals("No alerts today.", text(alerts, R.id.emergency_alerts_message));
        // The label is set as "Join" but drawn upper-cased, which is why the check uses shown()
        // and await() waits on "Join".
        assertEquals("JOIN", shown(toggle(alerts)));
    }

    @Test
    public void joinRegistersWithTheRegistrarLeaveUnregistersAndTheStateSurvivesRelaunch() throws Exception {
        ActivityController<AlertsActivity> first = launch();
        TextView toggle = toggle(first.get());
        toggle.performClick();
        // Without this wait the asserts would run before the background join had reported back.
        await(toggle, "Join");

        assertEquals("LEAVE", shown(toggle));
        // The token the join stored is the one checked against the server, and later used to prove
        // that leaving removed it.
        String token = prefs().getString("device_token", null);
        assertTrue(token, ClubServer.isRegistered(token));
        // Destroying the first screen before relaunching proves the LEAVE state comes from stored
        // preferences, not from the old views.
        first.pause().stop().destroy();

        ActivityController<AlertsActivity> second = launch();
        toggle = toggle(second.get());
        assertEquals("LEAVE", shown(toggle));
        // Leave is checked right after the click, with no await().
        toggle.performClick();
        assertEquals("JOIN", shown(toggle));
        assertFalse(ClubServer.isRegistered(token));
        second.pause().stop().destroy();

        assertEquals("JOIN", shown(toggle(launch().get())));
    }

    @Test
    public void storedAlertOfTodayShowsAndOneOfAnotherDayIsCleared() {
        // A non-empty "msg" extra stands for an arriving alert: the screen stores it with the
        // header date, and the next launch with an empty extra still shows it.
        Intent push = alertsIntent("Courts 3 and 4 closed");
        AlertsActivity shown = Robolectric.buildActivity(AlertsActivity.class, push).setup().get();
        String today = text(shown, R.id.emergency_alerts_header_date);
        assertEquals(today, prefs().getString("alerts_alert_message_date", null));
        assertEquals("Courts 3 and 4 closed", text(launch().get(), R.id.emergency_alerts_message));

        // Backdating the stored date makes the next launch see an alert from another day, which
        // must empty both keys and fall back to the no-alerts label.
        prefs().edit().putString("alerts_alert_message_date", "January 01, 2000").commit();
        AlertsActivity stale = launch().get();
        assertEquals("", prefs().getString("alerts_alert_message", null));
        assertEquals("", prefs().getString("alerts_alert_message_date", null));
        assertEquals("No alerts today.", text(stale, R.id.emergency_alerts_message));
    }

    @Test
    public void joinThatCannotReachTheRegistrarShowsTheErrorAndStaysJoin() throws Exception {
        ActivityController<AlertsActivity> controller = launch();
        TextView toggle = toggle(controller.get());
        // Stopping the server makes the join unreachable; the restart sits in finally so a failed
        // wait can't leave the server down for later tests.
        ClubServer.stop();
        try {
            toggle.performClick();
            await(toggle, "Join");
        } finally {
            ClubServer.start();
        }
        assertError("Joining alerts failed. Please try again later.");
        assertEquals("JOIN", shown(toggle));
        controller.pause().stop().destroy();
        // A fresh launch still showing JOIN proves the failed join stored no registered state.
        assertEquals("JOIN", shown(toggle(launch().get())));
    }

    @Test
    public void leaveThatTheRegistrarRefusesShowsTheErrorAndStaysLeave() {
        // Seeds a joined state with a token the server never registered, so the leave request is
        // refused.
        prefs().edit().putBoolean("alerts_is_registered", true)
                .putString("device_token", "never-joined").commit();
        ActivityController<AlertsActivity> controller = launch();
        TextView toggle = toggle(controller.get());
        assertEquals("LEAVE", shown(toggle));

        toggle.performClick();

        assertError("Leaving alerts failed. Please try again later.");
        assertEquals("LEAVE", shown(toggle));
        controller.pause().stop().destroy();
        assertEquals("LEAVE", shown(toggle(launch().get())));
    }

    private static ActivityController<AlertsActivity> launch() {
        return Robolectric.buildActivity(AlertsActivity.class, alertsIntent("")).setup();
    }

    static Intent alertsIntent(String msg) {
        return new Intent(RuntimeEnvironment.getApplication(), AlertsActivity.class)
                .putExtra("title", "Alerts").putExtra("subtitle", "Home").putExtra("msg", msg);
    }

    /**
     * Opens the same file the screens use, named by the preference_file_key string.
     */
    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
    }

    /** The toggle is the last view the screen adds to the action bar layout. */
    private static TextView toggle(AlertsActivity alerts) {
        RelativeLayout bar = (RelativeLayout) alerts.findViewById(R.id.action_bar_relative_layout);
        return (TextView) bar.getChildAt(bar.getChildCount() - 1);
    }

    /**
     * Applies the view's transformation method, such as all caps, so the text compared is the text
     * drawn rather than the text set.
     */
    private static String shown(TextView view) {
        return view.getTransformationMethod().getTransformation(view.getText(), view).toString();
    }

    /** The join runs on a background thread; waits until the label leaves {@code from} or a dialog shows. */
    private static void await(TextView toggle, String from) throws InterruptedException {
        // The 10-second cap keeps a stuck join from hanging the run; each pass sleeps 20 ms, then
        // runs main-thread work that the background call posted.
        long end = System.currentTimeMillis() + 10000;
        while (toggle.getText().toString().equals(from) && ShadowAlertDialog.getLatestAlertDialog() == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void assertError(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Registration Error", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // The error dialog must not be cancelable, so it can only be closed with its button.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    private static String today() {
        // Month name, two-digit day and four-digit year, the format the stale-date test also
        // writes.
        return new SimpleDateFormat("MMMM dd, yyyy").format(new Date());
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
