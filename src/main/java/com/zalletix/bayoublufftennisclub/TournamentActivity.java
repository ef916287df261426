/*
 * Shows the tournament list and chooses whether its data comes from the network or from a cache
 * file in internal storage. The cache file's name ends with the time it was written. onCreate
 * fetches again when that time is an hour old or more, or when there is no file, and otherwise
 * deserializes the file. A fetch runs in FetchItemsTask. Its result is copied into the same list
 * object the adapter shows, kept in a retained fragment so a recreated activity can reuse it, and
 * written to a new archive file that replaces the old ones. Blank TournamentItems pad the list so
 * the rows fill the ListView, and tapping a row opens TournamentsEntryActivity with that item.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.Fragment;
import android.app.FragmentManager;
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

public class TournamentActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "TournamentActivity";

    /**
     * The adapter holds this same list object. After the adapter is built, the list must be
     * changed in place (clear, addAll, add) and never reassigned, or the adapter would keep
     * showing the old list.
     */
    private List<TournamentItem> mTournamentItemList = new ArrayList<>();
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;
    private RetainedFragment mRetainedFragment = null;
    /**
     * This stays empty until onPostExecute builds the archive name. writeData depends on that
     * happening first.
     */
    private String FILENAME = "";
    private FilenameFilter FILTER = new TournamentFilter();
    private boolean mTimeToUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        mSharedPrefs = getApplicationContext().getSharedPreferences(
                getString(R.string.preference_file_key), MODE_PRIVATE);

        File[] files = getFilesDir().listFiles(FILTER);
        // files[0] is taken as the only archive, because writeData deletes every matching file
        // before it writes a new one.
        if (files.length > 0) {
            if (files[0].exists()) {
                String filename = files[0].getName();
                String dateTime[] = filename.split("_");
                // With the name ".tournaments_archive_" + "MM-dd-yyyy_k:mm", splitting on "_"
                // gives ".tournaments", "archive", the date and the time. Indexes 2 and 3 are
                // joined again so compareDates can parse them with the same pattern.
                String fileDateTime = dateTime[2] + "_" + dateTime[3];
                String now = formatDate(new Date());
                mTimeToUpdate = compareDates(fileDateTime, now);
            }
        }

        if ((mTimeToUpdate) || (files.length == 0)) {
            // first time to open app or update time restart retained fragment
            // find the retained fragment
            FragmentManager fm = getFragmentManager();
            // setRetainInstance keeps the fragment alive across configuration changes. A fragment
            // found by its tag may therefore already hold a list fetched before the activity was
            // recreated.
            mRetainedFragment = (RetainedFragment) fm.findFragmentByTag
                    ("RetainedFragmentTag");

            if (mRetainedFragment == null) {
                mRetainedFragment = new RetainedFragment();
                fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();
            } else if (mRetainedFragment.getData() != null) {
                mTournamentItemList = mRetainedFragment.getData();
            }

            // A fragment that was just added, or one whose data was never set, leads to a fetch
            // when the network is available.
            if (mRetainedFragment.getData() == null) {
                // data has to be fetched, because nothing has been stored in
                // the retained fragment yet
                    boolean internetConnection = isNetworkAvailable();
                    if (internetConnection == true) {
                        // The fetch runs off the main thread. onPostExecute puts its items in the
                        // list the adapter below shows and keeps them in the retained fragment.
                        new FetchItemsTask().execute();
                    } else {
                        // The dialog cannot be cancelled, and its OK button returns to
                        // HomeActivity with CLEAR_TOP. The list stays empty until then.
                        CustomAlertDialog customDialog = new CustomAlertDialog(TournamentActivity.this);
                        customDialog.setTitle(R.string.error_no_internet_connection_title);
                        customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                        customDialog.setCancelable(false);
                        customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                        intent.putExtra("title", getResources().getString(R.string.action_bar_home));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                        );
                        customDialog.show();
                    }
            }
        } else {
            // grab the data from the archived files
            if (files.length > 0) {
                mTournamentItemList = readArchivedData();
            }
        }

        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);
        Button actionBarNavView = (Button) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setClickable(true);

        // The adapter is given mTournamentItemList itself, so filler rows and fetched items added
        // later show up after notifyDataSetChanged.
        TournamentAdapter adapter = new TournamentAdapter(this, mTournamentItemList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long index) {
                Intent intent = new Intent(getApplicationContext(), TournamentsEntryActivity.class);
                intent.putExtra("title", getResources().getString(R.string.nav_details));
                intent.putExtra("subtitle", getResources().getString(R.string.menu_option_tournaments));
                // Filler rows are handled in the adapter: from API 21 they are made clickable, and
                // below that they are disabled.
                intent.putExtra("item", mTournamentItemList.get(position));

                startActivity(intent);
            }
        });

        listView.setAdapter(adapter);

        // This is called after setAdapter, because the posted runnable looks up the adapter from
        // the ListView.
        createEmptyRowsToFillView(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The action-bar title set in onCreate is recorded as the current activity. commit writes
        // it before returning.
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

    public void createEmptyRowsToFillView(final ListView listView) {

        // The post lets the ListView lay out first, so its height and its first row's height can
        // be measured.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int maxRows;
                if (mTournamentItemList.size() != 0) {
                    // For example, a 1200-pixel list with 150-pixel rows gives 8 rows, so 3 items
                    // get 5 blanks. This branch assumes child 0 exists once the list has items.
                    maxRows = listView.getHeight() / listView.getChildAt(0).getHeight();
                } else {
                    // With no rows to measure, 144 is used as the row height, so a 1200-pixel list
                    // gives 8 rows by integer division.
                    maxRows = listView.getHeight() / 144;
                }
                int numCurrentRows = mTournamentItemList.size();
                // When there are more items than fit, this is negative and the loop adds nothing.
                int rowsNeeded = maxRows - numCurrentRows;

                // add empty row entries to fill the listview
                for (int i = 0; i < rowsNeeded; i++) {
                    TournamentItem item = new TournamentItem();
                    mTournamentItemList.add(item);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    /**
     * The pattern has no seconds. "k" writes the hour as 1–24 without a leading zero. compareDates
     * parses with the same pattern, so the two must stay identical.
     */
    public String formatDate(Date date) {
        // format the date
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");

        // format the date into another format
        String dateStr = formatter.format(date);
        return dateStr;
    }

    /**
     * Deleting every archive first keeps exactly one file for onCreate and readArchivedData to
     * find at index 0. Each item is written as its own object, so the reader reads until end of
     * stream. An IOException is only logged.
     */
    public void writeData(List<TournamentItem> list) {
        try {
            File[] files = getFilesDir().listFiles(FILTER);
            for (File f : files) {
                if (f.exists()) {
                    f.delete();
                }
            }

            FileOutputStream fos = getApplicationContext().openFileOutput(FILENAME, MODE_PRIVATE);

            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos));
            for (TournamentItem item : list) {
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
     * Opens the first archive by name and reads TournamentItems until EOFException marks the end.
     * On any other I/O or class error, it returns the items read so far, which may be none.
     */
    public List<TournamentItem> readArchivedData() {
        List<TournamentItem> list = new ArrayList<>();

        File[] files = getFilesDir().listFiles(FILTER);
        try {
            FileInputStream fis = getApplicationContext().openFileInput(files[0].getName());
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));
            TournamentItem item;
            try {
                while (true) {
                    // This cast works only with files written by writeData, which holds nothing
                    // but TournamentItem objects.
                    item = (TournamentItem) in.readObject();
                    list.add(item);
                }
            } catch (EOFException e) {
                // End of deserialization
                in.close();
                fis.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns true once fileDate plus one hour is at or before now. For example, a file from 10:00
     * checked at 10:59 gives 11:00 > 10:59, which is false; checked at 11:00 the times are equal,
     * which is true. If either string fails to parse, the result is false and cached data is used.
     */
    public boolean compareDates(String fileDate, String now) {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-yyyy_k:mm");
        int aToBCompare = -1;
        boolean timeToUpdate = false;

        try {
            Date date = formatter.parse(fileDate);
            Date nowDate = formatter.parse(now);

            // set the time to 1 hr from date
            date.setTime(date.getTime() + (1000 * 60 * 60));

            // compare the dates and see if it is time to refetch from
            // the internet
            aToBCompare = date.compareTo(nowDate);
            if (aToBCompare > 0) {
                // not yet time to update, data must come from the file
                timeToUpdate = false;
            } else if (aToBCompare <= 0) {
                timeToUpdate = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (timeToUpdate);
    }

    /**
     * doInBackground runs TournamentFetchr.parse on a worker thread. onPostExecute then runs on
     * the main thread, where it may touch views and the shared list.
     */
    private class FetchItemsTask extends AsyncTask<Void, Void, List<TournamentItem>> {

        @Override
        protected List<TournamentItem> doInBackground(Void... params) {
            return new TournamentFetchr(getApplicationContext()).parse();
        }

        @Override
        protected void onPostExecute(final List<TournamentItem> tournamentItemList) {
            super.onPostExecute(tournamentItemList);

            // The fetched items take the place of the filler rows shown while the fetch ran. This
            // is posted after the filler rows that onCreate posted, so those are replaced too.
            final ListView listView = (ListView) findViewById(R.id.list_view);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    mTournamentItemList.clear();
                    mTournamentItemList.addAll(tournamentItemList);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    createEmptyRowsToFillView(listView);
                }
            });

            // The fragment receives the activity's list object, not a copy. Its contents change
            // later, when the runnable posted above runs.
            mRetainedFragment.setData(mTournamentItemList);

            // let's write this data to a file location to store it for later
            // retrievals, a trick to cache the data
            String date = formatDate(new Date());
            // The prefix matches TournamentFilter. The time part is what onCreate later splits off
            // and compares with the current time.
            FILENAME = ".tournaments_archive_" + date;

            // write the data to a file in the fileSystem
            // first make sure there is something in the tournamentItemList
            if (tournamentItemList.size() > 0) {
                writeData(tournamentItemList);
            }
        }
    }

    /**
     * Keeps the fetched list across configuration changes. setRetainInstance stops the fragment
     * from being destroyed with the activity.
     */
    public static class RetainedFragment extends Fragment {

        // data object we want to retain
        private List<TournamentItem> mTournamentItemList;

        // this method is only called once for this fragment
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // keep this fragment
            setRetainInstance(true);
        }

        public List<TournamentItem> getData() {
            return mTournamentItemList;
        }

        public void setData(List<TournamentItem> listToRetain) {
            mTournamentItemList = listToRetain;
        }
    }

    /**
     * Returns true only when there is an active network that reports itself connected. A reachable
     * server is not checked.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
