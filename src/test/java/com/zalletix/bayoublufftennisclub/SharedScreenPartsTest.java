/*
 * Robolectric tests of what screens share: the action bar title and subtitle taken from the
 * "title" and "subtitle" intent extras, the url a WebViewActivity loads, the preference naming the
 * screen in front, the slide animations on opening and closing, and the club font on action bar
 * text. Each check builds a fresh activity, through webPage() or directly for HelpActivity, and
 * reads its views only after setup() has run.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SharedScreenPartsTest {

    /**
     * Asset path of the font the action bar text must carry, compared with what fontOf reads back.
     */
    private static final String CLUB_FONT = "fonts/avgr65w_0.ttf";

    private static ActivityController<WebViewActivity> webPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "http://localhost:18085/pages/privacy-policy.html")
                .putExtra("title", "Privacy Policy")
                .putExtra("subtitle", "Help");
        // setup() takes the activity through create, start, resume and visible, so views, extras
        // and the opening transition are in place when get() returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
    }

    @Test
    public void webPageScreenLoadsItsUrlUnderItsTitleAndSubtitle() {
        WebViewActivity page = webPage().get();

        WebView webView = (WebView) page.findViewById(R.id.webview);
        // The WebView shadow records the last url handed to loadUrl instead of fetching it, so
        // this holds with no server running.
        assertEquals("http://localhost:18085/pages/privacy-policy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Privacy Policy", text(page, R.id.custom_action_bar_title));
        assertEquals("Help", text(page, R.id.custom_action_bar_navigation_title));
        // Recorded as the screen in front, which an incoming alert names as its subtitle
        String current = page.getSharedPreferences(page.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString(page.getString(R.string.preference_current_activity_started_key), "");
        assertEquals("Privacy Policy", current);
    }

    @Test
    public void screensOpenWithSlideLeftAndCloseWithSlideRight() {
        WebViewActivity page = webPage().get();
        ShadowActivity shadow = shadowOf(page);
        // The shadow keeps only the latest overridePendingTransition pair, so right after setup it
        // holds the pair set while the screen opened.
        assertEquals(R.anim.slide_left_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_left_out, shadow.getPendingTransitionExitAnimationResourceId());

        // The home icon's click both finishes the screen and replaces that pair with the
        // slide-right one.
        page.findViewById(R.id.home_icon).performClick();
        assertTrue(page.isFinishing());
        assertEquals(R.anim.slide_right_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_right_out, shadow.getPendingTransitionExitAnimationResourceId());

        // A second screen is needed because the first is already finishing; it shows that tapping
        // the subtitle closes a screen the same way.
        WebViewActivity other = webPage().get();
        assertFalse(other.isFinishing());
        other.findViewById(R.id.custom_action_bar_navigation_title).performClick();
        assertTrue(other.isFinishing());
        assertEquals(R.anim.slide_right_in, shadowOf(other).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void customFontScreensShowTheClubFont() {
        WebViewActivity page = webPage().get();
        assertEquals(CLUB_FONT, fontOf(page, R.id.custom_action_bar_title));
        assertEquals(CLUB_FONT, fontOf(page, R.id.custom_action_bar_navigation_title));

        // Help sets the same font by hand.
        Intent help = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class)
                .putExtra("title", "Help").putExtra("subtitle", "Main");
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals(CLUB_FONT, fontOf(helpActivity, R.id.custom_action_bar_title));
    }

    private static String fontOf(android.app.Activity activity, int id) {
        Typeface typeface = ((TextView) activity.findViewById(id)).getTypeface();
        // Typeface offers no public way to read its source, so the shadow's font description is
        // used; for an asset font its family name is the asset path.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
