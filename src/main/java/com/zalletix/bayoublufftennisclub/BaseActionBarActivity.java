package com.zalletix.bayoublufftennisclub;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Base for screens with the custom centered action bar. It also keeps the app-active flag and
 * opens AlertsActivity when an alert is pending.
 */
public abstract class BaseActionBarActivity extends ActionBarActivity {

    private static final String TAG = "BaseActionBarActivity";
    private SharedPreferences mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSharedPrefs = getApplicationContext().
                getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // The slide-in plays only on first creation, not when the activity is recreated from saved
        // state.
        if (savedInstanceState == null) {
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }

        // Create custom action bar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // setDisplayOptions replaces every flag with DISPLAY_SHOW_CUSTOM alone, so only the custom
        // view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(getLayoutInflater().
                inflate(R.layout.action_bar_center, null),
                new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // These views live in the inflated action_bar_center layout, so the lookup must follow
        // setCustomView.
        ImageButton upButton = (ImageButton)findViewById(R.id.home_icon);
        upButton.setVisibility(View.VISIBLE);
        upButton.setImageResource(R.drawable.ic_navigate_before);
        upButton.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        upButton.setClickable(true);
        // The up button and the subtitle both close the screen with the reverse slide, matching
        // onBackPressed.
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigate back a screen
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });

        Button subtitleNav = (Button)findViewById(R.id.custom_action_bar_navigation_title);
        subtitleNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // navigate back a screen
                finish();
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    @Override
    protected void onStart() {
        // If an alert was received, the preferences say so and it is
        // read from this spot.
        super.onStart();

        // Set here and in onResume and cleared in onPause, so the flag is true only while one of
        // these screens is in front.
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putBoolean(getResources().getString(R.string.preference_application_active_key), true);
        ed.commit();

        // When an alert is pending, open AlertsActivity with the stored message. That screen
        // clears the flag, so this runs once per alert.
        if (mSharedPrefs.getBoolean(getResources().getString(R.string.preference_received_alert), false)) {
            String alertMessage = mSharedPrefs.
                    getString(getResources().getString(R.string.preference_new_alert_message), "");
            TextView view = (TextView)findViewById(R.id.custom_action_bar_title);

            // check to see if the current titlebar is empty, if so, use the generic title
            String previousActivityDisplayed = mSharedPrefs.getString(
                    getResources().getString(R.string.preference_current_activity_started_key), "");
            // Empty until some screen records its title in onStart, so the home label is used
            // instead.
            if (previousActivityDisplayed.isEmpty()) {
                previousActivityDisplayed = getResources().getString(R.string.action_bar_home);
            }

            // received an alert, so start alerts activity
            Intent alertIntent = new Intent(getApplicationContext(), AlertsActivity.class);
            alertIntent.putExtra("title", getResources().getString(R.string.menu_option_alerts));
            // display the previously viewed activity as the alerts activity's subtitle
            alertIntent.putExtra("subtitle", previousActivityDisplayed);
            alertIntent.putExtra("msg", alertMessage);
            // NEW_TASK is needed because the application context starts the activity. SINGLE_TOP
            // routes a repeat to onNewIntent when AlertsActivity is already on top.
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(alertIntent);

            // Clears the notification from the notification tray. Does not unregister
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Id 0 must match the id the notification was posted under.
            manager.cancel(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A screen paused without being stopped (a dialog, split screen) is in front again.
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putBoolean(getResources().getString(R.string.preference_application_active_key), true);
        ed.commit();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared on pause, so it reads false whenever no screen of this type is in the
        // foreground.
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putBoolean(getResources().getString(R.string.preference_application_active_key), false);
        ed.commit();
    }
}
