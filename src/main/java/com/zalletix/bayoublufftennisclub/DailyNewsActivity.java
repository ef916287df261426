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
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <h1>Displays the list of daily news items.</h1>
 * <p>
 *      Extends {@link com.zalletix.bayoublufftennisclub.BaseCustomFontActionBarActivity}
 *      for the custom action bar & fonts.
 *      Uses a retained fragment so the data is kept on rotation for this
 *      activity.</p>
 * @see android.app.Fragment
 */
public class DailyNewsActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "DailyNewsActivity";
    // Create variables
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;
    private List<DailyNewsItem> listOfNewsItems = new ArrayList<>();
    private RetainedFragment mRetainedFragment = null;
    private String FILENAME = "";
    private FilenameFilter FILTER = new DailyNewsFilter();
    private boolean mTimeToUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the content view
        setContentView(R.layout.activity_listview);

        // Setup SharedPreferences
        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);


        File[] files = getFilesDir().listFiles(FILTER);

        // With no archive, mTimeToUpdate stays false and the branch below fetches, because
        // files.length is 0.
        if(files.length > 0 && files[0].exists()) {
            String filename = files[0].getName();
            String[] dateTime = filename.split("_");
            // Archive names are ".dailynews_archive_" plus formatDate output. For example
            // ".dailynews_archive_03-14-2015_9:05" splits into [".dailynews", "archive",
            // "03-14-2015", "9:05"]. Indices 2 and 3 rebuild the stamp.
            String fileDateTime = dateTime[2] + "_" + dateTime[3];
            String now = formatDate(new Date());
            this.mTimeToUpdate = compareDates(fileDateTime, now);
        }

        /**
         * If the .dailynews_archive file exists in internal storage and is
         * less than an hour old, read from internal storage, otherwise
         * load data from a background Async Task where it's parsed and then
         * written to internal storage
         */
        if(!mTimeToUpdate && files.length > 0) {
            listOfNewsItems = readArchivedData();
        } else {
            FragmentManager fm = getFragmentManager();
            // The tag must match the one passed to add() below, so the fragment is found again
            // after recreation.
            mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");
            // Retrieve any data that was retained on rotation/configuration change
            if (mRetainedFragment == null) {
                // Initialize the data retained fragment object
                mRetainedFragment = new RetainedFragment();

                // Add the retained fragment to the activity
                fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();
            } else if (mRetainedFragment.getData() != null) {
                // Restore the news items that were retained on rotation
                // or configuration changes
                listOfNewsItems = mRetainedFragment.getData();
            }

            // Null for a new fragment, or for a retained one whose fetch had not stored data yet.
            if (mRetainedFragment.getData() == null) {
                // If there is an internet connection, fetch data. If NOT, launch an AlertDialog
                    boolean internetConnection = isNetworkAvailable();
                    if (internetConnection) {
                        // The fetch runs off the main thread. onPostExecute puts its items in the
                        // list the adapter below shows and keeps them in the retained fragment.
                        new FetchItemsTask().execute();
                    } else {
                        // Launch AlertDialog so user is aware to enable their
                        // internet connection
                        CustomAlertDialog customDialog = new CustomAlertDialog(this);
                        customDialog.setTitle(R.string.error_no_internet_connection_title);
                        customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                        customDialog.setCancelable(false);
                        customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
                                .getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                intent.putExtra("title", getResources().getString(R.string.action_bar_home));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        customDialog.show();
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
         *  Display the news items in the list view
         */
        ListView dailyNewsList = (ListView) findViewById(R.id.list_view);
        dailyNewsList.setClickable(true);
        // The adapter is given this list object itself, not a copy made here.
        DailyNewsAdapter adapter = new DailyNewsAdapter(this, listOfNewsItems);

        // Open the full article in a web view when a news item is clicked
        dailyNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                // position indexes listOfNewsItems, which the adapter also shows.
                intent.putExtra("url", listOfNewsItems.get(position).getUrl());
                intent.putExtra("title", getResources().getString(R.string.action_bar_full_article));
                intent.putExtra("subtitle", getResources().getString(R.string.menu_option_news));

                // Connectivity is checked at click time, since the article loads from the network.
                boolean internetConnection = isNetworkAvailable();
                if (internetConnection) {
                    startActivity(intent);
                } else {
                    // Launch AlertDialog so user is aware to enable their
                    // internet connection
                    CustomAlertDialog customDialog = new CustomAlertDialog(DailyNewsActivity.this);
                    customDialog.setTitle(R.string.error_no_internet_connection_title);
                    customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                    customDialog.setCancelable(false);
                    customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources()
                            .getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only dismiss the dialog
                        }
                    });
                    customDialog.show();
                }
            }
        });

        dailyNewsList.setAdapter(adapter);
        createEmptyRowsToFillView(dailyNewsList);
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

    /**
     * Adds empty news items so the list view is filled with rows
     * @param listView The list view to fill
     */
    public void createEmptyRowsToFillView(final ListView listView) {
        // post defers the count until after layout, so getHeight is non-zero and child 0 exists
        // when the list has items.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int maxRows;
                if (listOfNewsItems.size() != 0) {
                    // The row height is taken from the first row. For example, a 1200 px list with
                    // 150 px rows fits 8. With 3 real items, 5 blank ones are added.
                    maxRows = listView.getHeight() / listView.getChildAt(0).getHeight();
                } else {
                    // With no items there is no child to measure, so 144 px is the assumed row
                    // height.
                    maxRows = listView.getHeight() / 144;
                }

                int numCurrentRows = listOfNewsItems.size();
                int rowsNeeded = maxRows - numCurrentRows;
                for (int i = 0; i < rowsNeeded; i++) {
                    DailyNewsItem newsItem = new DailyNewsItem();
                    // The blank items go into the same list object the adapter was given.
                    listOfNewsItems.add(newsItem);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    public String formatDate(Date date) {
        // Hour-of-day 1–24 and minutes only. compareDates must use the same pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        String dateStr = formatter.format(date);
        return dateStr;
    }

    /**
     * Call to writeData and pass the list of news items to create the internal storage
     * of the list. Generally executed after an Async task populates the list
     * @param list A list of news items to write to internal storage
     */
    public void writeData(List<DailyNewsItem> list) {
        try {
            // Deleting old archives keeps a single match, so files[0] is the newest archive.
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
            // Items are written one after another. readArchivedData reads them back in the same
            // order until EOF.
            for(DailyNewsItem item : list) {
                out.writeObject(item);
            }

            out.flush();
            out.close();
            fos.close();

        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the archived news items from internal storage
     * @return the list of news items read from the archive file
     */
    public List<DailyNewsItem> readArchivedData() {
        List<DailyNewsItem> list = new ArrayList<>();

        File[] files = getFilesDir().listFiles(FILTER);

        try {
            FileInputStream fis = getApplicationContext().openFileInput(files[0].getName());
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));

            try {
                // Reading stops at EOFException, which is the normal end of the item sequence.
                while(true) {
                    DailyNewsItem item = (DailyNewsItem) in.readObject();
                    list.add(item);
                }
            } catch(EOFException e) {
                in.close();
                fis.close();
            }

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        // On a read failure, the items read so far are returned, possibly none.
        return list;
    }


    public boolean compareDates(String fileDate, String now) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        boolean timeToUpdate = false;

        try {
            Date date = formatter.parse(fileDate);
            Date nowDate = formatter.parse(now);

            // Adds one hour (3,600,000 ms) to the archive time. If that is at or before now, a
            // refresh is due. For example, a 9:05 archive read at 10:05 returns true.
            date.setTime(date.getTime() + 1000 * 60 * 60);
            int compareResult = date.compareTo(nowDate);

            if(compareResult > 0) {
                timeToUpdate = false;
            } else if(compareResult <= 0) {
                timeToUpdate = true;
            }

        } catch(ParseException e) {
            // A parse failure leaves timeToUpdate false, so the archive is used.
            e.printStackTrace();
        }

        return timeToUpdate;
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }


    /**
     *  Asynchronous task to fetch the daily news items
     */

    private class FetchItemsTask extends AsyncTask<Void, Void, List<DailyNewsItem>> {

        @Override
        protected List<DailyNewsItem> doInBackground(Void... params) {
            return new DailyNewsFetchr(getApplicationContext()).parse();
        }


        @Override
        protected void onPostExecute(final List<DailyNewsItem> newsItemsList) {
            super.onPostExecute(newsItemsList);

            // The fetched items take the place of the filler rows shown while the fetch ran. This
            // is posted after the filler rows that onCreate posted, so those are replaced too.
            final ListView listView = (ListView) findViewById(R.id.list_view);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listOfNewsItems.clear();
                    listOfNewsItems.addAll(newsItemsList);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    createEmptyRowsToFillView(listView);
                }
            });

            mRetainedFragment.setData(listOfNewsItems);

            String date = formatDate(new Date());
            // FILENAME must be set before writeData opens it. The stamp in the name drives later
            // freshness checks.
            FILENAME = ".dailynews_archive_" + date;
            // An empty result is not archived, and the older archive is left in place. The next
            // launch reads that archive if fresh, or fetches again.
            if(newsItemsList.size() > 0) {
                writeData(newsItemsList);
            }
        }
    }

    /**
     * Retained Fragment class
     *
     * Used to retain data on device rotation/configuration change and during AsyncTask for
     * the list of news items
     * @see android.app.Fragment
     */
    public static class RetainedFragment extends Fragment {
        // Data object we want to retain
        private List<DailyNewsItem> mListOfNewsItems;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retain this fragment across configuration changes
            setRetainInstance(true);
        }

        // Get the retained data
        public List<DailyNewsItem> getData() {
            return mListOfNewsItems;
        }

        // Set the retained data
        public void setData(List<DailyNewsItem> listToRetain) {
            mListOfNewsItems = listToRetain;
        }
    }// end RetainedFragment class
}
