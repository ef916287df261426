/*
 * Robolectric tests of the list screens fed by the club server: tournaments, contact details,
 * photo galleries and special offers, each opened as if from Home with its url, title and a Home
 * subtitle. The server runs on a local port for the whole class; a test may stop it to force a
 * failed fetch, and restartServer brings it back after every test. Row taps go through
 * HomeActivityTest's helper, which yields the intent the tap started, and the tests build the next
 * screen from that intent themselves, so list, category and detail are checked one step at a time.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import clubserver.ClubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TournamentsContactPhotosOffersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ClubServer.start();
    }

    @After
    public void restartServer() throws Exception {
        // ClubServer.start returns at once when the server is already up, so this only revives a
        // server that the finished test stopped.
        ClubServer.start();
    }

    /** Fetches run as they are started, so a list shows its items once setup() returns. */
    @Before
    public void fetchAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void tournamentsListDateRangesByStartDateAndOpenTheEntryAndItsLink() {
        TournamentActivity list = open(TournamentActivity.class, R.string.url_tournaments, R.string.menu_option_tournaments);
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        assertEquals("Tournaments", text(list, R.id.custom_action_bar_title));
        // Rows come in order of start date, March before April before May, and filler rows are
        // left out by titles().
        assertEquals(Arrays.asList("Club Championship", "Spring Open", "Junior Classic"), titles(listView));
        // Each date cell reads as start and end in MM/dd/yyyy joined by " - ", taken from the
        // adapter row at that position.
        assertEquals("03/12/2027 - 03/14/2027", row(listView, 0, R.id.row_date));
        assertEquals("04/09/2027 - 04/11/2027", row(listView, 1, R.id.row_date));
        assertEquals("05/14/2027 - 05/16/2027", row(listView, 2, R.id.row_date));

        TournamentsEntryActivity entry = tap(list, listView, 1, TournamentsEntryActivity.class);
        assertEquals("Details", text(entry, R.id.custom_action_bar_title));
        assertEquals("Spring Open", text(entry, R.id.tournaments_header));
        assertEquals("04/09/2027", text(entry, R.id.row_start_textview));
        assertEquals("04/11/2027", text(entry, R.id.row_end_textview));
        assertEquals("Adult 3.5", text(entry, R.id.row_division_textview));
        // The details button turns dark green only for a tournament that has a link; the unlinked
        // one in the next test stays dark gray.
        assertEquals(entry.getResources().getColor(R.color.dark_green),
                ((TextView) entry.findViewById(R.id.row_view_details_btn)).getCurrentTextColor());

        entry.findViewById(R.id.row_view_details_btn).performClick();
        Intent web = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18085/pages/tournament-1.html", web.getStringExtra("url"));
        assertEquals("Tournament Details", web.getStringExtra("title"));
    }

    @Test
    public void tapsOpenNothingForATournamentWithoutLinkOrWhenOffline() {
        TournamentActivity list = open(TournamentActivity.class, R.string.url_tournaments, R.string.menu_option_tournaments);
        ListView listView = (ListView) list.findViewById(R.id.list_view);
        TournamentsEntryActivity noLink = tap(list, listView, 0, TournamentsEntryActivity.class);
        TextView button = (TextView) noLink.findViewById(R.id.row_view_details_btn);
        assertEquals(noLink.getResources().getColor(R.color.dark_gray), button.getCurrentTextColor());
        // A click on the gray button starts nothing and raises no dialog, unlike the offline case
        // below.
        button.performClick();
        assertNull(shadowOf(noLink).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TournamentsEntryActivity linked = tap(list, listView, 1, TournamentsEntryActivity.class);
        // The gallery screen is opened while still online so that its list is filled before the
        // connection goes away.
        PhotosActivity photos = open(PhotosActivity.class, R.string.url_photo_galleries, R.string.menu_option_photos);
        HomeActivityTest.goOffline();
        linked.findViewById(R.id.row_view_details_btn).performClick();
        assertNull(shadowOf(linked).getNextStartedActivity());
        assertNoConnectionDialog();
        // Clearing the latest dialog makes the next assertion see one raised by the gallery tap,
        // not the one left from the button.
        ShadowAlertDialog.reset();
        HomeActivityTest.fingerTap((ListView) photos.findViewById(R.id.list_view), 0);
        assertNull(shadowOf(photos).getNextStartedActivity());
        assertNoConnectionDialog();
    }

    @Test
    public void contactShowsItsDetailsFromTheArchiveForAnHourThenFetchesAgain() {
        ContactActivity first = open(ContactActivity.class, R.string.url_contact, R.string.menu_option_contact);
        assertContactDetails(first);
        // Runs what the first screen queued on the main looper before the server stops, so the
        // second screen can only have its details from the archive.
        shadowOf(Looper.getMainLooper()).idle();
        ClubServer.stop();
        assertContactDetails(open(ContactActivity.class, R.string.url_contact, R.string.menu_option_contact));

        // 61 minutes puts the archive just past the one-hour limit, so the next screen fetches
        // again; with the server stopped that fetch fails and the phone shows "No Phone".
        ageArchive(first, 61);
        ContactActivity refetched = open(ContactActivity.class, R.string.url_contact, R.string.menu_option_contact);
        assertEquals("No Phone", text(refetched, R.id.contact_phone_textview));
    }

    @Test
    public void photosListGalleriesAndATapOpensTheGalleryPage() {
        PhotosActivity photos = open(PhotosActivity.class, R.string.url_photo_galleries, R.string.menu_option_photos);
        ListView listView = (ListView) photos.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Fall Classic 2026", "Junior Camp Week"), titles(listView));

        Intent web = HomeActivityTest.fingerTapRowThenFiller(photos, listView, 1);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:18085/pages/gallery-2.html", web.getStringExtra("url"));
        assertEquals("Junior Camp Week", web.getStringExtra("title"));
        assertEquals("Photos", web.getStringExtra("subtitle"));
    }

    @Test
    public void specialOffersGroupByCategoryDownToOneOffersDetails() {
        SpecialOffersActivity offers = open(SpecialOffersActivity.class, R.string.url_special_offers, R.string.menu_option_special_offers);
        ListView listView = (ListView) offers.findViewById(R.id.list_view);
        List<Object> categories = new ArrayList<>();
        // The adapter holds the category names first and then blank filler rows, so the loop stops
        // at the first empty string.
        for (int i = 0; i < listView.getAdapter().getCount() && !"".equals(listView.getAdapter().getItem(i)); i++) {
            categories.add(listView.getAdapter().getItem(i));
        }
        assertEquals(Arrays.<Object>asList("Health & Fitness", "Restaurants", "Sporting Goods"), categories);

        Intent intent = HomeActivityTest.fingerTapRowThenFiller(offers, listView, 1);
        List<String> passed = new ArrayList<>();
        // The tapped category passes its offers as a serializable list under "list"; row 1,
        // Restaurants, carries two.
        for (Object item : (List<?>) intent.getSerializableExtra("list")) {
            passed.add(((SpecialOffersItem) item).getTitle());
        }
        assertEquals(Arrays.asList("Free Coffee", "Lunch Special"), passed);
        SpecialOffersCategoryEntriesActivity category = Robolectric.buildActivity(
                SpecialOffersCategoryEntriesActivity.class, intent).setup().get();
        ListView rows = (ListView) category.findViewById(R.id.list_view);
        assertEquals("Restaurants", text(category, R.id.custom_action_bar_title));
        assertEquals(Arrays.asList("Free Coffee", "Lunch Special"), titles(rows));
        assertEquals("2 miles away", row(rows, 0, R.id.row_date));
        assertEquals("4 miles away", row(rows, 1, R.id.row_date));

        SpecialOffersEntryActivity entry = tap(category, rows, 1, SpecialOffersEntryActivity.class);
        assertEquals("Offer Details", text(entry, R.id.custom_action_bar_title));
        assertEquals("Lunch Special", text(entry, R.id.offers_title_header));
        assertEquals("(318) 555-0190", text(entry, R.id.offers_phone_textview));
        // The address joins street and city line with a newline and a leading space, as the
        // contact address does.
        assertEquals("88 Main St\n Shreveport, LA 71101", text(entry, R.id.offers_address_textview));
        assertEquals("10% off lunch.", text(entry, R.id.offers_description_textview));
        assertEquals("A family grill.", text(entry, R.id.offers_businessDescription_textview));
        assertEquals("Members", text(entry, R.id.offers_appliesTo_textview));
        assertEquals("grill.example", text(entry, R.id.offers_website_textview));
    }

    @Test
    public void failedFetchShowsNothingAndIsNotArchived() throws Exception {
        // Stopping the server before opening makes the fetch fail while the device still counts as
        // online, so no dialog is expected.
        ClubServer.stop();
        TournamentActivity empty = open(TournamentActivity.class, R.string.url_tournaments, R.string.menu_option_tournaments);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), titles((ListView) empty.findViewById(R.id.list_view)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Three titles on reopening show that the failed attempt left no empty archive behind to
        // be reused.
        restartServer();
        ListView again = (ListView) open(TournamentActivity.class, R.string.url_tournaments, R.string.menu_option_tournaments)
                .findViewById(R.id.list_view);
        assertEquals(3, titles(again).size());
    }

    @Test
    public void offlineScreensShowTheDialogWhoseOkGoesHome() {
        HomeActivityTest.goOffline();
        offline(TournamentActivity.class, R.string.url_tournaments, R.string.menu_option_tournaments);
        offline(ContactActivity.class, R.string.url_contact, R.string.menu_option_contact);
        offline(PhotosActivity.class, R.string.url_photo_galleries, R.string.menu_option_photos);
        offline(SpecialOffersActivity.class, R.string.url_special_offers, R.string.menu_option_special_offers);
    }

    private static void offline(Class<? extends Activity> screen, int url, int title) {
        // Clears earlier dialogs so assertNoConnectionDialog checks the one this screen raised.
        ShadowAlertDialog.reset();
        // Turned while still offline, the screen is made again behind a new dialog.
        Activity activity = Robolectric.buildActivity(screen, home(screen, url, title)).setup().recreate().get();
        assertNoConnectionDialog();
        // The negative button is the dialog's OK; its click must start HomeActivity with exactly
        // FLAG_ACTIVITY_CLEAR_TOP, since getFlags is compared whole.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the click queued on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    private static <T extends Activity> T open(Class<T> screen, int url, int title) {
        return Robolectric.buildActivity(screen, home(screen, url, title)).setup().get();
    }

    /**
     * Builds the intent a Home menu tap would send: url and title from the given string resources
     * and the Home label as subtitle.
     */
    private static Intent home(Class<?> screen, int url, int title) {
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, screen).putExtra("url", app.getString(url))
                .putExtra("title", app.getString(title)).putExtra("subtitle", app.getString(R.string.action_bar_home));
    }

    /**
     * Fails unless the tap aims at the expected detail screen, then builds that screen from the
     * very intent the list sent.
     */
    private static <T extends Activity> T tap(Activity list, ListView listView, int position, Class<T> detail) {
        Intent intent = HomeActivityTest.fingerTapRowThenFiller(list, listView, position);
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(detail, intent).setup().get();
    }

    private static void assertContactDetails(ContactActivity contact) {
        assertEquals("Contact", text(contact, R.id.custom_action_bar_title));
        assertEquals("(318) 555-0142", text(contact, R.id.contact_phone_textview));
        assertEquals("(318) 555-0143", text(contact, R.id.contact_fax_textview));
        assertEquals("info@club.example", text(contact, R.id.contact_email_textview));
        assertEquals("100 Court Lane\n Bossier City, LA 71111", text(contact, R.id.contact_address_textview));
        assertEquals("7:00 AM - 9:00 PM", text(contact, R.id.contact_club_hours_main_textview));
    }

    private static void ageArchive(ContactActivity contact, int minutes) {
        // Exactly one contact archive must exist; ContactFilter picks it out of the app's files
        // folder.
        File[] archives = contact.getFilesDir().listFiles(new ContactFilter());
        assertEquals(1, archives.length);
        // The archive's name carries its time, so renaming it with a stamp minutes in the past
        // ages it; 61 minutes is 3,660,000 ms, kept in long by the L suffix.
        String stamp = contact.formatDate(new Date(System.currentTimeMillis() - minutes * 60_000L));
        assertTrue(archives[0].renameTo(new File(contact.getFilesDir(), ".contact_archive_" + stamp)));
    }

    private static void assertNoConnectionDialog() {
        assertEquals("No Internet Connection",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** Titles of the real rows, before the blank filler rows. */
    private static List<String> titles(ListView listView) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            // The item's type picks the getter; tournament and gallery rows are checked first and
            // anything else is read as a special offer.
            String title = item instanceof TournamentItem ? ((TournamentItem) item).getTitle()
                    : item instanceof PhotoGallery ? ((PhotoGallery) item).getTitle() : ((SpecialOffersItem) item).getTitle();
            // Filler rows carry the title "No Title" and are skipped.
            if (!title.equals("No Title")) {
                titles.add(title);
            }
        }
        return titles;
    }

    private static String row(ListView listView, int position, int id) {
        // getChildAt counts only the views on screen, starting at the first visible position, so
        // the adapter position is shifted by it and must be a visible row.
        return ((TextView) listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
