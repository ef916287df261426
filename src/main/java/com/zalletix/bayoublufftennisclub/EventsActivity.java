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
 * Lists club events. They are fetched from the network, kept in a retained fragment across
 * configuration changes, and archived to a timestamped file.
 */
public class EventsActivity extends BaseCustomFontActionBarActivity {

    private final static String TAG = "EventsActivity";
    /**
     * This same list instance is later given to the adapter, and filler rows are appended to it.
     */
    private List<EventItem> listOfEventItems = new ArrayList<EventItem>();

    private RetainedFragment mRetainedFragment = null;

    /**
     * Set only in onPostExecute just before writeData; it stays empty until the first fetch
     * completes.
     */
    private String FILENAME = "";
    private FilenameFilter FILTER = new EventsFilter();
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);

        // Create accessor to shared preferences for this activity
        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Determine if internet connection exists. If not, either use existing database or show
        // error dialog.

        // See if file exists for latest data retrieval
        File files[] = getFilesDir().listFiles(FILTER);

        // With no archive, or one at least an hour old, the data is fetched from the URL
        boolean timeToUpdate = true;

        // Archive names follow ".events_archive_MM-dd-yyyy_k:mm", so splitting on "_" gives
        // [".events", "archive", date, time], and indices 2 and 3 rebuild the timestamp. Only the
        // first listed file is used; writeData leaves at most one.
        if (files.length > 0 && files[0].exists()) {
            String filename = files[0].getName();
            String dateTime[] = filename.split("_");

            String fileDateTime = dateTime[2] + "_" + dateTime[3];
            String now = formatDate(new Date());

            timeToUpdate = compareDates(fileDateTime, now);
        }

        if (!timeToUpdate && files.length > 0) {
            listOfEventItems = readArchivedData();
        }
        else {

            // Create a retained fragment to save data across lifecycle changes
            FragmentManager fm = getFragmentManager();
            // Looking the fragment up by tag lets a re-created activity reuse the retained list
            // instead of fetching again.
            mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");

            // if mRetainedFragment is null then create a new one
            if (mRetainedFragment == null) {
                mRetainedFragment = new RetainedFragment();
                // commit() is asynchronous, but the instance is already held in the field, so
                // setData can reach it before the transaction runs.
                fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();
            } else if (mRetainedFragment.getData() != null) {
                // Set listOfEventItems to the last version of listOfEventItems if not null
                listOfEventItems = mRetainedFragment.getData();
            }

            // If retained fragment data is null then
            // Retrieve data from url json service
            if (mRetainedFragment.getData() == null) {

                    boolean internetConnection = isNetworkAvailable();
                    if (internetConnection) {
                        // The fetch runs off the main thread. onPostExecute puts its items in the
                        // list the adapter below shows and keeps them in the retained fragment.
                        new FetchItemsTask().execute();
                    } else {
                        // Show error dialog
                        final CustomAlertDialog customDialog = new CustomAlertDialog(this);
                        customDialog.setTitle(R.string.error_no_internet_connection_title);
			customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
	
                        // Not cancelable, so the only way out is OK, which goes home.
                        customDialog.setCancelable(false);

                        customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // user doesn't want to use internet to display content of this activity;
                                        // re-direct to HOME activity.
                                        Intent intent = new Intent(EventsActivity.this.getApplicationContext(),
                                                HomeActivity.class);

                                        // Change home, top action bar and subtitle
                                        intent.putExtra("title", getResources().getString(R.string.action_bar_home));

                                        // CLEAR_TOP brings an existing HomeActivity forward and
                                        // finishes the activities above it, this one included.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                        customDialog.show();
                    }
            }
        }

        // Change home, top action bar and subtitle
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        Button actionBarNavView = (Button)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // Setup list view
        ListView listView = (ListView)findViewById(R.id.list_view);
        listView.setClickable(true);

        // The adapter shares listOfEventItems, so filler rows appended later are part of its data.
        EventsAdapter adapter = new EventsAdapter(this, listOfEventItems);

        // bind listener to list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position indexes listOfEventItems directly. The adapter keeps filler rows from
            // reaching this listener: they are disabled below Lollipop and are clickable row views
            // from Lollipop on.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Start event entry activity
                Intent intent = new Intent(getApplicationContext(), EventEntryActivity.class);
                intent.putExtra("navTitle", getResources().getString(R.string.nav_details));
                intent.putExtra("title", listOfEventItems.get(position).getTitle());
                intent.putExtra("start", listOfEventItems.get(position).getStartDate());
                intent.putExtra("time", listOfEventItems.get(position).getTime());
                intent.putExtra("who", listOfEventItems.get(position).getWho());
                intent.putExtra("description", listOfEventItems.get(position).getEventDescription());
                intent.putExtra("cost", listOfEventItems.get(position).getCost());
                intent.putExtra("subtitle", getResources().getString(R.string.menu_option_events));

                startActivity(intent);
            }
        });

        listView.setAdapter(adapter);

        // Create empty rows to fill view space if needed
        createEmptyRowsToFillView(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Determine name of activity that was started. Make sure it is saved when this activity
        // is started from another activity.
        String activityName = mActionBarTextView.getText().toString();

        // Add name of current activity started to preferences
        SharedPreferences.Editor editor = mSharedPrefs.edit();
        editor.putString(getResources().getString(R.string.preference_current_activity_started_key),
                activityName);
        editor.commit();
    }

    public void createEmptyRowsToFillView(final ListView listView) {

        // Posted so it runs after layout, when the list and its first row have real heights.
        listView.post(new Runnable() {
            @Override
            public void run() {

                int maxRows;
                if (listOfEventItems.size() != 0)
                    maxRows = listView.getHeight() / listView.getChildAt(0).getHeight();
                else
                    maxRows = listView.getHeight() / 144;

                int numCurrentRows = listOfEventItems.size();
                int rowsNeeded = maxRows - numCurrentRows;

                for (int i = 0  ; i < rowsNeeded ; i++) {
                    EventItem eventItem = new EventItem();
                    // Filler goes into the same list the retained fragment holds. After a
                    // configuration change it is counted in numCurrentRows, so it is not added
                    // twice at the same height.
                    listOfEventItems.add(eventItem);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    public String formatDate(Date date) {
        // Minute precision with k (hour 1-24). compareDates parses this same pattern back, so the
        // two must stay identical.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        String dateStr = formatter.format(date);
        return dateStr;
    }

    /**
     * Deleting every earlier archive first leaves at most one matching file, which is the files[0]
     * that onCreate and readArchivedData read. FILENAME has to be set before this is called.
     */
    public void writeData(List<EventItem> list) {

        try {
            // Remove any existing archive files
            File[] files = getFilesDir().listFiles(FILTER);

            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }

            FileOutputStream fos = getApplicationContext().openFileOutput(FILENAME, Context.MODE_PRIVATE);
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));

            for (EventItem item : list) {
                out.writeObject(item);
            }

            out.flush();
            out.close();
            fos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<EventItem> readArchivedData() {

        List<EventItem> list = new ArrayList<EventItem>();
        File files[] = getFilesDir().listFiles(FILTER);

        try {
            FileInputStream fis = getApplicationContext().openFileInput(files[0].getName());
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));

            // Items were written one object at a time, so reading continues until EOFException.
            // Any other I/O error returns only the items read so far.
            while (true) {
                try {
                    EventItem item = (EventItem)in.readObject();
                    list.add(item);
                } catch (EOFException e) {
                    in.close();
                    fis.close();
                    break;  // eof
                }
            }
        }
        catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns true once at least an hour has passed since the file time. For example, a file time
     * of 9:30 checked at 10:30 compares equal and counts as due, while 10:29 does not. A parse
     * failure returns false.
     */
    public boolean compareDates(String fileDate, String now) {

        boolean timeToUpdate = false;

        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        Date date = null;
        Date nowDate = null;
        try {
            date = formatter.parse(fileDate);
            nowDate = formatter.parse(now);

            //  Add 60 minutes (1 hour) to compare with file date
            date.setTime(date.getTime() + 3600000);

            int compareResult = date.compareTo(nowDate);

            if (compareResult > 0) {
                // Not time to update
                timeToUpdate = false;
            }
            else if (compareResult <= 0) {
                // Time to update
                timeToUpdate = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeToUpdate;
    }

    // Check if internet connection is available
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService
            (Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() is null when no network is active.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private class FetchItemsTask extends AsyncTask<Void,Void,List<EventItem>> {

        @Override
        protected List<EventItem> doInBackground(Void... params) {
            return new EventsFetchr(getApplicationContext()).parse();
        }

        @Override
        protected void onPostExecute(final List<EventItem> eventItemsList) {

            super.onPostExecute(eventItemsList);

            // The fetched items take the place of the filler rows shown while the fetch ran. This
            // is posted after the filler rows that onCreate posted, so those are replaced too.
            final ListView listView = (ListView) findViewById(R.id.list_view);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listOfEventItems.clear();
                    listOfEventItems.addAll(eventItemsList);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    createEmptyRowsToFillView(listView);
                }
            });

            // Preserve event list
            mRetainedFragment.setData(listOfEventItems);

            // Archive data if any items were fetched
            String date = formatDate(new Date());
            // The current minute becomes part of the name, which the constructor later splits on
            // "_". An empty fetch writes nothing, so the previous archive is kept.
            FILENAME = ".events_archive_" + date;
            if (eventItemsList.size() > 0) {
                writeData(eventItemsList);
            }
        }
    }

    /**
     * Public static, so the framework can re-create it without a reference to the activity;
     * setRetainInstance keeps the same instance, and its list, across activity re-creation.
     */
    public static class RetainedFragment extends Fragment {

        // Data object we want to retain
        private List<EventItem> mListOfEventItems;

        // this method is only called once for this fragment
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // retain this fragment
            setRetainInstance(true);
        }

        public List<EventItem> getData() {
            return mListOfEventItems;
        }

        public void setData(List<EventItem> listToRetain){
            this.mListOfEventItems = listToRetain;
        }
    }
}
