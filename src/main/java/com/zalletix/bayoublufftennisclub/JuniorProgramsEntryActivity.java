/*
 * Shows one junior program's details from the extras that JuniorProgramsActivity puts on its
 * intent. "navTitle" and "subtitle" go to the custom action bar, while "title", "start", "weeks",
 * "ages" and "cost" fill the header and the rows. Nothing is fetched here: every value comes from
 * the intent, and the start date is reformatted the same way the list adapter does it. onStart
 * records the action bar text in shared preferences under the current-activity key.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JuniorProgramsEntryActivity extends BaseCustomFontActionBarActivity {
    private SharedPreferences mSharedPrefs;

    private TextView mActionBarTextView;

    private static final String TAG = "JuniorProgramsEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jr_programs_entry);

        // set up shared preferences
        mSharedPrefs = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);

        // get the passed in intent
        String title = getIntent().getStringExtra("navTitle");
        String subTitle = getIntent().getStringExtra("subtitle");

        // access the action bar title text view
        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);
        // setPadding takes raw pixels, not dp, so this left padding is 50 pixels.
        mActionBarTextView.setPadding(50, 0, 0, 0);

        // access the nav title button
        TextView actionBarNavView = (TextView)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // retrieve the intent extras
        TextView headerTextView = (TextView)findViewById(R.id.jr_programs_header);
        headerTextView.setText(getIntent().getStringExtra("title"));

        TextView startTextView = (TextView)findViewById(R.id.jr_programs_row_start_textview);
        // A start value that does not parse is shown unchanged.
        String startDate = formatDateString(getIntent().getStringExtra("start"));
        startTextView.setText(startDate);

        TextView weeksTextView = (TextView)findViewById(R.id.jr_programs_row_weeks_textview);
        weeksTextView.setText(getIntent().getStringExtra("weeks"));

        TextView agesTextView = (TextView)findViewById(R.id.jr_programs_row_ages_textview);
        agesTextView.setText(getIntent().getStringExtra("ages"));

        TextView costTextView = (TextView)findViewById(R.id.jr_programs_row_cost_textview);
        // A dollar sign is put before whatever cost text arrives, and the number is not formatted.
        costTextView.setText("$" + getIntent().getStringExtra("cost"));
    }

    /**
     * Store current activity in shared preference
     */
    @Override
    protected void onStart() {
        super.onStart();
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key),
                activityName);
        // commit writes synchronously and returns only after the preference is saved, unlike
        // apply.
        ed.commit();
    }

    /**
     * Parses the feed's year-first timestamp with its trailing zone offset and returns it as
     * month/day/year. If parsing fails, the input is returned as is.
     */
    private String formatDateString(String param) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");
        Date date = null;
        try {
            date = formatter.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as the feed gives it, since there is no date to format
            return param;
        }
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
        return formatter1.format(date);
    }

}
