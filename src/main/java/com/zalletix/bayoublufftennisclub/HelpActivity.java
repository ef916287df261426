package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Help screen whose title and subtitle come from the starting intent's "title" and "subtitle"
 * extras. Its rows lead to feedback, a store review, two web pages and licenses.
 */
public class HelpActivity extends BaseActionBarActivity {

    private static final String TAG = HelpActivity.class.getSimpleName();
    private SharedPreferences mSharedPrefs;

    // Custom TextViews (used to change fonts)
    private TextView mActionBarTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Initialize SharedPreferences
        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Get extra data included in the Intent
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        // Set the action bar title and subtitle
        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);
        TextView actionBarNavView = (TextView) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // Change font for the action bar
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/avgr65w_0.ttf");
        mActionBarTextView.setTypeface(customTypeface);
        actionBarNavView.setTypeface(customTypeface);

        // Change font for custom TextViews
        TextView headerTextView = (TextView) findViewById(R.id.help_header1);
        headerTextView.setTypeface(customTypeface);
        TextView otherHeader = (TextView) findViewById(R.id.help_header2);
        otherHeader.setTypeface(customTypeface);

        // Get instances to the TableRows
        TableRow appFeedbackRow = (TableRow) findViewById(R.id.tbl_row_app_feedback);
        TableRow reviewRow = (TableRow) findViewById(R.id.tbl_row_write_review);
        TableRow privacyPolicyRow = (TableRow) findViewById(R.id.tbl_row_privacy_policy);
        TableRow termsOfUseRow = (TableRow) findViewById(R.id.tbl_row_terms_of_use);
        TableRow licensesRow = (TableRow) findViewById(R.id.tbl_row_licenses);

        // Set the rows' background ripple effect and highlighting border
        setRowHighlight(appFeedbackRow);
        setRowHighlight(reviewRow);
        setRowHighlight(privacyPolicyRow);
        setRowHighlight(termsOfUseRow);
        setRowHighlight(licensesRow);
    }

    /**
     * Runs after onCreate has set the title, then stores it as the current screen.
     * GcmMessageHandler reads that key and uses it as the subtitle of an incoming alert.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Get the title of the activity that started
        String activityName = mActionBarTextView.getText().toString();

        // Let the App know which activity is being started
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

    /** Called when a row is clicked. */
    public void clickedAppFeedback(View v) {
        Intent intent = new Intent(getApplicationContext(), AppFeedbackActivity.class);
        intent.putExtra("title", getResources().getString(R.string.menu_option_app_feedback));
        // The help label becomes the next screen's subtitle, showing where it was opened from.
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_help));
        startActivity(intent);
    }

    /** Redirects user to Google Play for rating and reviewing. */
    public void clickedWriteAReview(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme opens this app's own store listing, keyed by its package name.
        Uri marketUri = Uri.parse("market://details?id=" + this.getPackageName());
        intent.setData(marketUri);
        startActivity(intent);
    }

    /** Called when a row is clicked, it will open the web page in another activity. */
    public void clickedPrivacyPolicy(View v) {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_privacy_policy));
        intent.putExtra("title", getResources().getString(R.string.menu_option_privacy_policy));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_help));
        // Connectivity is checked before the web page activity is started. Without a connection, a
        // dialog is shown and nothing is started.
        boolean internetConnection = isNetworkAvailable();
        if (internetConnection)
            startActivity(intent);
        else {
            // Show a custom dialog with a title, message and an ok button.
            CustomAlertDialog customDialog = new CustomAlertDialog(this);
            customDialog.setTitle(R.string.error_no_internet_connection_title);
            customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
            // Not cancelable, so the back key does not close the dialog; only its button does. The
            // button's listener adds no action of its own.
            customDialog.setCancelable(false);
            customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            customDialog.show();
        }
    }

    /** Called when a row is clicked, it will open the web page in another activity. */
    public void clickedTermsOfUse(View v) {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
        intent.putExtra("url", getResources().getString(R.string.url_terms_of_use));
        intent.putExtra("title", getResources().getString(R.string.menu_option_terms_of_use));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_help));
        boolean internetConnection = isNetworkAvailable();
        if (internetConnection)
            startActivity(intent);
        else {
            // Show a custom dialog with a title, message and an ok button.
            CustomAlertDialog customDialog = new CustomAlertDialog(this);
            customDialog.setTitle(R.string.error_no_internet_connection_title);
            customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
            customDialog.setCancelable(false);
            customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            customDialog.show();
        }
    }

    /** Called when the row is clicked (displays page showing open source libraries). */
    public void clickedLicenses(View v) {
        Intent intent = new Intent(getApplicationContext(), LicensesActivity.class);
        intent.putExtra("title", getResources().getString(R.string.menu_option_licenses));
        intent.putExtra("subtitle", getResources().getString(R.string.action_bar_help));
        startActivity(intent);
    }

    /** Sets the ripple effect and border on the rows. */
    void setRowHighlight(TableRow row) {
        // Set the custom ripple background
        int[] attrs = {android.R.attr.selectableItemBackground};
        // The TypedArray must be recycled, so the drawable is taken out of it first.
        TypedArray a = getTheme().obtainStyledAttributes(attrs);
        Drawable d = a.getDrawable(0);
        a.recycle();
        // Layer the border drawable under the ripple
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            LayerDrawable ld = new LayerDrawable(new Drawable[]{
                    getResources().getDrawable(R.drawable.table_rows_border),
                    d
            });
            // Call deprecated method
            row.setBackgroundDrawable(ld);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayerDrawable ld = new LayerDrawable(new Drawable[]{
                    ResourcesCompat.getDrawable(getResources(), R.drawable.table_rows_border, null),
                    d
            });
            row.setBackground(ld);
        }
    }

    /** Returns true if the device is connected to an internet network otherwise false.*/
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network. A connected network
        // is reported even if the internet itself cannot be reached.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
