/*
 * Checks the help screens with Robolectric: the Home help button, the target of each HelpActivity
 * row, the LicensesActivity rows and the AppFeedbackActivity form. open() builds a screen straight
 * from its title and subtitle extras, and tap() clicks a view and returns the next intent the
 * activity started, or null if it started none, so each check reads the intent a click produced
 * without launching it. Page addresses point at the local club server on port 18085, started once
 * for the class. The feedback tests cover both the path with no email app and one with a mail app
 * registered in the shadow package manager.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import clubserver.ClubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ClubServer.start();
    }

    private static <T extends Activity> T open(Class<T> screen, String title, String subtitle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", title).putExtra("subtitle", subtitle);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Reading the next started intent also consumes it, so each tap sees only its own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void helpButtonAndRowsOpenTheirTargets() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent helpIntent = tap(home, R.id.help_btn);
        assertEquals(HelpActivity.class.getName(), helpIntent.getComponent().getClassName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();

        Intent feedback = tap(help, R.id.tbl_row_app_feedback);
        assertEquals(AppFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("App Feedback", feedback.getStringExtra("title"));
        assertEquals("Help", feedback.getStringExtra("subtitle"));

        Intent review = tap(help, R.id.tbl_row_write_review);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        // The review row opens the store listing for this app's own package through a market URI.
        assertEquals(Uri.parse("market://details?id=com.zalletix.bayoublufftennisclub"), review.getData());

        Intent privacy = tap(help, R.id.tbl_row_privacy_policy);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://localhost:18085/pages/privacy-policy.html", privacy.getStringExtra("url"));
        assertEquals("Privacy Policy", privacy.getStringExtra("title"));

        Intent terms = tap(help, R.id.tbl_row_terms_of_use);
        assertEquals("http://localhost:18085/pages/terms-of-use.html", terms.getStringExtra("url"));
        assertEquals("Terms of Use", terms.getStringExtra("title"));

        Intent licenses = tap(help, R.id.tbl_row_licenses);
        assertEquals(LicensesActivity.class.getName(), licenses.getComponent().getClassName());
        assertEquals("Licenses", licenses.getStringExtra("title"));
    }

    @Test
    public void offlinePageRowShowsTheDialogInstead() {
        HelpActivity help = open(HelpActivity.class, "Help", "Main");
        // Switches the connection off with HomeActivityTest's helper after the screen is built.
        HomeActivityTest.goOffline();

        // With no connection the terms row starts nothing, so tap() returns null, and the offline
        // dialog shows instead.
        assertNull(tap(help, R.id.tbl_row_terms_of_use));
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void licenseRowsOpenTheLicencePages() {
        LicensesActivity licenses = open(LicensesActivity.class, "Licenses", "Help");
        // The rows, urls and titles arrays line up by index, so index 1 pairs the Calligraphy row
        // with its licence address and title.
        int[] rows = {R.id.tbl_row_imageSlider, R.id.tbl_row_calligraphy, R.id.tbl_row_materialIcons};
        String[] urls = {
                "https://github.com/daimajia/AndroidImageSlider/blob/master/LICENSE",
                "https://github.com/chrisjenx/Calligraphy/blob/master/LICENSE",
                "https://github.com/google/material-design-icons/blob/master/LICENSE"};
        String[] titles = {"Android Image Slider", "Calligraphy", "Material Icons"};
        for (int i = 0; i < rows.length; i++) {
            Intent page = tap(licenses, rows[i]);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
            assertEquals(titles[i], page.getStringExtra("title"));
            // Every licence page gets "Licenses" as its subtitle, naming the screen that opened
            // it.
            assertEquals("Licenses", page.getStringExtra("subtitle"));
        }
    }

    @Test
    public void feedbackGoesToAnEmailAppWhenThereIsOne() {
        AppFeedbackActivity feedback = open(AppFeedbackActivity.class, "App Feedback", "Help");
        ((EditText) feedback.findViewById(R.id.email_message)).setText("More court lights, please.");
        ((EditText) feedback.findViewById(R.id.email_address)).setText("player@club.example");

        // The submit button follows the two fields.
        ViewGroup form = (ViewGroup) feedback.findViewById(R.id.email_address).getParent();
        Button submit = (Button) form.getChildAt(form.getChildCount() - 1);

        // No email app: the tap does nothing.
        submit.performClick();
        // While no activity handles a mailto intent, the click starts nothing.
        assertNull(shadowOf(feedback).getNextStartedActivity());

        // The filter matches what a SENDTO mailto intent resolves against: that action, the mailto
        // scheme and the default category.
        IntentFilter mail = new IntentFilter(Intent.ACTION_SENDTO);
        mail.addDataScheme("mailto");
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, mail);

        submit.performClick();
        Intent email = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:"), email.getData());
        assertArrayEquals(new String[]{"feedback@club.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("App Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the typed message, a blank line, then a reply line holding the typed
        // address.
        assertEquals("More court lights, please.\n\nPlease reply to email: player@club.example",
                email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void addressIconTurnsBlueOrGreyAsTheFieldsAreTouched() {
        AppFeedbackActivity feedback = open(AppFeedbackActivity.class, "App Feedback", "Help");
        TextView address = (TextView) feedback.findViewById(R.id.email_address);

        touch(address);
        // Index 0 of the compound drawables is the left icon; touching the address field sets the
        // blue resource.
        assertEquals(R.drawable.icon_feedback_blue, shadowOf(address.getCompoundDrawables()[0]).getCreatedFromResId());
        touch((TextView) feedback.findViewById(R.id.email_message));
        // Touching the message field turns the address icon back to the grey resource.
        assertEquals(R.drawable.icon_feedback_grey, shadowOf(address.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    private static void touch(TextView view) {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) with no meta state is the only event sent; it is recycled
        // once dispatched.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }
}
