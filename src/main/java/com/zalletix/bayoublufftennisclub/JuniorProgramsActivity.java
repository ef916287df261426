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
 * Shows the junior program list. Data is fetched at most about once an hour, and in between it is
 * read back from an archive file in internal storage.
 */
public class JuniorProgramsActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "JuniorProgramActivity";

    private SharedPreferences mSharedPrefs;

    private TextView mActionBarTextView;

    private List<JuniorProgramItem> mJuniorProgramItems = new ArrayList<>();

    private RetainedFragment mRetainedFragment = null;

    private String FILENAME = "";

    private FilenameFilter FILTER = new JuniorProgramsFilter();

    private boolean mTimeToUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        // set up shared preferences
        mSharedPrefs = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key),
                Context.MODE_PRIVATE);

        // The archive name is ".jrPrograms_archive_" + "MM-dd-yyyy_k:mm". Split on "_" it gives
        // four parts, and parts 2 and 3 rebuild the timestamp. Only files[0] is read, which relies
        // on writeData leaving a single archive.
        File[] files = getFilesDir().listFiles(FILTER);
        if(files.length > 0 && files[0].exists()){
            String filename = files[0].getName();
            String[] dateTime = filename.split("_");
            String fileDateTime = dateTime[2] + "_" + dateTime[3];
            String now = formatDate(new Date());
            mTimeToUpdate = compareDates(fileDateTime, now);
        }

        // Fetch when there is no archive or it is at least an hour old. Otherwise the archive is
        // used.
        if(mTimeToUpdate || files.length <= 0){

            // get reference to FragmentManager
            FragmentManager fm = getFragmentManager();

            // check to see if the list needs to be retained in the Fragment
            mRetainedFragment = (RetainedFragment)fm.findFragmentByTag("RetainedFragmentTag");

            if (mRetainedFragment == null) {
                // first time, instantiate the Fragment.
                mRetainedFragment = new RetainedFragment();
                fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();

            }
            else if (mRetainedFragment.getData() != null) {
                // not first time, load list from Fragment
                mJuniorProgramItems = mRetainedFragment.getData();
            }

            // getData() is null only for a fragment that has never received data, so a retained
            // list skips the fetch.
            if(mRetainedFragment.getData() == null) {
                    boolean internetConnection = isNetworkAvailable();

                    if(internetConnection) {
                        // The fetch runs off the main thread. onPostExecute puts its items in the
                        // list the adapter below shows and keeps them in the retained fragment.
                        new FetchItemsTask().execute();
                    }
                    else {

                        CustomAlertDialog customDialog = new CustomAlertDialog(JuniorProgramsActivity.this);
                        customDialog.setTitle(R.string.error_no_internet_connection_title);
                        customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                        customDialog.setCancelable(false);

                        // The dialog cannot be cancelled, so leaving it always goes back to
                        // HomeActivity with the stack above it cleared.
                        customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // set up intent to Home Activity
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
        else if(files.length > 0) {
            // get archived data from internal storage
            mJuniorProgramItems = readArchivedData();

        }

        // get the passed in intent
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        // access the action bar title text view
        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        // access the nav title button
        Button actionBarNavView = (Button)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // get reference to list view
        final ListView listView = (ListView)findViewById(R.id.list_view);
        listView.setClickable(true);

        // create & set adapter to list view
        JuniorProgramsAdapter adapter = new JuniorProgramsAdapter(this, mJuniorProgramItems);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long index) {
                // create an intent to start the JuniorProgramsEntry activity
                Intent intent = new Intent(getApplicationContext(), JuniorProgramsEntryActivity.class);
                intent.putExtra("navTitle", getResources().getString(R.string.nav_details));

                // These extra keys must match the ones JuniorProgramsEntryActivity reads. Position
                // can also point at a blank filler row.
                intent.putExtra("title", mJuniorProgramItems.get(position).getTitle());
                intent.putExtra("start", mJuniorProgramItems.get(position).getStartDate());
                intent.putExtra("weeks", mJuniorProgramItems.get(position).getWeeks());
                intent.putExtra("ages", mJuniorProgramItems.get(position).getAges());
                intent.putExtra("cost", mJuniorProgramItems.get(position).getCost());

                intent.putExtra("subtitle", getResources().getString(R.string.menu_option_jr_programs));

                // launch the activity
                startActivity(intent);
            }
        });


        listView.setAdapter(adapter);

        // create as many empty rows as will fill the screen
        createEmptyRowsToFillView(listView);
    }

    /**
     * Store current activity in shared preference
     */
    @Override
    protected void onStart() {
        // Records the action bar title under the current-activity preference key. commit() writes
        // synchronously.
        super.onStart();
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key),
                activityName);
        ed.commit();
    }

    /**
     * Create as many empty rows as will fill the view
     */
    public void createEmptyRowsToFillView(final ListView listView) {

        // Posted so that it runs after layout, when the list and its first row have real heights.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // get height of list view
                int listViewHeight = listView.getHeight();

                // get number of rows that fill the view
                int maxRows;
                if(mJuniorProgramItems.size() != 0) {
                    // With no items there is no child to measure, so 144 px per row is assumed.
                    // For example, a 1440 px list holding 3 items gets 10 - 3 = 7 filler rows.
                    maxRows = listViewHeight / listView.getChildAt(0).getHeight();
                }
                else {
                    maxRows = listViewHeight / 144;
                }

                // get current numChild that fill the list view
                int numCurrentRows = mJuniorProgramItems.size();

                // figure how many empty rows need to be added
                int rowsNeeded = maxRows - numCurrentRows;

                // dynamically generate rows
                for(int i = 0; i < rowsNeeded; i++){
                    JuniorProgramItem item = new JuniorProgramItem();
                    // Filler items go into the same list the adapter holds, after the real items.
                    // The adapter counts non-empty rows only up to the first "No Title".
                    mJuniorProgramItems.add(item);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * Fetches and parses on a background thread, then archives the result.
     */
    private class FetchItemsTask extends AsyncTask<Void, Void, List<JuniorProgramItem>> {
        @Override
        protected List<JuniorProgramItem> doInBackground(Void... params) {
            return new JuniorProgramsFetchr(getApplicationContext()).parse();
        }

        @Override
        protected void onPostExecute(final List<JuniorProgramItem> juniorProgramItems) {
            super.onPostExecute(juniorProgramItems);

            // The fetched items take the place of the filler rows shown while the fetch ran. This
            // is posted after the filler rows that onCreate posted, so those are replaced too.
            final ListView listView = (ListView) findViewById(R.id.list_view);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    mJuniorProgramItems.clear();
                    mJuniorProgramItems.addAll(juniorProgramItems);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    createEmptyRowsToFillView(listView);
                }
            });

            // save data in RetainedFragment
            mRetainedFragment.setData(mJuniorProgramItems);

            // get timestamp via formatDate function
            String date = formatDate(new Date());

            // This prefix must match JuniorProgramsFilter, or onCreate and writeData will not find
            // the archive.
            FILENAME = ".jrPrograms_archive_" + date;

            // write data to internal storage
            if(juniorProgramItems.size() > 0) {
                writeData(juniorProgramItems);
            }
        }
    }

    public String formatDate(Date date) {
        // k is hour of day 1-24. With no seconds, timestamps are compared to the minute.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");

        String dateStr = formatter.format(date);
        return dateStr;
    }

    // writes junior program data to internal storage
    public void writeData(List<JuniorProgramItem> list) {
        try{
            // delete existing files in directory first
            File[] files = getFilesDir().listFiles(FILTER);
            for(File f : files)
            {
                if(f.exists()){
                    f.delete();
                }
            }

            // Items are written one after another with no count. readArchivedData reads until end
            // of file.
            FileOutputStream fos = getApplicationContext().openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));

            // write some objects
            for(JuniorProgramItem item : list)
                out.writeObject(item);

            out.flush();
            out.close();
            fos.close();
        } catch(IOException ioe){
            ioe.printStackTrace();
        }
    }

    public List<JuniorProgramItem> readArchivedData() {
        List<JuniorProgramItem> list = new ArrayList<>();

        // get file name
        File[] files = getFilesDir().listFiles(FILTER);

        try {
            FileInputStream fis = getApplicationContext().openFileInput(files[0].getName());
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));

            // read the objects and add data to list
            try {
                // Reading stops only by exception. EOFException marks the normal end, and the
                // objects must cast to JuniorProgramItem.
                while (true) {
                    JuniorProgramItem item = (JuniorProgramItem) in.readObject();
                    list.add(item);
                }
            } catch (EOFException eofe) {
                // end of file reached
                in.close();
                fis.close();
            }

        } catch(IOException | ClassNotFoundException ex){
            ex.printStackTrace();
        }
        return list;
    }


    /**
     * Returns true once now is at least one hour after fileDate. For example, an archive stamped
     * 9:00 is refreshed from 10:00 on. If either string does not parse, it returns false and the
     * archive is kept.
     */
    public boolean compareDates(String fileDate, String now) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        boolean timeToUpdate = false;

        try {
            // get time that file was created
            Date date = formatter.parse(fileDate);

            Date nowDate = formatter.parse(now);

            // add an hour to stored date
            date.setTime(date.getTime() + 60*60*1000);

            // compare stored date to current date
            int result = date.compareTo(nowDate);

            if(result > 0){
                // don't update data
                timeToUpdate = false;
            }
            else if(result <= 0){
                // files are not current, update data
                timeToUpdate = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeToUpdate;
    }

    /**
     * A non-UI Fragment containing the list of ui data
     * in order to retain the data on a device configuration change
     */

    public static class RetainedFragment extends Fragment {

        // data object we want to retain
        private List<JuniorProgramItem> mJuniorProgramItemList;

        // this method is only called once for this fragment
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // retain this fragment
            setRetainInstance(true);
        }

        public List<JuniorProgramItem> getData() {
            return mJuniorProgramItemList;
        }

        public void setData(List<JuniorProgramItem> listToRetain) {
            mJuniorProgramItemList = listToRetain;
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // This is null when no network is active, hence the check before isConnected().
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;
    }
}
