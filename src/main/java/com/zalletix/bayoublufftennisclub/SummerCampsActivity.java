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
 * Shows summer camps either from the archive file in getFilesDir(), when it is under an hour old,
 * or from the server. The archive's file name records the time it was written.
 */
public class SummerCampsActivity extends BaseCustomFontActionBarActivity {

    private static final String TAG = "SummerCampsActivity";
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;
    private List<SummerCampItem> mSummerCampItemList = new ArrayList<>();
    private RetainedFragment mRetainedFragment = null;
    /**
     * Set only in FetchItemsTask.onPostExecute. writeData depends on it being set before it runs.
     */
    private String FILENAME = "";
    private FilenameFilter FILTER = new SummerCampFilter();
    private boolean mTimeToUpdate = false;

    /**
     * Is called when the user starts this activity
     *
     * @param savedInstanceState - Contains the values previously saved from onSaveInstanceState()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);

        // Get a SharedPreferences object for accessing shared preferences
        mSharedPrefs = this.getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        File[] files = getFilesDir().listFiles(FILTER);

        // Only files[0] is checked. writeData deletes all matching archives before writing, so
        // normally at most one exists.
        if (files.length > 0 && files[0].exists()) {
            // Get the data archive file name
            String filename = files[0].getName();

            // Break the file name into its underscore-separated parts
            String[] dateTime = filename.split("_");

            // Create date from the parts
            String fileDateTime = dateTime[2] + "_" + dateTime[3];

            // Formatted with the same pattern as the file name, so both strings parse the same
            // way. Precision is to the minute.
            String now = formatDate(new Date());

            // Compare the file time to the current time
            mTimeToUpdate = compareDates(fileDateTime, now);
        }

        if (mTimeToUpdate || files.length <= 0) {

            // Find RetainedFragment
            FragmentManager fm = this.getFragmentManager();
            // This tag must match the one used in add() below, or a recreated activity will not
            // find its retained fragment.
            mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");

            // If RetainedFragment is not null, restore saved state
            if (mRetainedFragment == null) {

                // commit() only schedules the add, but the fragment object is used directly below.
                // Its getData() is null until setData is called.
                mRetainedFragment = new RetainedFragment();

                fm.beginTransaction()
                        .add(mRetainedFragment, "RetainedFragmentTag")
                        .commit();

            } else if (mRetainedFragment.getData() != null) {

                // Reuses the list kept from before a configuration change, so no new fetch is
                // made.
                mSummerCampItemList = mRetainedFragment.getData();
            }

            // Null for a new fragment, and for one whose task has not yet reached onPostExecute.
            if (mRetainedFragment.getData() == null) {

                    boolean internetConnection = isNetworkAvailable();

                    if (internetConnection) {
                        // The fetch runs off the main thread. onPostExecute puts its items in the
                        // list the adapter below shows and keeps them in the retained fragment.
                        new FetchItemsTask().execute();

                    } else {

                        // Without a connection nothing is fetched. The dialog cannot be cancelled,
                        // and its only button goes back to HomeActivity.
                        CustomAlertDialog customDialog = new CustomAlertDialog(this);
                        customDialog.setTitle(R.string.error_no_internet_connection_title);
                        customDialog.setMessage(this.getResources().getString(R.string.error_no_internet_connection_msg));
                        customDialog.setCancelable(false);

                        customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Create intent to launch HomeActivity
                                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                        intent.putExtra("title", getResources().getString(R.string.action_bar_home));
                                        // Closes activities above an existing HomeActivity instead
                                        // of stacking a new copy on top.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        startActivity(intent);
                                    }
                                });

                        customDialog.show();
                    }
            }

        } else if (files.length > 0) {

            // Get the archived data
            mSummerCampItemList = readArchivedData();
        }

        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        Button actionBarNavView = (Button) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setClickable(true);

        // Create an instance of SummerCampsAdapter
        SummerCampsAdapter adapter = new SummerCampsAdapter(this, mSummerCampItemList);

        // Reads from mSummerCampItemList by position, which includes the filler items added by
        // createEmptyRowsToFillView.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getApplicationContext(), SummerCampsEntry.class);
                intent.putExtra("navTitle", getResources().getString(R.string.nav_details));
                intent.putExtra("title", mSummerCampItemList.get(position).getTitle());
                intent.putExtra("start", mSummerCampItemList.get(position).getStartDate());
                intent.putExtra("startTime", mSummerCampItemList.get(position).getStartTime());
                intent.putExtra("end", mSummerCampItemList.get(position).getEndDate());
                intent.putExtra("endTime", mSummerCampItemList.get(position).getEndTime());
                intent.putExtra("cost", mSummerCampItemList.get(position).getCost());
                intent.putExtra("subtitle", getResources().getString(R.string.menu_option_summer_camps));

                startActivity(intent);
            }
        });

        listView.setAdapter(adapter);

        // Run after list setup so the padding can use measured row heights.
        createEmptyRowsToFillView(listView);
    }

    /**
     * Called when the Activity is about to become visible
     */
    @Override
    protected void onStart() {
        // Records the shown title as the current activity in shared preferences. commit() writes
        // it synchronously.
        super.onStart();

        String activityName = mActionBarTextView.getText().toString();

        // Get a SharedPreferences Editor object
        SharedPreferences.Editor ed = mSharedPrefs.edit();

        // Write the data to the shared preferences
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);

        // Commit those shared preference changes
        ed.commit();
    }

    /**
     * Appends default SummerCampItems until the rows fill the ListView height. It is posted so it
     * runs after layout, when heights are known. Example: height 1440 and row height 144 give 10
     * rows, so 3 real items get 7 fillers. If there are more items than fit, rowsNeeded is
     * negative and nothing is added. The adapter holds this same list object.
     */
    public void createEmptyRowsToFillView(final ListView listView) {

        listView.post(new Runnable() {

            @Override
            public void run() {

                int maxRows = 0;

                if (mSummerCampItemList.size() != 0) {
                    // Get the number of rows needed to fill the view
                    maxRows = listView.getHeight() / listView.getChildAt(0).getHeight();

                } else {

                    // With no row to measure, 144 is used as the divisor. Example: height 1440
                    // gives 10 filler rows.
                    maxRows = listView.getHeight() / 144;
                }

                int numCurrentRows = mSummerCampItemList.size();
                int rowsNeeded = maxRows - numCurrentRows;

                // Add the needed rows to fill the view
                for (int i = 0; i < rowsNeeded; i++) {

                    SummerCampItem summerCampItem = new SummerCampItem();

                    mSummerCampItemList.add(summerCampItem);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * The "k" field is the hour from 1 to 24, unpadded, so 9:05 in the morning gives "_9:05". The
     * archive name and compareDates both use this pattern, so change them together.
     */
    public String formatDate(Date now) {

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        String dateStr = formatter.format(now);

        return dateStr;
    }

    /**
     * Deletes every matching archive first, so the new file is the only one readArchivedData can
     * pick up as files[0].
     */
    public void writeData(List<SummerCampItem> summerCampItemList) {

        FileOutputStream fos = null;
        ObjectOutputStream out = null;

        try {

            // Get the array of archive files
            File[] files = getFilesDir().listFiles(FILTER);

            for (File f : files) {

                // Is the file present
                if (f.exists()) {

                    // Delete the archive file
                    f.delete();
                }
            }

            // Open a file or create one if it does not exist for writing
            fos = this.getApplicationContext().openFileOutput(FILENAME, Context.MODE_PRIVATE);

            // Open an object output stream for writing objects to a file
            out = new ObjectOutputStream(new BufferedOutputStream(fos));

            // Items are written one at a time with no count. The reader stops at EOFException, so
            // the file must hold only SummerCampItem objects.
            for (SummerCampItem summerCampItem : summerCampItemList) {

                // Write data to an object output stream
                out.writeObject(summerCampItem);
            }

            out.flush();
            out.close();

            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires at least one archive file to exist. onCreate only calls this after checking
     * files.length > 0.
     */
    public List<SummerCampItem> readArchivedData() {

        List<SummerCampItem> summerCampItemList = new ArrayList<>();

        FileInputStream fis = null;
        ObjectInputStream in = null;

        // Get the array of archive files
        File[] files = getFilesDir().listFiles(FILTER);

        try {

            // Open a file
            fis = this.getApplicationContext().openFileInput(files[0].getName());

            // Open an object input stream for reading a file
            in = new ObjectInputStream(new BufferedInputStream(fis));

            try {

                // The only normal exit is EOFException at the end of the stream, and the streams
                // are closed only on that path.
                while (true) {

                    // Read an object from the ObjectInputStream
                    SummerCampItem summerCampItem = (SummerCampItem) in.readObject();

                    // Add the object to SummerCampItem list
                    summerCampItemList.add(summerCampItem);
                }

            } catch (EOFException eofe) {

                in.close();

                fis.close();
            }

        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return summerCampItemList;
    }

    /**
     * Returns true when now is at least one hour after the file time. Example: file time 9:05 and
     * now 10:05 compare equal after adding the hour, giving true; now 10:04 gives false. A parse
     * failure returns false, so the archive is kept.
     */
    public boolean compareDates(String date, String now) {

        boolean timeToUpdate = false;

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");

        try {

            // Get a date object from a string
            Date fileDate = formatter.parse(date);

            // Get a date object from a string
            Date currentTime = formatter.parse(now);

            // 3600000 ms is 60 × 60 × 1000, one hour.
            fileDate.setTime(fileDate.getTime() + 3600000);  // One hour after the file date

            // Compare the two dates
            int result = fileDate.compareTo(currentTime);

            if (result > 0) {

                // If result is greater than 0, then it is not time to update
                // Get archived data
                timeToUpdate = false;

            } else if (result <= 0) {

                // If result is less than or equal to 0, then it is time to update
                // Get data from the server
                timeToUpdate = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeToUpdate;
    }

    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network reports itself connected. This does not show that the
        // server is reachable.
        boolean isNetworkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        return isNetworkAvailable;
    }

    // Create a Fetch Items Task
    private class FetchItemsTask extends AsyncTask<Void, Void, List<SummerCampItem>> {

        @Override
        protected List<SummerCampItem> doInBackground(Void... params) {
            return new SummerCampsFetchr(getApplicationContext()).parse();
        }

        @Override
        protected void onPostExecute(final List<SummerCampItem> summerCampItemList) {
            super.onPostExecute(summerCampItemList);

            // The fetched items take the place of the filler rows shown while the fetch ran. This
            // is posted after the filler rows that onCreate posted, so those are replaced too.
            final ListView listView = (ListView) findViewById(R.id.list_view);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    mSummerCampItemList.clear();
                    mSummerCampItemList.addAll(summerCampItemList);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    createEmptyRowsToFillView(listView);
                }
            });

            // Keeps the list in the retained fragment, so a recreated activity can reuse it
            // without fetching again.
            mRetainedFragment.setData(mSummerCampItemList);

            String date = formatDate(new Date());

            // The name records when the data was fetched. onCreate splits it on "_", so the prefix
            // must keep exactly two underscores.
            FILENAME = ".summercamps_archive_" + date;

            // An empty result is not archived, so the next launch fetches again.
            if (summerCampItemList.size() > 0) {

                writeData(summerCampItemList);
            }
        }
    }

    // The RetainedFragment - a Fragment with no user interface
    public static class RetainedFragment extends Fragment {

        // Data object to store
        private List<SummerCampItem> mSummerCampItemList;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Persist this fragment on an activity configuration change
            this.setRetainInstance(true);
        }

        // Get the stored data
        public List<SummerCampItem> getData() {
            return mSummerCampItemList;
        }

        // Store the data
        public void setData(List<SummerCampItem> listToRetain) {
            mSummerCampItemList = listToRetain;
        }
    }
}
