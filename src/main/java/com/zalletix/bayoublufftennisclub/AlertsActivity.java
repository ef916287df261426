/*
 * Shows the club alert screen: a header with today's date, the latest alert text, and an
 * action-bar label that toggles push-alert registration. onCreate clears the pending-alert flags
 * in shared preferences, then shows either the intent's "msg" extra or a stored alert saved the
 * same day; onNewIntent replaces the alert when a new one arrives while this screen is on top.
 * Tapping the label either registers with Google Cloud Messaging, stores the returned id as the
 * device token and posts a join request, or posts a leave request with the stored token. PostTask
 * performs the HTTP POST, and its result decides the label and isRegistered. isRegistered is read
 * from preferences in onCreate and written back in onDestroy.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class AlertsActivity extends BaseCustomFontActionBarActivity {

    private static final String TAG = "EmergencyAlertsActivity";
    private TextView mActionBarTextView;
    private GoogleCloudMessaging gcm;
    private String regid;
    private MenuItem mRegisterMenuItem;
    private MenuItem mUnregisterMenuItem;
    private TextView mAlertTextView;
    private SharedPreferences sharedPrefs;
    String mNowDateStr;
    TextView mTextView;
    private boolean isRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alerts);

        sharedPrefs = getApplicationContext().
                getSharedPreferences(getString(R.string.preference_file_key),
                        Context.MODE_PRIVATE);

        // Resetting the received-alert flag and message stops BaseActionBarActivity.onStart, which
        // checks that flag, from launching this screen again for the same alert.
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putBoolean(getResources().getString(
                R.string.preference_received_alert), false);
        ed.putString(getResources().getString(
                R.string.preference_new_alert_message), "");
        ed.commit();

        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.action_bar_relative_layout);
        // getDimension returns pixels for the device density; the int cast drops any fraction.
        int padding10Dp = (int) getResources().getDimension(R.dimen.custom_padding_10);
        int padding5Dp = (int) getResources().getDimension(R.dimen.custom_padding_5);
        int padding0Dp = (int) getResources().getDimension(R.dimen.zero_dp);

        // Built in code and added to the action-bar layout, right-aligned and vertically centred,
        // this view acts as the register/unregister button, and its text is what the click handler
        // tests.
        mTextView = new TextView(this);
        mTextView.setPadding(padding5Dp, padding0Dp, padding10Dp, padding0Dp);
        mTextView.setId(0);
        mTextView.setAllCaps(true);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setTypeface(null, Typeface.BOLD);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        mainLayout.addView(mTextView, params);

        Button actionBarNavView = (Button)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        TextView header = (TextView) findViewById(R.id.emergency_alerts_header_date);
        Date now = new Date();
        // Date.toString() gives an English "EEE MMM dd HH:mm:ss zzz yyyy" form, which
        // formatDateString parses and reduces to a day-only string; this same string is stored
        // with alerts and compared against later.
        mNowDateStr = now.toString();
        mNowDateStr = formatDateString(mNowDateStr);
        header.setText(mNowDateStr);

        // Defaults to false when nothing has been saved yet; onDestroy writes the value back.
        isRegistered = sharedPrefs.getBoolean(getResources().getString(R.string.alerts_is_registered_key), false);

        // enable register/unregister button
        if (isRegistered) {
            mTextView.setText(R.string.alerts_unregister_label);
        } else {
            mTextView.setText(R.string.alerts_register_label);
        }

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set register/unregister button
                String buttonText = mTextView.getText().toString();
                Resources resources = getResources();
                if (buttonText.equalsIgnoreCase(resources.getString(R.string.alerts_register_label))) {
                    // The flag is set before the request finishes; postJoinRequest sets it back to
                    // false if the post fails, and postLeaveRequest likewise restores true for the
                    // leave case below.
                    isRegistered = true;
                    registerUser();
                } else if (buttonText.equalsIgnoreCase(resources.getString(R.string.alerts_unregister_label))) {
                    isRegistered = false;
                    postLeaveRequest();
                }
            }
        });

        // Empty when no alert has been stored or the last one was cleared.
        String alertDateStr = sharedPrefs.getString(
                getResources().getString(R.string.alerts_alert_Message_date), "");
        // The launching intent must carry a "msg" extra; an empty string means no new alert, which
        // is what BaseActionBarActivity passes when its stored message is empty.
        String alertMessage = getIntent().getStringExtra("msg");
        mAlertTextView = (TextView) findViewById(R.id.emergency_alerts_message);

        // A new message is shown and stored under today's date. With no new message, a stored one
        // from today is reloaded and one from another day is cleared. With nothing stored or an
        // old alert cleared, the no-alerts label shows.
        if (!alertMessage.isEmpty()) {
            mAlertTextView.setText(alertMessage);

            // store incoming alert message and appended date so can be reloaded if user
            // if viewing different activity with date. Reset date to current value
            SharedPreferences.Editor editor2 = sharedPrefs.edit();
            editor2.putString(getResources().getString(R.string.alerts_alert_Message_key), alertMessage);
            editor2.putString(getResources().getString(R.string.alerts_alert_Message_date), mNowDateStr);
            editor2.commit();

        } else if (alertMessage.isEmpty() && !alertDateStr.isEmpty()) {
            // no alerts were currently received, if the stored data exists, check to see on that date
            // and if have not reset, display the date
            int sameDates = alertDateStr.compareTo(mNowDateStr);

            if (sameDates == 0) {
                // set the alert messages and date
                String storedAlert =
                        sharedPrefs.getString(getResources().getString(R.string.alerts_alert_Message_key), "");
                mAlertTextView.setText(storedAlert);
            } else if (sameDates != 0) {
                // need to reset the stored alert values
                SharedPreferences.Editor editor2 = sharedPrefs.edit();
                editor2.putString(getResources().getString(R.string.alerts_alert_Message_key), "");
                editor2.putString(getResources().getString(R.string.alerts_alert_Message_date), "");
                editor2.commit();
                mAlertTextView.setText(R.string.form_label_no_alerts);
            }
        } else if (alertMessage.isEmpty() && alertDateStr.isEmpty()) {
            mAlertTextView.setText(R.string.form_label_no_alerts);
        }

    }

    /**
     * Takes a Date.toString() value and returns it without the time: full month name, two-digit
     * day, a comma and a four-digit year. The parse pattern uses Locale.US to match
     * Date.toString(), while the output pattern uses the device's default locale, so the month
     * name follows the device language.
     */
    private String formatDateString(String dateString) {
        // Date.toString() always uses English day and month names
        SimpleDateFormat formatter = new SimpleDateFormat  ("EEE MMM d h:m:s zzz yyyy", Locale.US);
        Date date = null;

        try {
             date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        formatter = new SimpleDateFormat ("MMMM dd, yyyy");
        return formatter.format(date);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Reached when this activity is already on top and is started again, as with the
        // FLAG_ACTIVITY_SINGLE_TOP intent from BaseActionBarActivity.onStart.
        String alertMessage = intent.getStringExtra("msg");
        mAlertTextView.setText(alertMessage);

        // store incoming alert message and appended date so can be reloaded if user
        // if viewing different activity with date. Reset date to current value
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(getResources().getString(R.string.preference_application_active_key), true);
        editor.putString(getResources().getString(R.string.alerts_alert_Message_key), alertMessage);
        // Stores mNowDateStr as set in onCreate, not a fresh date, so the alert is dated by when
        // this screen was created.
        editor.putString(getResources().getString(R.string.alerts_alert_Message_date), mNowDateStr);
        // Clears the pending-alert pair for the same reason as in onCreate.
        editor.putBoolean(getResources().getString(R.string.preference_received_alert), false);
        editor.putString(getResources().getString(R.string.preference_new_alert_message), "");
        editor.commit();
    }

    @Override
    protected void onStart() {
        // Set current activity in preferences so know which activity the
        // user was viewing if the was a notification event
        super.onStart();

        // The action-bar title is recorded as the current screen; BaseActionBarActivity.onStart
        // reads it back as the subtitle for this screen when an alert arrives.
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

    @Override
    protected void onDestroy() {
        // Save current registration status
        super.onDestroy();

        SharedPreferences.Editor editor = sharedPrefs.edit();
        // Persists the flag last set by the click handler or by a failed join or leave, so
        // onCreate can choose the label next time.
        editor.putBoolean(getResources().getString(R.string.alerts_is_registered_key), isRegistered);
        editor.commit();
    }

    /**
     * Runs GCM registration on a background thread; onPostExecute then stores the result as the
     * device token and calls postJoinRequest on the main thread.
     */
    public void registerUser() {

        //register user to the server and receive a RegistrationId
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // The GoogleCloudMessaging instance is created on first use and reused by
                    // later registrations from this activity.
                    if(gcm == null){
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    // register is a blocking network call, which is why it runs in doInBackground.
                    regid = gcm.register(Config.GOOGLE_SENDER_ID);
                    msg = regid;

                } catch (IOException ex) {
                    // On failure this text is returned in place of an id, and onPostExecute stores
                    // whichever string comes back.
                    msg = "Error : " + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                final Context context = getApplicationContext();
                SharedPreferences sharedPref = context.getSharedPreferences(
                        getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getResources().getString(R.string.device_token_key), msg);
                editor.commit();

                // post join request to push notification registrar
                postJoinRequest();
            }
        }.execute(null, null, null);
    }

    private void postJoinRequest() {

       // Reads the token saved by registerUser's onPostExecute.
       String deviceId = sharedPrefs.getString(
                getResources().getString(R.string.device_token_key), null);

        try {
            // get() waits for PostTask to finish, so this method returns only after the request
            // completes and the label or error dialog reflects the result.
            boolean postSuccess = new PostTask().execute("join", deviceId).get();

            if (!postSuccess) {
                // Undoes the flag set early in the click handler.
                isRegistered = false;
                // invalidateOptionsMenu exists only from API 11 (Honeycomb), hence the version
                // check.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }

                // setCancelable(false) stops Back or an outside touch from closing the dialog; it
                // offers only the OK button, whose listener does nothing extra.
                CustomAlertDialog customDialog = new CustomAlertDialog(this);
                customDialog.setTitle(R.string.error_registration);
                customDialog.setMessage(getResources().getString(R.string.error_register_alerts));
                customDialog.setCancelable(false);
                customDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                customDialog.show();

            } else {
                // update registration status
                mTextView.setText(R.string.alerts_unregister_label);
                Toast.makeText(getApplicationContext(), "Registration Completed", Toast.LENGTH_LONG).show();
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors postJoinRequest: posts "leave" with the stored token and, on failure, restores
     * isRegistered to true and shows the unregister error.
     */
    public void postLeaveRequest() {
        String deviceId = sharedPrefs.getString(
                getResources().getString(R.string.device_token_key), null);

        try {
            boolean postSuccess = new PostTask().execute("leave", deviceId).get();

            if (!postSuccess){
                isRegistered = true;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    invalidateOptionsMenu();
                }

                CustomAlertDialog customDialog = new CustomAlertDialog(this);
                customDialog.setTitle(R.string.error_registration);
                customDialog.setMessage(getResources().getString(R.string.error_unregister_alerts));
                customDialog.setCancelable(false);
                customDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                customDialog.show();

            } else {
                // update registration status
                mTextView.setText(R.string.alerts_register_label);
                Toast.makeText(getApplicationContext(), "Unregistration Completed", Toast.LENGTH_LONG).show();
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the action ("join"; anything else is treated as leave) and the device token, and
     * returns true only when the server answers HTTP 200.
     */
    private class PostTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String urlStr;
            Boolean success;

            // Both URLs carry the same app handle, platform and registrationId query; only the
            // base resource differs.
            if (params[0].equals("join")) {
                // build join url
                urlStr = getResources().getString(R.string.url_register_alerts) +
                        "app=" + getResources().getString(R.string.craftcms_push_app_handle) +
                        "&platform=android" + "&registrationId=" + params[1];
            } else {

                // build leave url
                urlStr = getResources().getString(R.string.url_unregister_alerts) +
                        "app=" + getResources().getString(R.string.craftcms_push_app_handle) +
                        "&platform=android" + "&registrationId=" + params[1];
            }

            try {
                // The query is appended directly to the URL resource, e.g. base +
                // "app=<handle>&platform=android&registrationId=<id>". So both URL resources must
                // already end in "?" or "&".
                URL url = new URL(urlStr);

                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.connect();

                // getResponseCode sends the request if needed and reads the status line; the
                // connection is disconnected before the code is checked.
                int responseCode = urlConnection.getResponseCode();
                urlConnection.disconnect();
                // Any other status, including other 2xx codes such as 201, counts as failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // HTTP 200 response means post request successfully posted
                    success = true;
                } else {
                    success = false;
                }

            } catch (MalformedURLException | ProtocolException e) {
                e.printStackTrace();
                success = false;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }

    }
}
