/*
 * Shows the full details of one offer, passed as the "item" extra, in the detail layout's text
 * views. The business description box gets a fixed pixel height. That height is chosen from the
 * screen orientation, the display density and whether the description is longer than 400
 * characters. onStart records the action bar title in shared preferences, as the other offer
 * screens do.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpecialOffersEntryActivity extends BaseCustomFontActionBarActivity {
    private static final String TAG = "SpecialOffersEntryActivity";
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offers_entry);

        mSharedPrefs = this.getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // get display density and orientation settings
        Float density = getResources().getDisplayMetrics().density;
        int orientation = getResources().getConfiguration().orientation;

        /*
         * getting the title information from previous Activity
         */
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");
        // The offer is read back from the "item" extra that SpecialOffersCategoryEntriesActivity
        // put in.
        SpecialOffersItem specialOffersItem = (SpecialOffersItem) getIntent().getSerializableExtra("item");

        // Getting a reference to TextView in the custom Toolbar
        mActionBarTextView = (TextView) findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        // Getting a reference to TextView in the custom Toolbar
        Button actionBarNavView = (Button) findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        TextView headerTextView = (TextView) findViewById(R.id.offers_title_header);
        headerTextView.setText(specialOffersItem.getTitle());

        TextView phoneTextView = (TextView) findViewById(R.id.offers_phone_textview);
        phoneTextView.setText(specialOffersItem.getPhone());

        TextView addressTextView = (TextView) findViewById(R.id.offers_address_textview);
        addressTextView.setText(specialOffersItem.getAddress());

        TextView descriptionTextView = (TextView) findViewById(R.id.offers_description_textview);
        descriptionTextView.setText(specialOffersItem.getSpecialOfferDescription());

        TextView businessDescriptionTextView = (TextView) findViewById(R.id.offers_businessDescription_textview);
        businessDescriptionTextView.setText(specialOffersItem.getBusinessDescription());

        TextView appliesToTextView = (TextView) findViewById(R.id.offers_appliesTo_textview);
        appliesToTextView.setText(specialOffersItem.getAppliesTo());

        TextView websiteTextView = (TextView) findViewById(R.id.offers_website_textview);
        websiteTextView.setText(specialOffersItem.getWebsite());

        LinearLayout parent = (LinearLayout) findViewById(R.id.offers_businessDescription_parent);
        // LayoutParams.height is in pixels, so the heights below are raw pixel counts chosen per
        // density.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams(); // get the current params

        // set the business description layout height based on orientation, density
        // and length of the businessDescription string
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // In portrait, a density of 2.0 with a 500-character description gets 400px. A density
            // above 2.5 other than exactly 3.0 or 4.0, such as 3.5, leaves the height from the
            // layout unchanged.
            if (density <= 2.5) {
                if (specialOffersItem.getBusinessDescription().length() > 400) {
                    params.height = 400;
                } else {
                    params.height = 300;
                }
            } else if (density == 3.0 || density == 4.0) {
                if (specialOffersItem.getBusinessDescription().length() > 400) {
                    params.height = 730;
                } else {
                    params.height = 400;
                }
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE){

            // In landscape, every density of 3.0 or more is covered. Only densities above 2.5 and
            // below 3.0 keep the height from the layout.
            if (density <= 2.5) {

                if (specialOffersItem.getBusinessDescription().length() > 400) {
                    params.height = 210;
                } else {
                    params.height = 150;
                }

            } else if (density >= 3.0) {

                if (specialOffersItem.getBusinessDescription().length() > 400) {
                    params.height = 400;
                } else {
                    params.height = 300;
                }

            }

        }

        parent.setLayoutParams(params); // apply the new height
        parent.requestLayout();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stores the shown title under the current-activity key before the screen appears.
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }
}
