/*
 * Shows special offers as a list of category names and opens the offers of a tapped category. On
 * create, the first archive file FILTER lists supplies the offers if it is less than an hour old.
 * Otherwise the offers come from a retained fragment's data, or from a background FetchItemsTask,
 * or, when offline, the user gets a dialog that sends them home. Fetched offers go into a new
 * archive whose name carries the fetch time, which the next launch parses to judge staleness.
 * mSpecialOffersItemList and mCategoriesList are the same list objects the adapter reads, so later
 * updates change them in place and then call notifyDataSetChanged.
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
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SpecialOffersActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "SpecialOffersActivity";
    /**
     * Shared with SpecialOffersAdapter. It is reassigned only in onCreate before the adapter is
     * built; after that it is only cleared and refilled, so the adapter keeps seeing the current
     * contents.
     */
    private List<SpecialOffersItem> mSpecialOffersItemList = new ArrayList<>();
    /**
     * Holds the sorted unique categories followed by "" filler rows. The adapter counts this list,
     * not the item list, and a tapped position indexes into it.
     */
    private List<String> mCategoriesList = new ArrayList<>();
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;
    private RetainedFragment mRetainedFragment = null;

    /**
     * onPostExecute sets this to ".offers_archive_" plus the formatted fetch time before calling
     * writeData, which opens the file by this name.
     */
    private String FILENAME = "";
    private FilenameFilter FILTER = new SpecialOffersFilter();
    /**
     * Set to true only when an archive exists and is an hour or more old. With no archive it stays
     * false, but the files.length check below still sends that case to the fetch branch.
     */
    private boolean mTimeToUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // Used only by onStart to record which screen was started.
        mSharedPrefs = this.getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // check to make sure the archived file is not expired
        File[] files = getFilesDir().listFiles(FILTER);

        // The archive name splits on "_" into ".offers", "archive", the date part and the time
        // part. Parts 2 and 3 are rejoined into the "MM-dd-yyyy_k:mm" text that formatDate wrote,
        // for example a name ending "_<date>_13:45" gives "<date>_13:45".
        if (files.length > 0 && files[0].exists()) {
            String filename = files[0].getName();
            String[] dateTime = filename.split("_");
            String fileDateTime = dateTime[2] + "_" + dateTime[3];

            String now = formatDate(new Date());

            mTimeToUpdate = compareDates(fileDateTime, now);
        }

        // A fresh archive is read and the network is skipped. A stale or missing archive leads to
        // a fetch, unless a retained fragment from before a configuration change already holds
        // data.
        if (!mTimeToUpdate && files.length > 0) {
            mSpecialOffersItemList = readArchivedData();
        } else {
            // get a retained fragment
            FragmentManager fm = getFragmentManager();
            // The same tag is used for both the lookup and the add, so an activity recreated on a
            // configuration change finds the fragment that was added earlier.
            mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");

            // if no fragment is found, create a new one
            if (mRetainedFragment == null) {
                mRetainedFragment = new RetainedFragment();
                // A fragment created here has no data yet, so the null check below always starts a
                // fetch for it.
                fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();
            } else if (mRetainedFragment.getData() != null) {  // check the retainedFragment for any retrieved data and set this to the adapter.
                mSpecialOffersItemList = mRetainedFragment.getData();
            }

            // fetch the data if none was retained
            if (mRetainedFragment.getData() == null) {
                    // check for internet connection
                    boolean internetConnection = isNetworkAvailable();

                    // Without a connection nothing is fetched and the list stays empty. The dialog
                    // cannot be cancelled, and its only button leads back to HomeActivity.
                    if (internetConnection) {
                        // The fetch runs off the main thread. onPostExecute puts its items and their
                        // categories in the lists the adapter below shows, and keeps the items in the
                        // retained fragment.
                        new FetchItemsTask().execute();
                    } else {  // should display a dialog if no connection found
                        CustomAlertDialog customDialog = new CustomAlertDialog(SpecialOffersActivity.this);
                        customDialog.setTitle(R.string.error_no_internet_connection_title);
                        customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                        customDialog.setCancelable(false);
                        customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                intent.putExtra("title", getResources().getString(R.string.action_bar_home));
                                // If HomeActivity is already in this task, CLEAR_TOP brings it
                                // back and finishes the activities above it, this one included.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                        customDialog.show();
                    }
            }
        }

        // getting title information from previous Activity
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        // Getting a reference to TextView in the custom Toolbar
        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        // Getting a reference to TextView in the custom Toolbar
        Button actionBarNavView = (Button) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        final ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setClickable(true);

        // The TreeSet drops duplicate categories and sorts the rest in natural string order, so
        // each category gets exactly one row.
        Set<String> categories = new TreeSet<>();
        for (SpecialOffersItem record : mSpecialOffersItemList) {
            categories.add(record.getCategory());
        }

        mCategoriesList.addAll(categories);

        // The adapter keeps references to these two list objects. That is why later code mutates
        // the lists instead of assigning new ones.
        SpecialOffersAdapter adapter = new SpecialOffersAdapter(this, mSpecialOffersItemList, mCategoriesList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCategoriesList, and that list includes any "" filler rows
                // after the real categories.
                String categorySelected = mCategoriesList.get(position);
                List<SpecialOffersItem> categoryItems = getFilteredItems(categorySelected);

                Intent intent = new Intent(getApplicationContext(), SpecialOffersCategoryEntriesActivity.class);
                // The filtered list is an ArrayList, so the cast to Serializable holds.
                // SpecialOffersCategoryEntriesActivity reads it back with getSerializableExtra.
                intent.putExtra("list", (Serializable) categoryItems);

                // check for length of title
                if (categorySelected.length() > 10) {
                    categorySelected = categorySelected.replaceFirst(" ", "\n");
                }

                intent.putExtra("title", categorySelected);
                intent.putExtra("subtitle", getResources().getString(R.string.menu_option_special_offers));
                startActivity(intent);
            }
        });

        // The adapter is set before createEmptyRowsToFillView is called, because that method's
        // posted runnable casts and notifies the list's adapter.
        listView.setAdapter(adapter);

        // method to fill remainder of screen with empty rows to hide dividers
        createEmptyRowsToFillView(listView);
    }

    /**
     * Does a linear scan that keeps the original item order, and returns an empty list when no
     * item has the given category.
     */
    private List<SpecialOffersItem> getFilteredItems(String categorySelected) {
        List<SpecialOffersItem> categoryItems = new ArrayList<>();

        for (int i = 0; i < mSpecialOffersItemList.size(); i++) {
            if (mSpecialOffersItemList.get(i).getCategory().equals(categorySelected)) {
                categoryItems.add(mSpecialOffersItemList.get(i));
            }
        }

        return categoryItems;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stores the shown title under the current-activity preference key. commit writes
        // synchronously, before onStart returns.
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

    /*
     * AsyncTask to fetch and parse the special offers.
     */
    private class FetchItemsTask extends AsyncTask<Void, Void, List<SpecialOffersItem>> {
        @Override
        protected List<SpecialOffersItem> doInBackground(Void... params) {
            // Runs on a worker thread. Whatever SpecialOffersFetchr.parse returns is handed to
            // onPostExecute on the main thread.
            return new SpecialOffersFetchr(getApplicationContext()).parse();    // returns a list of data
        }

    /*
     * The onPostExecute method is called after the above doInBackground method is called.
     * It receives the output from doInBackground.
      */

        @Override
        protected void onPostExecute(final List<SpecialOffersItem> specialOffersItemList) {
            super.onPostExecute(specialOffersItemList);

            // The fetched offers and their categories take the place of the filler rows shown
            // while the fetch ran. This is posted after the filler rows that onCreate posted, so
            // those are replaced too.
            final ListView listView = (ListView) findViewById(R.id.list_view);
            // Clearing mCategoriesList removes the earlier filler rows together with the old
            // categories. createEmptyRowsToFillView then pads again for the new count.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    mSpecialOffersItemList.clear();
                    mSpecialOffersItemList.addAll(specialOffersItemList);
                    Set<String> categories = new TreeSet<>();
                    for (SpecialOffersItem record : specialOffersItemList) {
                        categories.add(record.getCategory());
                    }
                    mCategoriesList.clear();
                    mCategoriesList.addAll(categories);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    createEmptyRowsToFillView(listView);
                }
            });

            // store the data into our retainedFragment
            mRetainedFragment.setData(mSpecialOffersItemList);

            // persist the data
            String date = formatDate(new Date());
            // The fetch time in this name is what onCreate parses on the next launch to decide
            // whether the archive is stale.
            FILENAME = ".offers_archive_" + date;

            // An empty fetch result writes nothing, so any existing archive stays in place.
            if (specialOffersItemList.size() > 0) {
                writeData(specialOffersItemList);
            }
        }
    }

    /**
     * The work is posted so that it runs after the list has been laid out and has a height and
     * child views. rowsNeeded is the number of screen rows left over after the real categories;
     * when it is zero or negative, nothing is added.
     */
    public void createEmptyRowsToFillView(final ListView listView) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                int maxRows;

                if (mCategoriesList.size() != 0) {
                    // Row height is measured from the first child. For example, a 1600px list with
                    // 160px rows gives 10 rows, so with 4 categories 6 "" rows are added.
                    maxRows = listView.getHeight() / listView.getChildAt(0).getHeight();
                } else {
                    // With no categories there is no child to measure, so 144px is used as the row
                    // height.
                    maxRows = listView.getHeight() / 144;
                }

                int numCurrentRows = mCategoriesList.size();
                int rowsNeeded = maxRows - numCurrentRows;

                for (int i = 0; i < rowsNeeded; i++) {
                    mCategoriesList.add("");
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Preserves information on orientation change.
     */
    public static class RetainedFragment extends Fragment {

        /**
         * This field is null until setData is called, and onCreate treats null as having no
         * retained data.
         */
        private List<SpecialOffersItem> mSpecialOffersItemList;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Because setRetainInstance(true) follows, this fragment instance and its list survive
            // when the activity is recreated, and the new activity finds it again by tag.
            super.onCreate(savedInstanceState);
            // retain this fragment
            setRetainInstance(true);
        }

        public List<SpecialOffersItem> getData() {
            return mSpecialOffersItemList;
        }

        public void setData(List<SpecialOffersItem> listToRetain) {
            mSpecialOffersItemList = listToRetain;
        }
    }

    /**
     * In the pattern, k is the hour from 1 to 24 and there are no seconds, so timestamps have
     * minute precision. compareDates parses with the same pattern. The default locale and time
     * zone apply.
     */
    public String formatDate(Date date) {
        String dateStr;
        SimpleDateFormat formatter;
        formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        dateStr = formatter.format(date);

        return dateStr;
    }

    /**
     * First deletes every file FILTER accepts, then writes each item as a separate object, which
     * readArchivedData reads back one by one until end of file. Any IOException is printed and not
     * rethrown.
     */
    public void writeData(List<SpecialOffersItem> list) {
        try {
            File[] files = getFilesDir().listFiles(FILTER);
            // first delete all files
            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }

            // The file is created in getFilesDir, the same folder that onCreate and
            // readArchivedData scan with FILTER.
            FileOutputStream fos = getApplicationContext().openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));

            for (SpecialOffersItem item : list) {
                out.writeObject(item);
            }

            out.flush();
            out.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads objects from the first file FILTER lists until EOFException ends the loop. Items read
     * before an error stay in the returned list. onCreate calls this only after it has seen at
     * least one file.
     */
    public List<SpecialOffersItem> readArchivedData() {
        List<SpecialOffersItem> list = new ArrayList<>();

        File[] files = getFilesDir().listFiles(FILTER);

        try {
            FileInputStream fis = getApplicationContext().openFileInput(files[0].getName());
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));

            try {
                for ( ; ; ) {
                    SpecialOffersItem item = (SpecialOffersItem) in.readObject();
                    list.add(item);
                }
            } catch (EOFException e) {
                in.close();
                fis.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns true when the file time plus one hour is at or before now. For example, a file
     * stamped 13:30 needs updating from 14:30 on. On a parse error it returns false, so the
     * archive gets read.
     */
    public boolean compareDates(String fileDate, String now) {
        boolean timeToUpdate = false;

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");

        try {
            Date date = formatter.parse(fileDate);
            Date nowDate = formatter.parse(now);

            // convert number of hours in milliseconds and add to date
            date.setTime(date.getTime() + (1000 * 60 * 60));

            int result = date.compareTo(nowDate);

            if (result > 0) {   // date is after now
                timeToUpdate = false;
            } else if (result <= 0) {  // date is same or before now
                timeToUpdate = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return timeToUpdate;
    }

    /**
     * Checks only whether the active network reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // if networkInfo = null, return false (false = no network available)
        return networkInfo != null && networkInfo.isConnected();
    }

}
