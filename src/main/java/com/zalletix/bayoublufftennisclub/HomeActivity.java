/*
 * Builds the home screen: an auto-cycling slider of four pictures above two columns of table rows,
 * each row opening one section of the app. onCreate gets the slide data either from a
 * RetainedFragment that already holds it or from two AsyncTasks whose results it waits for, then
 * picks a random image for each page, with the sponsor page also given a caption and a web link.
 * The page-change callbacks swap in a fresh random image once paging settles and show the sponsor
 * caption only on the fourth page. onStart records in shared preferences that the app is active
 * and which screen started, and repaints the rows that the click handlers highlight before
 * leaving.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Serves as its own slider click listener and page change listener. The click listener is attached
 * only to the Slide 4 view in onCreate, and the page listener is registered on the whole slider.
 */
public class HomeActivity extends BaseCustomFontActionBarActivity
        implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    private static final String TAG = "HomeActivity";

    /**
     * Its text, set from the home title string in onCreate, is what onStart stores as the name of
     * the current activity.
     */
    private TextView mActionBarTextView;
    /**
     * Opened once in onCreate from the application context; onStart writes the active flag and
     * screen name into it.
     */
    SharedPreferences mSharedPrefs;

    /**
     * Every click handler stops its auto-cycling before starting another activity, and onStart
     * starts it again on return.
     */
    private SliderLayout mDemoSlider;
    /**
     * Kept as fields so onStart can restore the default backgrounds after a click handler has
     * replaced one with a highlight.
     */
    private TableRow mDailyNewsRow, mJrProgsRow, mSummerCampsRow, mContactRow;
    private TableRow mEventsRow, mTournamentsRow, mUstaRow, mPhotosRow, mAlertsRow, mSpecialOffersRow;

    /**
     * The image groups whose titles are "Slide 1" to "Slide 3". onPageScrollStateChanged reuses
     * them to pick new images, so they must outlive onCreate.
     */
    ImageSlide_Model model1, model2, model3;
    /**
     * The first sponsor entry. Its images, captions and links are read at the same index,
     * sponsorIndex, so the three lists are treated as parallel.
     */
    SponsorSlide_Model model4;
    /**
     * Maps slide name to the image URL now shown. A LinkedHashMap keeps insertion order, so the
     * slides are added, and paged, as Slide 1 to Slide 4 at positions 0 to 3.
     */
    LinkedHashMap<String, String> url_maps;

    /**
     * Starting as empty lists rather than null lets the isEmpty check in onCreate run when no
     * fetch has filled them.
     */
    private List<ImageSlide_Model> mImageSlides = new ArrayList<>();
    private List<SponsorSlide_Model> mSponsorSlides = new ArrayList<>();

    /**
     * Holds the fetched lists across activity recreation; looked up or created in onCreate before
     * any fetch starts.
     */
    private RetainedFragment mRetainedFragment = null;

    DefaultSliderView defaultSliderView;
    int currentIndex;
    // The sponsor whose picture the Slide 4 view shows next; its caption and link follow it.
    int sponsorIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Use of SharedPreferences to store the datastore of shared preferences to be used by the whole application
        mSharedPrefs = this.getApplicationContext()
                .getSharedPreferences(
                        getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);

        // Set the custom action bar title
        mActionBarTextView = (TextView) this.findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(R.string.action_bar_home);

        // Set visibility of the help button
        ImageButton helpBtn = (ImageButton)findViewById(R.id.help_btn);
        helpBtn.setVisibility(View.VISIBLE);

        ImageButton homeIcon = (ImageButton)findViewById(R.id.home_icon);
        homeIcon.setVisibility(View.INVISIBLE);

        // Whether a network connection is available
        boolean internetConnection;

        FragmentManager fm = getFragmentManager();
        // After a configuration change the retained instance is still registered under this tag,
        // so it is found here with whatever data it already holds.
        mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");

        if (mRetainedFragment == null) {
            mRetainedFragment = new RetainedFragment();
            // commit only schedules the transaction, but the fetch tasks store their results
            // through the mRetainedFragment reference directly, so they do not depend on when the
            // add takes effect.
            fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();
        } else if (mRetainedFragment.getData() != null) {
            // The sponsor list may still be null here if its fetch had not delivered before the
            // activity was recreated.
            mImageSlides = mRetainedFragment.getData();
            mSponsorSlides = mRetainedFragment.getSponsorData();
        }

        // A fetch runs on first launch and also when a recreated activity finds the fragment still
        // without image data.
        if(mRetainedFragment.getData() == null){

            try {

                internetConnection = isNetworkAvailable();
                if(internetConnection){
                    // fetch slide data from the background running tasks
                    mImageSlides = new FetchItemsTask().execute().get();
                    mSponsorSlides = new FetchSponsorsTask().execute().get();
                } else {
                    // Create a customized alert dialog to notify user of no internet connection
                    final CustomAlertDialog customDialog = new CustomAlertDialog(HomeActivity.this);
                    customDialog.setTitle(R.string.error_no_internet_connection_title);
                    customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                    // Not cancelable, so the OK button is the only way the user can close the
                    // dialog.
                    customDialog.setCancelable(false);
                    customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(HomeActivity.this.getApplicationContext(), HomeActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.app_name));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Starting HomeActivity again with CLEAR_TOP removes any activities
                            // above it in the task, which gives the connection check and the fetch
                            // another try.
                            startActivity(intent);
                        }
                    });
                    customDialog.show();
                }

            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }

        }

        mDemoSlider = (SliderLayout)findViewById(R.id.slider);

        // Offline both lists are empty, so Home opens without slides behind the no-connection
        // dialog; a failed fetch leaves a list empty and Home opens without slides too. Otherwise
        // the first slide must hold at least one image.
        if (!mImageSlides.isEmpty() && !mSponsorSlides.isEmpty()) {
            Log.v(TAG, mImageSlides.get(0).getTitle());
            // Reads the first image of the first group, so that group must hold at least one
            // image.
            Log.v(TAG, mImageSlides.get(0).getImages().get(0));

            model1 = null;
            model2 = null;
            model3 = null;

            // Matches groups by exact title. Other titles are ignored, and if a title appears
            // twice the later group wins.
            for(int i = 0; i < mImageSlides.size(); i++){

                if(mImageSlides.get(i).getTitle().contentEquals("Slide 1")){
                    model1 = mImageSlides.get(i);
                } else if (mImageSlides.get(i).getTitle().contentEquals("Slide 2")){
                    model2 = mImageSlides.get(i);
                } else if (mImageSlides.get(i).getTitle().contentEquals("Slide 3")){
                    model3 = mImageSlides.get(i);
                }

            }

            // Randomly select the images and captions
            int randomIndexSlide1 = (int)(Math.random() * model1.getImages().size());
            int randomIndexSlide2 = (int)(Math.random() * model2.getImages().size());
            int randomIndexSlide3 = (int)(Math.random() * model3.getImages().size());
            // Only the first sponsor entry is used; any further entries in the list are never
            // shown.
            model4 = mSponsorSlides.get(0);
            int randomIndexSlide4 = (int)(Math.random() * model4.getImages().size());
            // Saved so that onPageSelected shows the caption and link belonging to the same
            // sponsor image chosen here.
            sponsorIndex = randomIndexSlide4;

            final TextView captionTextView = (TextView) findViewById(R.id.caption_textview);
            url_maps = new LinkedHashMap<>();
            url_maps.put("Slide 1", model1.getImages().get(randomIndexSlide1));
            url_maps.put("Slide 2", model2.getImages().get(randomIndexSlide2));
            url_maps.put("Slide 3", model3.getImages().get(randomIndexSlide3));
            url_maps.put("Slide 4", model4.getImages().get(randomIndexSlide4));

            // Cycling starts before the pages are added; the slider pages through whatever the
            // loop below adds.
            mDemoSlider.startAutoCycle();

            currentIndex = 0;
            // After this loop, defaultSliderView refers to the last view created, the Slide 4 view.
            // onPageSelected later re-links that same view.
            for(String name : url_maps.keySet()){
                defaultSliderView = new DefaultSliderView(this);
                defaultSliderView
                        .image(url_maps.get(name))

                        .setScaleType(BaseSliderView.ScaleType.Fit);

                mDemoSlider.addSlider(defaultSliderView);

                // Only the sponsor page gets a bundle and a click listener. The other pages have
                // no listener, so onSliderClick never receives them and always finds a "link"
                // entry.
                if(name.equals("Slide 4")){

                    // Sets the caption at once for the sponsor image, but onPageSelected hides it
                    // on every page other than position 3.
                    captionTextView.setText(model4.getCaptions().get(randomIndexSlide4));
                    defaultSliderView.bundle(new Bundle());
                    defaultSliderView.getBundle()
                            .putString("link",model4.getLinks().get(randomIndexSlide4));
                    defaultSliderView.setOnSliderClickListener(this);

                }

            }
        }

        // These slider settings run whether or not any pages were added above.
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        // Sets the slider's duration to 4000 milliseconds.
        mDemoSlider.setDuration(4000);
        mDemoSlider.addOnPageChangeListener(this);

        mDailyNewsRow = (TableRow)findViewById(R.id.table_row_news);
        mEventsRow = (TableRow)findViewById(R.id.table_row_events);
        mJrProgsRow = (TableRow)findViewById(R.id.table_row_jr_program);
        mSummerCampsRow = (TableRow)findViewById(R.id.table_row_summer_camps);
        mContactRow = (TableRow)findViewById(R.id.table_row_contact);
        mTournamentsRow = (TableRow)findViewById(R.id.table_row_tournaments);
        mUstaRow = (TableRow)findViewById(R.id.table_row_usta);
        mPhotosRow = (TableRow)findViewById(R.id.table_row_photos);
        mAlertsRow= (TableRow)findViewById(R.id.table_row_alerts);
        mSpecialOffersRow= (TableRow)findViewById(R.id.table_row_special_offers);

        // Initially set all of the backgrounds for the table row elements
        setRowBackground(mEventsRow,"left","odd", true);
        setRowBackground(mDailyNewsRow,"left","even", false);
        setRowBackground(mJrProgsRow,"left","odd", false);
        setRowBackground(mSummerCampsRow,"left","even", false);
        setRowBackground(mContactRow,"left","odd", false);
        setRowBackground(mTournamentsRow,"right","odd", true);
        setRowBackground(mUstaRow,"right","even", false);
        setRowBackground(mPhotosRow,"right","odd", false);
        setRowBackground(mAlertsRow,"right","even", false);
        setRowBackground(mSpecialOffersRow,"right","odd", false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // onStart also runs each time the user returns to this screen, so the steps below undo
        // what the click handlers did before leaving.
        super.onStart();

        // Resumes cycling that onStop or a click handler stopped.
        mDemoSlider.startAutoCycle();

        // The title was set from the home title string in onCreate, so that string is what gets
        // stored as the current activity.
        String activityName = mActionBarTextView.getText().toString();

        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putBoolean(getResources().getString(R.string.preference_application_active_key), true);
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        // commit writes the preferences to storage synchronously and returns once they are saved.
        ed.commit();

        // Repaints every row with its default background, replacing the highlight a click handler
        // set before starting another activity.
        setRowBackground(mEventsRow, "left", "odd", true);
        setRowBackground(mDailyNewsRow, "left", "even", false);
        setRowBackground(mJrProgsRow, "left", "odd", false);
        setRowBackground(mSummerCampsRow, "left", "even", false);
        setRowBackground(mContactRow, "left", "odd", false);
        setRowBackground(mTournamentsRow, "right", "odd", true);
        setRowBackground(mUstaRow, "right", "even", false);
        setRowBackground(mPhotosRow, "right", "odd", false);
        setRowBackground(mAlertsRow, "right", "even", false);
        setRowBackground(mSpecialOffersRow, "right", "odd", false);


    }

    /**
     * Chooses a row drawable from column side, parity and top-row flag. For example, ("left",
     * "even", false) gives light green left and ("right", "even", false) gives dark green, so the
     * two columns alternate in opposite shades. rowOne must not be null, since equals is called on
     * it. A side other than "left" or "right" leaves the background unchanged.
     */
    void setRowBackground(TableRow row, String columnSide, String rowType, Boolean rowOne){

        if(columnSide.equals("left") && rowType.equals("even") && rowOne.equals(false)) {
            row.setBackground(getResources().getDrawable(R.drawable.table_row_light_green_left));
        } else if(columnSide.equals("left") && rowType.equals("odd") && rowOne.equals(false)){
            row.setBackground(getResources().getDrawable(R.drawable.table_row_dark_green_left));
        } else if(columnSide.equals("right") && rowType.equals("even") && rowOne.equals(false)){
            row.setBackground(getResources().getDrawable(R.drawable.table_row_dark_green));
        } else if(columnSide.equals("right") && rowType.equals("odd") && rowOne.equals(false)){
            row.setBackground(getResources().getDrawable(R.drawable.table_row_light_green));
        }

        // The first block requires rowOne to be false, so for a top row only this block applies,
        // and rowType is not used.
        if(columnSide.equals("left") && rowOne.equals(true)) {
            row.setBackground(getResources().getDrawable(R.drawable.table_row_dark_green_row_one));
        } else if(columnSide.equals("right") && rowOne.equals(true)) {
            row.setBackground(getResources().getDrawable(R.drawable.table_row_light_green_row_one));
        }

    }

    @Override
    protected void onStop() {

        // Cycling is stopped while the activity is hidden and restarted in onStart.
        mDemoSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

        // The link comes from the Slide 4 bundle, which onCreate fills and onPageSelected
        // refreshes to match the caption shown.
        String link = (String)slider.getBundle().get("link");
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("title", " ");
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));

        // The web page opens only when a network is connected. Otherwise a dialog is shown whose
        // OK handler takes no action of its own.
        boolean internetConnection = isNetworkAvailable();
        if(internetConnection){
            startActivity(intent);
        } else {
            // Create a customized alert dialog to notify user of no internet connection
            final CustomAlertDialog customDialog = new CustomAlertDialog(HomeActivity.this);
            customDialog.setTitle(R.string.error_no_internet_connection_title);
            customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
            customDialog.setCancelable(false);
            customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            customDialog.show();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returns what the superclass returns once the main menu is inflated.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        Log.d("Slider Demo", "Page Changed: " + position);

        // Both branches below use the same caption view; it stays visible only while the sponsor
        // page is selected.
        final TextView captionTextView = (TextView) findViewById(R.id.caption_textview);

        // Position 3 is Slide 4 because the pages were added in the insertion order of url_maps.
        if(position == 3){
            captionTextView.setText(model4.getCaptions().get(sponsorIndex));
            // Rewrites the link on the Slide 4 view, so that after onPageScrollStateChanged has
            // moved sponsorIndex, a click opens the link that goes with the caption now shown.
            defaultSliderView.getBundle().putString("link", model4.getLinks().get(sponsorIndex));
            captionTextView.setVisibility(View.VISIBLE);
        } else {
            captionTextView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // The idle scroll state is reached once paging has settled. The slide now showing gets a
        // fresh random image for its next appearance. put replaces the value for an existing key
        // without changing its position in the map.
        if(state == ViewPagerEx.SCROLL_STATE_IDLE){

            final TextView captionTextView = (TextView) findViewById(R.id.caption_textview);

            // Positions 0 to 3 match Slide 1 to Slide 4 and the models model1 to model4. Each
            // branch picks a new random index for that model the same way onCreate does.
            if(mDemoSlider.getCurrentPosition() == 0){
                // generate a random photo
                int randomSlide1 = (int)(Math.random() * model1.getImages().size());
                url_maps.put("Slide 1", model1.getImages().get(randomSlide1));
                mDemoSlider.getCurrentSlider().image(url_maps.get("Slide 1"));
                mDemoSlider.refreshDrawableState();

            } else if(mDemoSlider.getCurrentPosition() == 1){
                // generate a random photo
                int randomSlide2 = (int)(Math.random() * model2.getImages().size());
                url_maps.put("Slide 2", model2.getImages().get(randomSlide2));
                mDemoSlider.getCurrentSlider().image(url_maps.get("Slide 2"));
                mDemoSlider.refreshDrawableState();

            } else if(mDemoSlider.getCurrentPosition() == 2){
                // generate a random photo
                int randomSlide3 = (int)(Math.random() * model3.getImages().size());
                url_maps.put("Slide 3", model3.getImages().get(randomSlide3));
                mDemoSlider.getCurrentSlider().image(url_maps.get("Slide 3"));
                mDemoSlider.refreshDrawableState();

            } else if(mDemoSlider.getCurrentPosition() == 3){
                // generate a random photo
                int randomSlide4 = (int)(Math.random() * model4.getImages().size());
                url_maps.put("Slide 4", model4.getImages().get(randomSlide4));
                mDemoSlider.getCurrentSlider().image(url_maps.get("Slide 4"));
                mDemoSlider.refreshDrawableState();
                // The view is built from the new image when the slide next appears, so its caption
                // and link change then, in onPageSelected.
                sponsorIndex = randomSlide4;
            }

        }

    }

    /**
     * Stops cycling before leaving; onStart restarts it. This is the only handler here that sets
     * no row background.
     */
    public void clickedHelpBtn (View v) {

        mDemoSlider.stopAutoCycle();
        Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
        intent.putExtra("title", "Help");
        intent.putExtra("subtitle", "Main");
        startActivity(intent);

    }


    // Table row click handlers

    public void clickedDailyNews(View v){

        // Each row handler stops cycling, highlights the clicked row and starts its section with
        // url, title and subtitle extras. The highlight lasts until onStart repaints the rows.
        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight_left));
        Intent intent = new Intent(getApplicationContext(), DailyNewsActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_news));
        intent.putExtra("title", getResources().getString(R.string.menu_option_news));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    public void clickedEvents(View v){

        mDemoSlider.stopAutoCycle();
        // Events is the top left row, so it uses the row-one highlight rather than the plain left
        // one.
        v.setBackground(getResources().getDrawable(R.drawable.table_row_highlight_left_row_one));
        Intent intent = new Intent(getApplicationContext(), EventsActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_events));
        intent.putExtra("title", getResources().getString(R.string.menu_option_events));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    public void clickedJrPrograms(View v){

        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight_left));
        Intent intent = new Intent(getApplicationContext(), JuniorProgramsActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_junior_programs));
        intent.putExtra("title", getResources().getString(R.string.menu_option_jr_programs));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    public void clickedTournaments(View v){

        mDemoSlider.stopAutoCycle();
        // Tournaments is the top right row, so it uses the right row-one highlight.
        v.setBackground(getResources().getDrawable(R.drawable.table_row_highlight_right_row_one));
        Intent intent = new Intent(getApplicationContext(), TournamentActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_tournaments));
        intent.putExtra("title", getResources().getString(R.string.menu_option_tournaments));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    public void clickedAlerts(View v){

        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight));
        Intent intent = new Intent(getApplicationContext(), AlertsActivity.class);
        // Alerts gets no url extra; it gets an empty msg extra instead.
        intent.putExtra("title", getResources().getString(R.string.menu_option_alerts));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        intent.putExtra("msg", "");
        startActivity(intent);

    }

    public void clickedPhotos(View v){

        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight));
        Intent intent = new Intent(getApplicationContext(), PhotosActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_photo_galleries));
        intent.putExtra("title", getResources().getString(R.string.menu_option_photos));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    public void clickedSummerCamps(View v){

        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight_left));
        Intent intent = new Intent(getApplicationContext(), SummerCampsActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_summer_camp));
        intent.putExtra("title", getResources().getString(R.string.menu_option_summer_camps));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    public void clickedContact(View v){

        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight_left));
        Intent intent = new Intent(getApplicationContext(), ContactActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_contact));
        intent.putExtra("title", getResources().getString(R.string.menu_option_contact));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    public void clickedUSTA(View v){

        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight));
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_usta));
        intent.putExtra("title", getResources().getString(R.string.menu_option_usta));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));

        // USTA opens WebViewActivity directly, so like the sponsor slide it checks the connection
        // first and shows the no-connection dialog when offline.
        boolean internetConnection = isNetworkAvailable();
        if(internetConnection){
            startActivity(intent);
        } else {
            // Create a customized alert dialog to notify user of no internet connection
            final CustomAlertDialog customDialog = new CustomAlertDialog(HomeActivity.this);
            customDialog.setTitle(R.string.error_no_internet_connection_title);
            customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
            customDialog.setCancelable(false);
            customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            customDialog.show();
        }

    }

    public void clickedSpecialOffers(View v){

        mDemoSlider.stopAutoCycle();
        v.setBackground(getResources().getDrawable(R.drawable.table_row_on_click_highlight));
        Intent intent = new Intent(getApplicationContext(), SpecialOffersActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_special_offers));
        intent.putExtra("title", getResources().getString(R.string.menu_option_special_offers));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_home));
        startActivity(intent);

    }

    // Utility methods
    public boolean isNetworkAvailable() {
        // Returns true only when there is an active network and it reports being connected.
        // getActiveNetworkInfo returns null when no default network exists.
        ConnectivityManager cm =
            (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the sponsor slide list off the main thread. onCreate waits for its result through
     * get().
     */
    private class FetchSponsorsTask extends AsyncTask<Void, Void, List<SponsorSlide_Model>> {

        @Override
        protected List<SponsorSlide_Model> doInBackground(Void... params) {

            // Runs on a background thread and assigns the activity's field directly, as well as
            // returning the list that get() hands back to onCreate.
            mSponsorSlides = new SponsorSlideFetchr(getApplicationContext()).parse();
            return mSponsorSlides;

        }

        @Override
        protected void onPostExecute(List<SponsorSlide_Model> sponsorSlide_models) {

            super.onPostExecute(sponsorSlide_models);
            // Runs on the main thread after onCreate has returned, saving the list so a recreated
            // activity can reuse it.
            mRetainedFragment.setSponsorData(sponsorSlide_models);

        }

    }

    /**
     * Loads the image slide list off the main thread. onCreate waits for its result through get().
     */
    private class FetchItemsTask extends AsyncTask<Void, Void, List<ImageSlide_Model>>{

        @Override
        protected List<ImageSlide_Model> doInBackground(Void... params) {

            mImageSlides = new ImageSlideFetchr(getApplicationContext()).parse();
            return mImageSlides;

        }

        @Override
        protected void onPostExecute(List<ImageSlide_Model> imageSlides) {
            super.onPostExecute(imageSlides);
            // Storing the list here is what lets a recreated activity skip fetching, since
            // onCreate fetches only while getData() is null.
            mRetainedFragment.setData(imageSlides);
        }

    }

    /**
     * This fragment hold on data during orientation changes
     */
    public static class RetainedFragment extends Fragment {

        // data object that we want to retain
        private List<ImageSlide_Model> mImageSlide_models;
        /**
         * Both lists stay null until the fetch tasks deliver them. onCreate treats null image data
         * as the signal to fetch again.
         */
        private List<SponsorSlide_Model> mSponsorSlide_models;

        // this method is only called once for this fragment
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            //Retain this fragment
            setRetainInstance(true);
        }

        public List<ImageSlide_Model> getData(){
            // Null until FetchItemsTask's onPostExecute has run.
            return mImageSlide_models;
        }

        public List<SponsorSlide_Model> getSponsorData() { return mSponsorSlide_models; }

        public void setData(List<ImageSlide_Model> photoGalleriesToRetain) {
            // Stores the given list reference as it is, without copying it.
            mImageSlide_models = photoGalleriesToRetain;
        }

        public void setSponsorData(List<SponsorSlide_Model> sponsorsToRetain){
            // Stores the given list reference as it is, without copying it.
            mSponsorSlide_models = sponsorsToRetain;
        }

    }
}
