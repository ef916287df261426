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
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * <h1>Displays the club contact information, phone, fax &
 *      email.</h1>
 * <p>
 *      Extends {@link com.zalletix.bayoublufftennisclub.BaseCustomFontActionBarActivity}
 *      for the custom action bar & fonts.
 *      Uses a retained fragment so the data is kept on rotation for this
 *      activity.</p>
 * @see android.app.Fragment
 */
public class ContactActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "ContactActivity";
    // Create variables
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;
    private BusinessInfo mBusinessInfo = new BusinessInfo();
    private RetainedFragment mRetainedFragment = null;
    private String FILENAME = "";
    private FilenameFilter FILTER = new ContactFilter();
    private boolean mTimeToUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_contact);

        // Setup SharedPreferences
        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);


        File[] files = getFilesDir().listFiles(FILTER);

        // files[0] is read only when listFiles found a match. With no archive, mTimeToUpdate stays
        // false and the branch below still fetches, because files.length is 0.
        if(files.length > 0 && files[0].exists()) {
            String filename = files[0].getName();
            String[] dateTime = filename.split("_");
            // Archive names are ".contact_archive_" plus formatDate output. For example
            // ".contact_archive_03-14-2015_9:05" splits on "_" into [".contact", "archive",
            // "03-14-2015", "9:05"]. Indices 2 and 3 rejoin into the stamp that compareDates
            // parses.
            String fileDateTime = dateTime[2] + "_" + dateTime[3];
            String now = formatDate(new Date());
            this.mTimeToUpdate = compareDates(fileDateTime, now);
        }

        /**
         * If the .contact_archive file exists in internal storage and is
         * less than an hour old, read from internal storage, otherwise
         * load data from a background Async Task where it's parsed and then
         * written to internal storage
         */
        if(!mTimeToUpdate && files.length > 0) {
            // A fresh archive skips both the retained fragment and the network.
            mBusinessInfo = readArchivedData();
        } else {
            FragmentManager fm = getFragmentManager();
            // The tag must match the one used in add() below, so the fragment is found again after
            // the activity is recreated.
            mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");
            // Retrieve any data that was retained on rotation/configuration change
            if (mRetainedFragment == null) {
                // Initialize the data retained fragment object
                mRetainedFragment = new RetainedFragment();

                // Add the retained fragment to the activity
                fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();
            } else if (mRetainedFragment.getData() != null) {
                // Restore the BusinessInfo objects data that was retained on rotation
                // or configuration changes
                mBusinessInfo = mRetainedFragment.getData();
            }

            // Data is null both for a new fragment and for a retained one whose fetch had not
            // stored a result yet. Either way a fresh fetch starts.
            if (mRetainedFragment.getData() == null) {
                // If there is an internet connection, fetch data. If NOT, launch an AlertDialog
                try {
                    boolean internetConnection = isNetworkAvailable();
                    if (internetConnection) {
                        // get() blocks onCreate until the fetch returns, so mBusinessInfo is
                        // filled before the views below read it. onPostExecute, which stores the
                        // data in the fragment and writes the archive, runs only after onCreate
                        // returns.
                        mBusinessInfo = new FetchItemsTask().execute().get();
                    } else {
                        // Launch AlertDialog so user is aware to enable their
                        // internet connection
                        CustomAlertDialog customDialog = new CustomAlertDialog(this);
                        customDialog.setTitle(R.string.error_no_internet_connection_title);
                        customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                        // Not cancelable, so the only way out is the button, which leaves this
                        // screen.
                        customDialog.setCancelable(false);
                        customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
                                .getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                intent.putExtra("title", getResources().getString( R.string.action_bar_home));
                                // CLEAR_TOP finishes activities stacked above an existing
                                // HomeActivity in the task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        customDialog.show();
                    }

                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

        // Get the title & subtitle set for the action bar
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        // Setup custom action bar view details
        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        Button actionBarNavView = (Button) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        /**
         *  Display the data to the views
         */
        TextView phoneTextView = (TextView) findViewById(R.id.contact_phone_textview);
        phoneTextView.setText(mBusinessInfo.getPhone());

        TextView faxTextView = (TextView) findViewById(R.id.contact_fax_textview);
        faxTextView.setText(mBusinessInfo.getFax());

        TextView emailTextView = (TextView) findViewById(R.id.contact_email_textview);
        emailTextView.setText(mBusinessInfo.getEmail());

        TextView addressTextView = (TextView) findViewById(R.id.contact_address_textview);
        addressTextView.setText(mBusinessInfo.getAddress());

        TextView clubHoursTextView = (TextView) findViewById(R.id.contact_club_hours_main_textview);
        // Shown as "open - close", using the strings from the hours object.
        clubHoursTextView.setText(mBusinessInfo.getOpenHours() + " - " + mBusinessInfo.getCloseHours());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Save current activity title to support
        // onBackPressed() accordingly
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }



    public String formatDate(Date date) {
        // "k" is hour-of-day 1–24, and seconds are dropped, so an archive's age is measured to the
        // minute. compareDates must parse with this same pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        String dateStr = formatter.format(date);
        return dateStr;
    }

    /**
     * Call to writeData and pass the business info object to create the internal storage
     * of the object. Generally executed after an Async task populates the object
     * @param businessInfo A businessInfo object to write to internal storage
     */
    public void writeData(BusinessInfo businessInfo) {
        try {
            // Deleting every older archive first keeps a single match, so files[0] in onCreate and
            // readArchivedData is the newest one.
            File[] files = getFilesDir().listFiles(FILTER);
            // If this files does exist for this particular activity...purge it so that
            // there is one version at one time of this files
            for(File f : files) {
                if(f.exists()) {
                    f.delete();
                }
            }

            FileOutputStream fos = getApplicationContext().openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));
            out.writeObject(businessInfo);

            out.flush();
            out.close();
            fos.close();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the archived business info from internal storage
     * @return the last BusinessInfo object read from the archive file
     */
    public BusinessInfo readArchivedData() {
        BusinessInfo businessInfo = new BusinessInfo();

        File[] files = getFilesDir().listFiles(FILTER);

        try {
            FileInputStream fis = getApplicationContext().openFileInput(files[0].getName());
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));

            try {
                // Reads until EOFException ends the loop and keeps the last object. writeData
                // writes exactly one.
                while(true) {
                    businessInfo = (BusinessInfo) in.readObject();
                }
            } catch(EOFException e) {
                in.close();
                fis.close();
            }

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // If opening or reading fails, the empty BusinessInfo created above is returned.
        return businessInfo;
    }


    public boolean compareDates(String fileDate, String now) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        boolean timeToUpdate = false;

        try {
            Date date = formatter.parse(fileDate);
            Date nowDate = formatter.parse(now);

            // One hour is 1000 * 60 * 60 = 3,600,000 ms. The archive is stale once its time plus
            // an hour is at or before now. For example, written at 9:05 and checked at 10:05 gives
            // true.
            date.setTime(date.getTime() + 1000 * 60 * 60);
            int compareResult = date.compareTo(nowDate);

            if(compareResult > 0) {
                timeToUpdate = false;
            } else if(compareResult <= 0) {
                timeToUpdate = true;
            }

        } catch(ParseException e) {
            // On a parse failure timeToUpdate stays false, so the existing archive is read.
            e.printStackTrace();
        }

        return timeToUpdate;
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network.
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }


    /**
     *  Asynchronous task to fetch the club contact data
     */

    private class FetchItemsTask extends AsyncTask<Void, Void, BusinessInfo> {

        @Override
        protected BusinessInfo doInBackground(Void... params) {
            // This assignment happens on the background thread. The caller also receives the same
            // object through get().
            mBusinessInfo = new ContactFetchr(getApplicationContext()).parse();
            return mBusinessInfo;
        }


        @Override
        protected void onPostExecute(BusinessInfo businessInfo) {
            super.onPostExecute(businessInfo);

            mRetainedFragment.setData(businessInfo);

            String date = formatDate(new Date());
            // FILENAME must be set before writeData, which opens it. The write-time stamp in the
            // name is what onCreate later splits and compares.
            FILENAME = ".contact_archive_" + date;
            writeData(businessInfo);
        }
    }

    /**
     * Retained Fragment class
     *
     * Used to retain data on device rotation/configuration change and during AsyncTask for
     * BusinessInfo object
     * @see android.app.Fragment
     */
    public static class RetainedFragment extends Fragment {
        // Data object we want to retain
        private BusinessInfo mBusinessInfo;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retain this fragment across configuration changes
            setRetainInstance(true);
        }

        // Get the retained data
        public BusinessInfo getData() {
            return mBusinessInfo;
        }

        // Set the retained data
        public void setData(BusinessInfo businessInfoToRetain) {
            mBusinessInfo = businessInfoToRetain;
        }
    }// end RetainedFragment class
}
