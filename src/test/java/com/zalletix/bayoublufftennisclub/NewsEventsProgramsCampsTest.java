/*
 * Robolectric tests of the four list screens opened from the home rows (news, events, junior
 * programs and summer camps), with some checks on the tournament, photo and special offer screens
 * as well. Intents are made by clicking a home row and then replayed through open(), which builds
 * whatever activity the intent names. Background fetches normally run on the calling thread, so
 * lists are full once setup returns; one test swaps in threads held by a latch to see the screens
 * before their data arrives. Other tests stop the club server, go offline or rename archive files
 * in the app's files directory to steer where a list gets its data, and every list is read back as
 * title-plus-date strings.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import clubserver.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsEventsProgramsCampsTest {

    /**
     * News and event rows in the exact order the screens must show them, each as title then date.
     */
    private static final List<String> EVENTS = Arrays.asList("Holiday Social 12/20/2026",
            "New Year Mixer 01/02/2027", "Cardio Tennis Night 01/15/2027");
    private static final List<String> NEWS = Arrays.asList("Courts resurfaced 12/15/2026",
            "Holiday hours 12/10/2026", "Winter league sign-up 12/01/2026");
    /**
     * Parallel arrays: the row at index i must open the screen at index i.
     */
    private static final Class<?>[] SCREENS = {DailyNewsActivity.class, EventsActivity.class,
            JuniorProgramsActivity.class, SummerCampsActivity.class};
    private static final int[] ROWS = {R.id.table_row_news, R.id.table_row_events,
            R.id.table_row_jr_program, R.id.table_row_summer_camps};

    @BeforeClass
    public static void startServer() throws Exception {
        ClubServer.start();
    }

    /**
     * Runs after every test because some tests stop the server.
     */
    @After
    public void restartServer() throws Exception {
        ClubServer.start();
    }

    /** Fetches run as they are started, so a list shows its items once setup() returns. */
    @Before
    public void fetchAtOnce() {
        // Runs each task at once on the thread that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void dailyNewsShowsDatedTitlesPadsToTheBottomAndOpensTheArticle() {
        DailyNewsActivity news = (DailyNewsActivity) open(fromHome(R.id.table_row_news)).get();
        assertEquals("Daily News", text(news, R.id.custom_action_bar_title));
        assertEquals("Home", text(news, R.id.custom_action_bar_navigation_title));
        // rows() also returns filler rows, as empty strings.
        List<String> rows = rows(news);
        assertEquals(NEWS, rows.subList(0, 3));
        ListView list = list(news);
        // Filler rows pad the list so the rows fill its height with no room for one more: with 100
        // px rows and a 950 px list, 9 rows fit and a tenth would not.
        int rowHeight = list.getChildAt(0).getHeight();
        assertTrue(rows.size() > 3 && rows.size() * rowHeight <= list.getHeight()
                && list.getHeight() < (rows.size() + 1) * rowHeight);
        // Padding items hold the placeholder title but show blank text.
        for (int i = 3; i < rows.size(); i++) {
            assertEquals("No Title", ((DailyNewsItem) list.getAdapter().getItem(i)).getTitle());
            assertEquals("", rows.get(i));
        }

        // Taps the second row (position 1), then the filler.
        Intent web = HomeActivityTest.fingerTapRowThenFiller(news, list, 1);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18085/pages/news-2.html", web.getStringExtra("url"));
        assertEquals("Full Article", web.getStringExtra("title"));
        assertEquals("Daily News", web.getStringExtra("subtitle"));

        // The article needs the network, so an offline tap only explains why nothing opens.
        HomeActivityTest.goOffline();
        HomeActivityTest.fingerTap(list, 0);
        assertNull(shadowOf(news).getNextStartedActivity());
        assertEquals("No Internet Connection", dialogTitle());
    }

    @Test
    public void eventsAreSortedByStartAndATapShowsTheEventsDetails() {
        Activity events = open(fromHome(R.id.table_row_events)).get();
        assertEquals("Events", text(events, R.id.custom_action_bar_title));
        // The titles and dates must appear in exactly this order.
        assertEquals(EVENTS, titled(events));

        // The tapped event's intent is opened as a real screen so its detail views can be read.
        Activity entry = open(HomeActivityTest.fingerTapRowThenFiller(events, list(events), 0)).get();
        assertEquals(EventEntryActivity.class, entry.getClass());
        assertEquals("Details", text(entry, R.id.custom_action_bar_title));
        assertEquals("Events", text(entry, R.id.custom_action_bar_navigation_title));
        assertEquals("Holiday Social", text(entry, R.id.events_header));
        // The start shows the date and the time on two lines.
        assertEquals("12/20/2026\n5:00 PM", text(entry, R.id.events_start_textview));
        assertEquals("Members and guests", text(entry, R.id.events_row_who_textview));
        assertEquals("Music, food and a gift swap.", text(entry, R.id.events_row_description_textview));
        assertEquals("$10", text(entry, R.id.events_row_cost_textview));
    }

    @Test
    public void juniorProgramsAreSortedByStartAndATapShowsTheProgramsDetails() {
        Activity programs = open(fromHome(R.id.table_row_jr_program)).get();
        assertEquals(Arrays.asList("Future Stars 01/11/2027", "Tiny Tots 02/01/2027",
                "High School Prep 03/01/2027"), titled(programs));

        Activity entry = open(HomeActivityTest.fingerTapRowThenFiller(programs, list(programs), 0)).get();
        assertEquals(JuniorProgramsEntryActivity.class, entry.getClass());
        assertEquals("Junior Programs", text(entry, R.id.custom_action_bar_navigation_title));
        assertEquals("Future Stars", text(entry, R.id.jr_programs_header));
        assertEquals("01/11/2027", text(entry, R.id.jr_programs_row_start_textview));
        assertEquals("8", text(entry, R.id.jr_programs_row_weeks_textview));
        assertEquals("7-10", text(entry, R.id.jr_programs_row_ages_textview));
        assertEquals("$140", text(entry, R.id.jr_programs_row_cost_textview));
    }

    @Test
    public void summerCampsShowTheirDateSpanAndATapShowsDatesWithTimesAndCost() {
        Activity camps = open(fromHome(R.id.table_row_summer_camps)).get();
        // Camp rows show the start and end dates joined by a dash.
        assertEquals(Arrays.asList("June Camp 06/07/2027 - 06/11/2027",
                "July Camp 07/05/2027 - 07/09/2027"), titled(camps));

        // Position 1 opens the second camp.
        Activity entry = open(HomeActivityTest.fingerTapRowThenFiller(camps, list(camps), 1)).get();
        assertEquals(SummerCampsEntry.class, entry.getClass());
        assertEquals("Summer Camps", text(entry, R.id.custom_action_bar_navigation_title));
        assertEquals("July Camp", text(entry, R.id.summer_camps_header));
        assertEquals("07/05/2027\n8:00 AM", text(entry, R.id.row_start_textview));
        assertEquals("07/09/2027\n12:00 PM", text(entry, R.id.row_end_textview));
        assertEquals("$175", text(entry, R.id.row_cost_textview));
    }

    @Test
    public void listsOpenWhileTheirFetchRunsAndShowItsItemsWhenItEnds() throws Exception {
        List<Intent> intents = fromHomeForAllScreens();
        intents.add(fromHome(R.id.table_row_tournaments));
        intents.add(fromHome(R.id.table_row_photos));
        intents.add(fromHome(R.id.table_row_special_offers));
        // Each fetch waits for the server's answer, which comes once every list is open.
        CountDownLatch answer = new CountDownLatch(1);
        List<Thread> fetches = new ArrayList<>();
        // Each task gets its own thread that waits on the latch for up to 5 s and then runs; the
        // timeout keeps a stuck test from waiting forever.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread fetch = new Thread(() -> {
                try {
                    answer.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                task.run();
            });
            fetches.add(fetch);
            fetch.start();
        });
        List<Activity> screens = new ArrayList<>();
        // Each screen must be open and empty while its fetch waits.
        for (Intent intent : intents) {
            screens.add(open(intent).get());
            assertEquals(Collections.emptyList(), titled(screens.get(screens.size() - 1)));
        }
        // Releasing the latch lets every fetch run. join waits for all of them, and idling the
        // main looper then hands their results to the lists.
        answer.countDown();
        for (Thread fetch : fetches) {
            fetch.join();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NEWS, titled(screens.get(0)));
        assertEquals(EVENTS, titled(screens.get(1)));
        // Expected counts for junior programs, summer camps, tournaments, photos and special
        // offers, in the order their intents were added.
        int[] counts = {3, 2, 3, 2, 3};
        for (int i = 2; i < screens.size(); i++) {
            assertEquals(counts[i - 2], titled(screens.get(i)).size());
            ListView list = list(screens.get(i));
            // Integer division: the adapter count must equal the rows that fit, so a 950 px list
            // with 100 px rows needs 9 items, filler included.
            assertEquals(list.getHeight() / list.getChildAt(0).getHeight(), list.getAdapter().getCount());
        }
    }

    @Test
    public void aRecycledRowViewTakesTheDateAndTapsOfItsNewRow() {
        List<Intent> intents = fromHomeForAllScreens();
        intents.add(fromHome(R.id.table_row_photos));
        for (Intent intent : intents) {
            ListView list = list(open(intent).get());
            ListAdapter adapter = list.getAdapter();
            // The last position is a filler row on each of these screens.
            int filler = adapter.getCount() - 1;
            // Built with no view to reuse, the filler view is clickable, so a tap on it is taken
            // by the view and does not reach the list's item click.
            View row = adapter.getView(filler, null, list);
            assertTrue(row.isClickable());
            // When that view is reused for a real row, clickable must be cleared, or the real row
            // would stop opening its screen.
            assertFalse(adapter.getView(0, row, list).isClickable());
            // The date checks run only on rows that have a date view.
            if (row.findViewById(R.id.row_date) != null) {
                assertTrue(text(row, R.id.row_date).length() > 0);
                // The reverse case: when a dated row's view is reused for the filler, the date
                // must be blanked.
                assertEquals("", text(adapter.getView(filler, row, list), R.id.row_date));
            }
        }
    }

    @Test
    public void aDateTheFeedGivesInAnotherFormShowsAsGiven() {
        Activity news = open(fromHome(R.id.table_row_news)).get();
        ((DailyNewsItem) list(news).getAdapter().getItem(0)).setDate("TBA");
        assertEquals("Courts resurfaced TBA", rows(news).get(0));

        Activity events = open(fromHome(R.id.table_row_events)).get();
        ((EventItem) list(events).getAdapter().getItem(0)).setStartDate("TBA");
        assertEquals("Holiday Social TBA", rows(events).get(0));
        Activity event = open(HomeActivityTest.fingerTapRowThenFiller(events, list(events), 0)).get();
        // The detail screen also shows the value as given, with the time still on the second line.
        assertEquals("TBA\n5:00 PM", text(event, R.id.events_start_textview));

        Activity camps = open(fromHome(R.id.table_row_summer_camps)).get();
        SummerCampItem camp = (SummerCampItem) list(camps).getAdapter().getItem(1);
        camp.setStartDate("TBA");
        camp.setEndDate("Late July");
        assertEquals("July Camp TBA - Late July", rows(camps).get(1));
        Activity entry = open(HomeActivityTest.fingerTapRowThenFiller(camps, list(camps), 1)).get();
        assertEquals("TBA\n8:00 AM", text(entry, R.id.row_start_textview));
        assertEquals("Late July\n12:00 PM", text(entry, R.id.row_end_textview));
    }

    @Test
    public void eventsAndNewsReuseTheirArchiveUnderAnHourAndFetchAgainAfter() throws Exception {
        check(fromHome(R.id.table_row_events), ".events_archive_", EVENTS);
        check(fromHome(R.id.table_row_news), ".dailynews_archive_", NEWS);
    }

    /**
     * Runs the archive life cycle for one list: a fresh archive is reused while the server is
     * down, and a stale one is fetched again.
     */
    private void check(Intent intent, String prefix, List<String> items) throws Exception {
        // The first open fetches from the server and writes a time-stamped archive in the files
        // directory.
        File dir = open(intent).get().getFilesDir();
        File archive = freshArchive(dir, prefix);

        ClubServer.stop();
        // With the server stopped, the list still fills, so it must come from the archive that is
        // under an hour old.
        assertEquals(items, titled(open(intent).get()));

        // Renaming to a stamp 61 minutes back puts it past the hour, so the screen fetches; with
        // the server down, the list comes up empty.
        File stale = new File(dir, prefix + stamp().format(new Date(System.currentTimeMillis() - 61 * 60_000)));
        assertTrue(archive.renameTo(stale));
        assertEquals(Collections.emptyList(), titled(open(intent).get()));
        // The failed fetch keeps the old archive, and the next fetch replaces it.
        assertEquals(stale, archive(dir, prefix));
        ClubServer.start();
        // With the server back, the fetch succeeds and the list fills again.
        assertEquals(items, titled(open(intent).get()));
        // A new archive with a current stamp replaces the stale one, and archive() checks that
        // just one is left.
        freshArchive(dir, prefix);
    }

    @Test
    public void anArchiveIsDueExactlyAnHourAfterItsStamp() {
        // The activities are only built, not created; compareDates is called with no lifecycle
        // run.
        List<BiFunction<String, String, Boolean>> rules = Arrays.asList(
                Robolectric.buildActivity(DailyNewsActivity.class).get()::compareDates,
                Robolectric.buildActivity(EventsActivity.class).get()::compareDates,
                Robolectric.buildActivity(JuniorProgramsActivity.class).get()::compareDates,
                Robolectric.buildActivity(SummerCampsActivity.class).get()::compareDates);
        for (BiFunction<String, String, Boolean> due : rules) {
            // Exactly 60 minutes after the stamp counts as due, and 59 minutes does not, so the
            // limit is inclusive.
            assertTrue(due.apply("12-17-2026_9:05", "12-17-2026_10:05"));
            assertEquals(false, due.apply("12-17-2026_9:05", "12-17-2026_10:04"));
        }
    }

    @Test
    public void aFailedFetchWithNoArchiveLeavesEveryListEmptyAndArchivesNothing() {
        List<Intent> intents = fromHomeForAllScreens();
        ClubServer.stop();
        for (Intent intent : intents) {
            Activity screen = open(intent).get();
            assertEquals(Collections.emptyList(), titled(screen));
            // No file with _archive_ in its name may be left after the failed fetch.
            assertEquals(0, screen.getFilesDir().list((d, name) -> name.contains("_archive_")).length);
        }
    }

    @Test
    public void offlineEveryListExplainsAndGoesHomeOnOk() {
        List<Intent> intents = fromHomeForAllScreens();
        HomeActivityTest.goOffline();
        for (Intent intent : intents) {
            // recreate() runs while offline, so the dialog comes from the new instance.
            ActivityController<? extends Activity> screen = open(intent).recreate();
            assertEquals("No Internet Connection", dialogTitle());
            assertEquals(Collections.emptyList(), titled(screen.get()));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The negative button acts as OK, and idling the looper lets what the click queued run
            // before the started intent is read.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent home = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }

    /**
     * Builds a fresh home screen on each call and returns the intent its row click started, or
     * null if the click starts nothing.
     */
    private static Intent fromHome(int row) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Checks along the way that each row opens the screen expected for it.
     */
    private static List<Intent> fromHomeForAllScreens() {
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < ROWS.length; i++) {
            intents.add(fromHome(ROWS[i]));
            assertEquals(SCREENS[i].getName(), intents.get(i).getComponent().getClassName());
        }
        return intents;
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent intent) {
        try {
            // The class is looked up by the name in the intent, so one helper serves every screen;
            // setup() then creates, starts and resumes it with that intent.
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static SimpleDateFormat stamp() {
        // The archive name stamp: k gives hours 1 to 24 with no zero padding, so midnight is
        // written as 24 and nine o'clock as 9.
        return new SimpleDateFormat("MM-dd-yyyy_k:mm");
    }

    private static File archive(File dir, String prefix) {
        File[] archives = dir.listFiles((d, name) -> name.startsWith(prefix));
        // Exactly one archive must exist for the prefix.
        assertEquals(1, archives.length);
        return archives[0];
    }

    /** The one archive, named for the minute it was written (this minute or the last). */
    private static File freshArchive(File dir, String prefix) throws Exception {
        File archive = archive(dir, prefix);
        // The stamp drops the seconds, so the parsed time can be up to a minute before the write;
        // 120 s leaves room for one more minute to pass before this check.
        long age = System.currentTimeMillis() - stamp().parse(archive.getName().substring(prefix.length())).getTime();
        assertTrue(archive.getName(), age >= 0 && age < 120_000);
        return archive;
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.list_view);
    }

    /** Every row as its title and date text, if it has one; filler rows give "". */
    private static List<String> rows(Activity screen) {
        ListView list = list(screen);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Fresh views with no view to reuse, so recycling cannot change the text read.
            View row = list.getAdapter().getView(i, null, list);
            String date = row.findViewById(R.id.row_date) == null ? "" : text(row, R.id.row_date);
            // trim drops the space when the date is empty, so filler rows give "" and undated rows
            // give just the title.
            rows.add((text(row, R.id.row_title) + " " + date).trim());
        }
        return rows;
    }

    private static List<String> titled(Activity screen) {
        List<String> rows = rows(screen);
        // Drops filler rows, leaving only rows that show some text.
        rows.removeIf(String::isEmpty);
        return rows;
    }

    private static String text(Object parent, int id) {
        // Accepts an activity or a view, so both screens and row views can be read.
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
