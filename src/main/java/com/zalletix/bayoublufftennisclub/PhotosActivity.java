/*
 * Lists photo galleries and opens the chosen one in WebViewActivity. A retained, UI-less fragment
 * keeps the fetched list across configuration changes. onCreate reuses that list, or starts
 * FetchItemsTask when online, or otherwise shows a dialog that leads back to HomeActivity. A
 * single list, mPhotoGalleries, is shared by the adapter, the item click listener, the filler-row
 * code and the retained fragment. After the adapter is built, that list is only changed in place,
 * followed by notifyDataSetChanged. Filler rows are appended after layout so the list fills the
 * screen.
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

import java.util.ArrayList;
import java.util.List;

public class PhotosActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "PhotosActivity";

    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;
    /**
     * Replacing this reference is only done before the adapter is created at the end of onCreate;
     * later changes must use clear and addAll so the adapter still sees them.
     */
    private List<PhotoGallery> mPhotoGalleries = new ArrayList<PhotoGallery>();

    // Background retained fragment
    private RetainedFragment mRetainedFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listview);

        mSharedPrefs = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);

        FragmentManager fm = getFragmentManager();
        // Because the fragment calls setRetainInstance(true), the same instance is found again by
        // this tag after a configuration change.
        mRetainedFragment = (RetainedFragment) fm.findFragmentByTag("RetainedFragmentTag");

        if (mRetainedFragment == null) {
            mRetainedFragment = new RetainedFragment();
            // The transaction commits asynchronously, but the fragment object is used directly
            // below, so that doesn't matter; a new fragment has null data and leads to a fetch.
            fm.beginTransaction().add(mRetainedFragment, "RetainedFragmentTag").commit();
        }
        else if (mRetainedFragment.getData() != null) {
            // The retained list is null if an earlier fetch never finished; the check below then
            // fetches again.
            mPhotoGalleries = mRetainedFragment.getData();
        }

        if (mRetainedFragment.getData() == null) {
                boolean internetConnection = isNetworkAvailable();
                if (internetConnection == true) {
                    // The fetch runs off the main thread. onPostExecute puts its items in the
                    // list the adapter below shows and keeps them in the retained fragment.
                    new PhotosActivity.FetchItemsTask().execute();
                } else {
                    // Issue alert dialog
                    CustomAlertDialog customDialog = new CustomAlertDialog(this);
                    customDialog.setTitle(R.string.error_no_internet_connection_title);
                    customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                    customDialog.setCancelable(false);
                    customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

                                    intent.putExtra("title", getResources().getString(R.string.action_bar_home));

                                    // Clears the back stack and starts new activity
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            });

                    customDialog.show();
                }
        }

        // The title set here is what onStart later stores in the shared preferences.
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        // Here the navigation title view is a Button, so the cast must match the view type in this
        // layout.
        Button actionBarNavView = (Button)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        ListView listView = (ListView)findViewById(R.id.list_view);

        listView.setClickable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long index) {
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);

                // The position indexes mPhotoGalleries directly, since the adapter shows that same
                // list in order, filler rows included.
                intent.putExtra("url", mPhotoGalleries.get(position).getUrl());
                intent.putExtra("title", mPhotoGalleries.get(position).getTitle());
                intent.putExtra("subtitle", getResources().getString(R.string.menu_option_photos));

                boolean internetConnection = isNetworkAvailable();
                if (internetConnection == true) {
                    startActivity(intent);
                } else {
                    // Issue alert dialog
                    CustomAlertDialog customDialog = new CustomAlertDialog(PhotosActivity.this);
                    customDialog.setTitle(R.string.error_no_internet_connection_title);
                    customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
                    customDialog.setCancelable(false);
                    customDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    // Not doing anything
                                }
                            });

                    customDialog.show();
                }
            }
        });

        // The adapter keeps this list instance, which the fetch task and the filler code later
        // change.
        PhotoGalleryAdapter adapter = new PhotoGalleryAdapter(this, mPhotoGalleries);

        listView.setAdapter(adapter);

        // Runs once here for the initial list; onPostExecute runs it again after the fetched items
        // arrive.
        createEmptyRowsToFillView(listView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        String activityName = mActionBarTextView.getText().toString();

        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

    public void createEmptyRowsToFillView(final ListView listView) {
        // Posting defers the work until the list has been laid out, so getHeight and the first
        // child's height are measured values.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Determine how many rows it will take to fill the screen
                int maxRows;

                if (mPhotoGalleries.size() != 0) {
                    // Example: list height 1400 and row height 200 give 7 rows. An empty list has
                    // no child at 0, so it uses a fixed 7.
                    maxRows = listView.getHeight() / listView.getChildAt(0).getHeight();
                } else {
                    maxRows = 7;
                }

                // Determine how many rows we currently have
                int numCurrentRows = mPhotoGalleries.size();
                // Filler rows already in the list count as current rows. When more items exist
                // than fit, the value is negative and the loop adds nothing.
                int rowsNeeded = maxRows - numCurrentRows;

                // Add the rows needed to fill screen
                for (int i = 0; i < rowsNeeded; i++) {
                    // A bare PhotoGallery serves as a filler row.
                    PhotoGallery gallery = new PhotoGallery();
                    mPhotoGalleries.add(gallery);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }

        });
    }

    /**
     * Same check as in LicensesActivity: connected only when an active network exists and reports
     * connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * A simple non-UI Fragment that stores our photoGalleries data.
     */
    public static class RetainedFragment extends Fragment {

        // data object we want to retain
        private List<PhotoGallery> mPhotoGalleries;

        // this method is only called once for this fragment
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // retain this fragment
            setRetainInstance(true);
        }

        public List<PhotoGallery> getData() {
            return mPhotoGalleries;
        }

        public void setData(List<PhotoGallery> photoGalleriesToRetain) {
            mPhotoGalleries = photoGalleriesToRetain;
        }
    }

    private class FetchItemsTask extends AsyncTask<Void,Void,List<PhotoGallery>> {
        @Override
        protected List<PhotoGallery> doInBackground(Void... params) {
            // Runs on a background thread. The application context is passed so the fetcher holds
            // no reference to this activity.
            return new PhotoGalleryFetchr(getApplicationContext()).parse();
        }

        @Override
        protected void onPostExecute(final List<PhotoGallery> photoGalleries) {
            // onPostExecute runs on the main thread, so the list and views can be changed here.
            super.onPostExecute(photoGalleries);

            // The fetched items take the place of the filler rows shown while the fetch ran. This
            // is posted after the filler rows that onCreate posted, so those are replaced too.
            final ListView listView = (ListView) findViewById(R.id.list_view);
            listView.post(new Runnable() {
                @Override
                public void run() {
                    // clear also drops the filler rows added earlier, and the new fillers are
                    // computed for the fetched count.
                    mPhotoGalleries.clear();
                    mPhotoGalleries.addAll(photoGalleries);
                    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    createEmptyRowsToFillView(listView);
                }
            });

            // This stores the reference to the shared list before the posted runnable fills it.
            // The retained data therefore ends up with the fetched items and their filler rows,
            // and after a rotation those fillers count as current rows.
            mRetainedFragment.setData(mPhotoGalleries);
        }
    }
}
