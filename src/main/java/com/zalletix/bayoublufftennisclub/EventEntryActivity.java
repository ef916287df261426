/*
 * Shows the details of one event passed in as intent extras, which EventsActivity's item click
 * supplies. onCreate titles the action bar and fills the header, start date and time, who,
 * description and cost views. onStart then records the action bar title in shared preferences as
 * the current activity, so onCreate must have set that view first.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventEntryActivity extends BaseCustomFontActionBarActivity {

    private final static String TAG = "EventEntryActivity";

    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_entry);

        // Create accessor to shared preferences for this activity
        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Change home, top action bar and subtitle
        String title = getIntent().getStringExtra("navTitle");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        TextView actionBarNavView = (TextView)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // Set layout values
        TextView headerTextView = (TextView)findViewById(R.id.events_header);
        headerTextView.setText(getIntent().getStringExtra("title"));

        TextView startTextView = (TextView)findViewById(R.id.events_start_textview);
        // The start date goes through formatDateString, which returns the raw string when it
        // cannot be parsed; the time extra follows unchanged on a second line.
        String startDateTime = formatDateString(getIntent().getStringExtra("start")) + "\n" +
                getIntent().getStringExtra("time");
        startTextView.setText(startDateTime);

        TextView whoTextView = (TextView)findViewById(R.id.events_row_who_textview);
        whoTextView.setText(getIntent().getStringExtra("who"));

        TextView descriptionTextView = (TextView)findViewById(R.id.events_row_description_textview);
        descriptionTextView.setText(getIntent().getStringExtra("description"));

        TextView costTextView = (TextView)findViewById(R.id.events_row_cost_textview);
        // A dollar sign is prepended; the cost extra itself is shown unformatted.
        costTextView.setText("$" + getIntent().getStringExtra("cost"));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Determine name of activity that was started. Make sure it is saved when this activity
        // is started from another activity.
        String activityName = mActionBarTextView.getText().toString();

        // Add name of current activity started to preferences
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        // Written on every start, including a return from another activity, so the stored name
        // follows what is on screen. commit writes synchronously on the main thread.
        editor.putString(getResources().getString(R.string.preference_current_activity_started_key),
                activityName);
        editor.commit();
    }

    private String formatDateString(String dateString) {

        // Same conversion as the adapters: a timestamp with a zone offset becomes month/day/year
        // in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as the feed gives it, since there is no date to format
            return dateString;
        }

        SimpleDateFormat outputFormatter = new SimpleDateFormat("MM/dd/yyyy"); // format output
        return outputFormatter.format(date);
    }
}
