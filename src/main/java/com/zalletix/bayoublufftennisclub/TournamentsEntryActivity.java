package com.zalletix.bayoublufftennisclub;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the details of one tournament, received as the serializable "item" extra when a row in
 * TournamentActivity is tapped. Its title, division and reformatted start and end dates fill the
 * layout. When the item has a link, clickedViewTournamentDetails opens it in WebViewActivity if a
 * network is available, and otherwise shows a dialog. onStart records the action-bar title as the
 * current activity in shared preferences.
 */
public class TournamentsEntryActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "TournamentsEntry";

    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;
    /**
     * onCreate replaces this default with the item from the intent.
     */
    private TournamentItem mTournamentItem = new TournamentItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournaments_entry);

        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);

        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");
        // This needs the "item" extra. Without it the value is null, and the calls below fail.
        mTournamentItem = (TournamentItem) getIntent().getSerializableExtra("item");

        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);
        Button actionBarNavView = (Button) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        TextView headerTextView = (TextView) findViewById(R.id.tournaments_header);
        headerTextView.setText(mTournamentItem.getTitle());

        TextView startTextView = (TextView) findViewById(R.id.row_start_textview);
        // A date that fails to parse is shown exactly as the feed gave it.
        startTextView.setText(formatDateString(mTournamentItem.getStartDate()));

        TextView endTextView = (TextView) findViewById(R.id.row_end_textview);
        endTextView.setText(formatDateString(mTournamentItem.getEndDate()));

        TextView divisionTextView = (TextView) findViewById(R.id.row_division_textview);
        divisionTextView.setText(mTournamentItem.getDivision());

        TextView viewDetailsBtn = (TextView) findViewById(R.id.row_view_details_btn);
        // "No Link" marks a missing link. The details control is grayed out, and
        // clickedViewTournamentDetails ignores the tap.
        if (mTournamentItem.getLink().equals("No Link")) {
            viewDetailsBtn.setTextColor(getResources().getColor(R.color.dark_gray));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // mActionBarTextView is set in onCreate, which always runs before onStart.
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

    /**
     * Uses the same pattern and fallback as TournamentAdapter's formatter, so dates look the same
     * in the list and in this screen.
     */
    private String formatDateString(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as the feed gives it, since there is no date to format
            return dateString;
        }
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
        String newDate = formatter1.format(date);
        return newDate;
    }

    /**
     * Does nothing for an item without a link. The network check comes before startActivity, so an
     * offline tap shows a dialog instead of opening the page.
     */
    public void clickedViewTournamentDetails(View v) {
        if (!mTournamentItem.getLink().equals("No Link")) {
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("url", mTournamentItem.getLink());
            intent.putExtra("title", getResources().getString(R.string.nav_usta_tournament_details));
            intent.putExtra("subtitle", getResources().getString(R.string.nav_back));

            boolean internetConnection = isNetworkAvailable();
            if (internetConnection == true) {
                startActivity(intent);
            } else {
                CustomAlertDialog customDialog = new CustomAlertDialog(TournamentsEntryActivity.this);
                customDialog.setTitle(R.string.error_no_internet_connection_title);
                customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                customDialog.setCancelable(false);
                customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            // The OK button only closes the dialog, and the user stays on this
                            // screen.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
                customDialog.show();
            }
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
