package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Detail screen for one camp. Every value shown comes from intent extras set by the
 * SummerCampsActivity item click listener.
 */
public class SummerCampsEntry extends BaseCustomFontActionBarActivity {

    private static final String TAG = "SummerCampsEntry";
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;

    /**
     * Is called when the user starts this activity
     *
     * @param savedInstanceState - Contains the values previously saved from onSaveInstanceState()
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_summer_camps_entry);

        // Get a SharedPreferences object for accessing shared preferences
        mSharedPrefs = this.getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        String title = getIntent().getStringExtra("navTitle");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);
        mActionBarTextView.setPadding(50, 0, 0, 0);

        TextView actionBarNavView = (TextView) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        TextView headerTextView = (TextView) findViewById(R.id.summer_camps_header);
        headerTextView.setText(getIntent().getStringExtra("title"));

        TextView startTextView = (TextView) findViewById(R.id.row_start_textview);
        // "start" must use the server timestamp pattern. "startTime" is shown unchanged on a
        // second line.
        String startDateTime = formatDateString(getIntent().getStringExtra("start")) + "\n" + getIntent().getStringExtra("startTime");
        startTextView.setText(startDateTime);

        TextView endTextView = (TextView) findViewById(R.id.row_end_textview);
        String endDateTime = formatDateString(getIntent().getStringExtra("end")) + "\n" + getIntent().getStringExtra("endTime");
        endTextView.setText(endDateTime);

        TextView costTextView = (TextView) findViewById(R.id.row_cost_textview);
        // Prefixes the cost extra with "$", so a bare number is expected. A null extra shows
        // "$null".
        costTextView.setText("$" + getIntent().getStringExtra("cost"));
    }

    /**
     * Called when the Activity is about to become visible
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Stores the title shown in the action bar as the current activity name. commit() writes
        // it synchronously.
        String activityName = mActionBarTextView.getText().toString();

        // Get a SharedPreferences Editor object
        SharedPreferences.Editor ed = mSharedPrefs.edit();

        // Write the data to the shared preferences
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);

        // Commit those shared preference changes
        ed.commit();
    }

    /**
     * Same conversion as SummerCampsAdapter.formatDateString. Keep both patterns the same so the
     * list and detail dates match.
     */
    private String formatDateString(String rawDate) {

        String strDate = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");

        Date date = null;
        try {
            date = formatter.parse(rawDate);

        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as the feed gives it, since there is no date to format
            return rawDate;
        }

        formatter = new SimpleDateFormat("MM/dd/yyyy");
        strDate = formatter.format(date);

        return strDate;
    }
}
