/*
 * Lists the offers of one category, received in the intent's "list" extra, and opens a tapped
 * offer in SpecialOffersEntryActivity. After layout, the list is padded with new SpecialOffersItem
 * objects so that empty rows fill the screen. The adapter shares that same list object. onStart
 * records the action bar title in shared preferences.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SpecialOffersCategoryEntriesActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "CategoryActivity";
    private List<SpecialOffersItem> mSpecialOffersItemList = new ArrayList<>();
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);

        mSharedPrefs = this.getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // getting the title information from previous Activity
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        // Getting a reference to TextView in the custom Toolbar
        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);
        mActionBarTextView.setPadding(50,0,0,0); // pad title to center it in action bar

        // Getting a reference to TextView in the custom Toolbar
        Button actionBarNavView = (Button) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // Replaces the initial empty list before the adapter is built, so the adapter and the
        // padding code work on the received list. The cast is unchecked.
        mSpecialOffersItemList = (List<SpecialOffersItem>) getIntent().getSerializableExtra("list");

        final ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setClickable(true);

        SpecialOffersCategoryEntriesAdapter adapter = new SpecialOffersCategoryEntriesAdapter(this, mSpecialOffersItemList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getApplicationContext(), SpecialOffersEntryActivity.class);
                intent.putExtra("title", getResources().getString(R.string.nav_offer_details));
                intent.putExtra("subtitle", getResources().getString(R.string.nav_back));
                // The position indexes the padded list. On API 21 and later, the adapter makes
                // filler rows clickable, which stops this listener from firing for them.
                intent.putExtra("item", mSpecialOffersItemList.get(position));

                startActivity(intent);
            }
        });

        listView.setAdapter(adapter);

        // method to fill remainder of screen with empty rows to hide dividers
        createEmptyRowsToFillView(listView);

    }

    /**
     * Uses the same row measurement as SpecialOffersActivity but pads with new SpecialOffersItem
     * objects. For example, a 1600px list with 160px rows and 3 offers gets 7 blank items.
     */
    public void createEmptyRowsToFillView(final ListView listView) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                int maxRows;

                if (mSpecialOffersItemList.size() != 0) {
                    maxRows = listView.getHeight() / listView.getChildAt(0).getHeight();
                } else {
                    maxRows = listView.getHeight() / 144;
                }
                int numCurrentRows = mSpecialOffersItemList.size();
                int rowsNeeded = maxRows - numCurrentRows;

                for (int i = 0; i < rowsNeeded ; i++) {
                    SpecialOffersItem item = new SpecialOffersItem();
                    mSpecialOffersItemList.add(item);
                }
                ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stores the shown title under the current-activity key, as the other offer screens do.
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

}
