/*
 * Robolectric tests of the home screen, run against a local club server started once for the
 * class. Each test builds a fresh HomeActivity and drives it through its views: the slider and its
 * pager adapter, the ten table rows, clicks, and the lifecycle controller. What the screen started
 * is read back through the activity's shadow. Sponsor checks take the sponsor index from the
 * picture address and expect the caption and the link to agree with it. Connectivity is cut by
 * clearing the active network on the shadowed ConnectivityManager, and the two static tap helpers
 * are shared with the list screen tests.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import clubserver.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Prefix for every slide picture address; slides 1 to 3 have more text after "slideN-", so
     * they are matched by prefix only.
     */
    private static final String IMAGES = "http://localhost:18085/images/";
    /**
     * Sponsor captions in sponsor order: index 0 goes with sponsor-1 and index 1 with sponsor-2.
     */
    private static final List<String> CAPTIONS = Arrays.asList(
            "Courtside Pro Shop: 10% off racquets", "Riverbend Cafe: free coffee for members");

    /**
     * Runs once before this class's tests so the addresses the screen uses can be reached.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ClubServer.start();
    }

    @Test
    public void launcherEntryStartsHomeWithSlidesAndRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher intent from the manifest, which proves HomeActivity is the entry
        // point rather than building it directly.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the slider and rows are laid out before
        // anything is checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        assertEquals("Home", text(home, R.id.custom_action_bar_title));
        assertEquals(View.VISIBLE, home.findViewById(R.id.help_btn).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.home_icon).getVisibility());

        // The keys are compared as a sequence, so url_maps must keep insertion order; a map
        // without ordering could fail here.
        assertEquals(Arrays.asList("Slide 1", "Slide 2", "Slide 3", "Slide 4"), Arrays.asList(home.url_maps.keySet().toArray()));
        for (int slide = 1; slide <= 3; slide++) {
            String image = home.url_maps.get("Slide " + slide);
            assertTrue(image, image.startsWith(IMAGES + "slide" + slide + "-"));
        }
        String sponsor = home.url_maps.get("Slide 4");
        // The sponsor is one of two, and the picture name picks the index: a name ending in
        // sponsor-2.png gives index 1, so the second address and the second caption are expected.
        int index = sponsor.endsWith("sponsor-1.png") ? 0 : 1;
        assertEquals(IMAGES + "sponsor-" + (index + 1) + ".png", sponsor);
        // The caption text is already set for the chosen sponsor at launch, whatever its
        // visibility.
        assertEquals(CAPTIONS.get(index), text(home, R.id.caption_textview));
        // Four real pages behind the infinite adapter, one for each url_maps entry.
        assertEquals(4, slideCount(home));

        // The ten rows in a checkerboard of the two greens
        assertRow(home, R.id.table_row_events, "Events", R.drawable.table_row_dark_green_row_one);
        assertRow(home, R.id.table_row_news, "Daily News", R.drawable.table_row_light_green_left);
        assertRow(home, R.id.table_row_jr_program, "Junior Programs", R.drawable.table_row_dark_green_left);
        assertRow(home, R.id.table_row_summer_camps, "Summer Camps", R.drawable.table_row_light_green_left);
        assertRow(home, R.id.table_row_contact, "Contact", R.drawable.table_row_dark_green_left);
        assertRow(home, R.id.table_row_tournaments, "Tournaments", R.drawable.table_row_light_green_row_one);
        assertRow(home, R.id.table_row_usta, "USTA", R.drawable.table_row_dark_green);
        assertRow(home, R.id.table_row_photos, "Photos", R.drawable.table_row_light_green);
        assertRow(home, R.id.table_row_alerts, "Alerts", R.drawable.table_row_dark_green);
        assertRow(home, R.id.table_row_special_offers, "Special Offers", R.drawable.table_row_light_green);
    }

    @Test
    public void sponsorCaptionAndLinkAlwaysNameTheSponsorWhosePictureShows() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        TextView caption = (TextView) home.findViewById(R.id.caption_textview);
        ViewPagerEx pager = (ViewPagerEx) home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // getRealAdapter skips the infinite wrapper, so index 3 is the fourth slide itself and not
        // a wrapped position.
        final SliderAdapter adapter = ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
        BaseSliderView sponsor = adapter.getSliderView(3);
        // The picture on the sponsor page is the address its view was last built from.
        final String[] picture = {sponsor.getUrl()};
        // Wraps the load listener so that every rebuild of the sponsor view records its new
        // address; both callbacks are then passed on so the adapter still sees them.
        sponsor.setOnImageLoadListener(new BaseSliderView.ImageLoadListener() {
            @Override
            public void onStart(BaseSliderView target) {
                picture[0] = target.getUrl();
                // Forwarding keeps the adapter's own callbacks running as they would without this
                // listener.
                adapter.onStart(target);
            }

            @Override
            public void onEnd(boolean result, BaseSliderView target) {
                adapter.onEnd(result, target);
            }
        });

        // The slides cycle as auto-cycling moves them, each settling before the next.
        for (int cycle = 0; cycle < 12; cycle++) {
            // Twelve cycles of four moves give 48 moves, and each cycle lands once on every
            // position, so a sponsor change on any pass is caught.
            for (int slide = 0; slide < 4; slide++) {
                // false turns off smooth scrolling, so the position changes at once.
                slider.moveNextPosition(false);
                // The caption shows only while the sponsor slide is current.
                assertEquals(slider.getCurrentPosition() == 3 ? View.VISIBLE : View.INVISIBLE, caption.getVisibility());
                // Checked mid-move and again after the activity hears the pager settle, since
                // caption, link and picture could drift apart at either moment.
                assertSponsorMatches(slider, caption, picture[0]);
                home.onPageScrollStateChanged(ViewPagerEx.SCROLL_STATE_IDLE);
                assertSponsorMatches(slider, caption, picture[0]);
            }
        }
    }

    @Test
    public void sponsorSlideOpensItsLinkInTheWebPageScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        // Jumps straight to the sponsor slide.
        slider.setCurrentPosition(3);
        // The link is read from the slide's bundle before the click, so the started intent can be
        // compared with it.
        String link = slider.getCurrentSlider().getBundle().getString("link");

        // Clicking the slide's view runs the slider's own click path, as a tap would.
        slider.getCurrentSlider().getView().performClick();

        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link, web.getStringExtra("url"));
        // The sponsor index comes from the picture, as in the launch test, and the link's page
        // number follows it.
        int index = home.url_maps.get("Slide 4").endsWith("sponsor-1.png") ? 0 : 1;
        assertEquals("http://localhost:18085/pages/sponsor-" + (index + 1) + ".html", link);
        // The subtitle carries the title of the screen that opened the page.
        assertEquals("Home", web.getStringExtra("subtitle"));
    }

    @Test
    public void rowOpensItsScreenAndComingBackResetsTheRowColours() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        TableRow news = (TableRow) home.findViewById(R.id.table_row_news);

        news.performClick();

        // The tap sets the highlight drawable at once, before any screen starts.
        assertEquals(R.drawable.table_row_on_click_highlight_left, shadowOf(news.getBackground()).getCreatedFromResId());
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DailyNewsActivity.class.getName(), intent.getComponent().getClassName());
        // The news screen gets its feed address in the intent, together with its title and its
        // back label.
        assertEquals("http://localhost:18085/feeds/news.json", intent.getStringExtra("url"));
        assertEquals("Daily News", intent.getStringExtra("title"));
        assertEquals("Home", intent.getStringExtra("subtitle"));

        // A full pause-to-resume round trip, as when coming back from the opened screen; resume
        // must restore the row's own drawable.
        controller.pause().stop().restart().start().resume();
        assertEquals(R.drawable.table_row_light_green_left, shadowOf(news.getBackground()).getCreatedFromResId());
    }

    @Test
    public void ustaRowOpensTheUstaPageOnlineAndTheDialogOffline() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.table_row_usta).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.usta.com/", web.getStringExtra("url"));
        assertEquals("USTA", web.getStringExtra("title"));

        // With no active network, the same row starts nothing and shows the no-connection dialog
        // instead.
        goOffline();
        home.findViewById(R.id.table_row_usta).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void offlineHomeOpensBehindTheDialogWhoseOkReopensHome() {
        goOffline();
        // recreate() runs the lifecycle again on a new instance while offline, and get() returns
        // that new instance.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
        // No slides load while offline, but the fixed rows still show their labels.
        assertEquals(0, slideCount(home));
        assertEquals("Daily News", ((TextView) ((TableRow) home.findViewById(R.id.table_row_news)).getChildAt(0)).getText().toString());

        // The negative button acts as the dialog's OK; idle() then drains the main looper so
        // whatever the click queued has run before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reopen = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), reopen.getComponent().getClassName());
        // CLEAR_TOP is checked through a mask, since other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screens see as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** A finger's tap on a list row: down and up at its centre, then the main looper past the tap timeout. */
    static void fingerTap(ListView list, int position) {
        // Idles first so work left from setup or an earlier tap is done before this touch starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = row.getWidth() / 2f;
        // The centre is in list coordinates, since getTop is measured from the list.
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, well under the long-press timeout, so it counts
        // as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // 500 ms lets the list's delayed press and click callbacks run, so the item click has
        // fired when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A finger tap on the given row, whose started screen is returned, then on the last row, a filler that opens nothing. */
    static Intent fingerTapRowThenFiller(android.app.Activity screen, ListView list, int position) {
        fingerTap(list, position);
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The last adapter position is the filler. The first intent is read before this tap so the
        // two results stay apart.
        fingerTap(list, list.getAdapter().getCount() - 1);
        // The filler tap must start nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return started;
    }

    /**
     * Only the sponsor slide is checked; on any other slide this passes without asserting.
     */
    private static void assertSponsorMatches(SliderLayout slider, TextView caption, String picture) {
        if (slider.getCurrentPosition() == 3) {
            // The index comes from the picture recorded by the load listener, so caption and link
            // are tested against what is shown.
            int index = picture.endsWith("sponsor-1.png") ? 0 : 1;
            assertEquals(IMAGES + "sponsor-" + (index + 1) + ".png", picture);
            assertEquals(CAPTIONS.get(index), caption.getText().toString());
            assertEquals("http://localhost:18085/pages/sponsor-" + (index + 1) + ".html",
                    slider.getCurrentSlider().getBundle().getString("link"));
        }
    }

    private static int slideCount(HomeActivity home) {
        ViewPagerEx pager = (ViewPagerEx) home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The count of the wrapped adapter, because the infinite adapter reports its own count for
        // endless paging.
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
    }

    private static void assertRow(HomeActivity home, int id, String label, int background) {
        TableRow row = (TableRow) home.findViewById(id);
        assertEquals(label, ((TextView) row.getChildAt(0)).getText().toString());
        // The label doubles as the assertion message, so a wrong drawable names its row.
        assertEquals(label, background, shadowOf(row.getBackground()).getCreatedFromResId());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
