/*
 * Shows three license rows, each opening its license page in WebViewActivity when a network is
 * connected, or a no-connection dialog otherwise. onCreate loads the layout, sets the action bar
 * title and subtitle from the intent extras, and gives each row a bottom border with touch
 * feedback. onStart then stores the shown title in shared preferences. It depends on onCreate
 * having set mActionBarTextView and mSharedPrefs first, which the activity lifecycle ensures.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

public class LicensesActivity extends BaseActionBarActivity {
    private static final String TAG = "LicensesActivity";

    /**
     * Set in onCreate and read back in onStart, so the stored title is exactly the text on screen.
     */
    private TextView mActionBarTextView;
    private SharedPreferences mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_licenses);

        // The file name comes from a string resource and MODE_PRIVATE keeps it readable by this
        // app only; the same file and key are written by PhotosActivity.
        mSharedPrefs = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_key), MODE_PRIVATE);

        // getStringExtra returns null for an extra the caller didn't put.
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        TextView actionBarNavView = (TextView)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // The font is loaded from the APK assets on every onCreate and applied to both action bar
        // labels.
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/avgr65w_0.ttf");
        mActionBarTextView.setTypeface(customTypeface);
        actionBarNavView.setTypeface(customTypeface);

        TableRow imageSliderRow = (TableRow)findViewById(R.id.tbl_row_imageSlider);
        TableRow calligraphyRow = (TableRow)findViewById(R.id.tbl_row_calligraphy);
        TableRow materialIcons = (TableRow)findViewById(R.id.tbl_row_materialIcons);

        // Each call builds its own LayerDrawable, so the three rows never share drawable state.
        setRowHighlight(imageSliderRow);
        setRowHighlight(calligraphyRow);
        setRowHighlight(materialIcons);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The title is read from the view rather than the intent, so the stored value matches what
        // the user sees.
        String activityName = mActionBarTextView.getText().toString();

        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        // commit writes synchronously before onStart returns, unlike apply.
        ed.commit();
    }

    /**
     * Public with a single View parameter, the signature required of a handler named in a layout
     * onClick attribute.
     */
    public void clickedImageSlider(View v) {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);

        intent.putExtra("url", getResources().getString(R.string.url_license_imageSlider));
        intent.putExtra("title", getResources().getString(R.string.licenses_image_slider));
        intent.putExtra("subtitle", getResources().getString(R.string.menu_option_licenses));

        // The intent is prepared first but only started when connected; otherwise the user only
        // sees the dialog and stays on this screen.
        boolean internetConnection = isNetworkAvailable();
        if (internetConnection == true) {
            startActivity(intent);
        } else {
            // Issue alert dialog
            CustomAlertDialog customDialog = new CustomAlertDialog(this);
            customDialog.setTitle(R.string.error_no_internet_connection_title);
            customDialog.setMessage(getResources().getString(R.string.error_no_internet_connection_msg));
            // Not cancelable, so the back key and outside touches don't close it and only the OK
            // button is left.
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

    /**
     * Same flow as clickedImageSlider, with the calligraphy license URL and title; the subtitle is
     * shared by all three rows.
     */
    public void clickedCalligraphy(View v) {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);

        intent.putExtra("url", getResources().getString(R.string.url_license_calligraphy));
        intent.putExtra("title", getResources().getString(R.string.licenses_calligraphy));
        intent.putExtra("subtitle", getResources().getString(R.string.menu_option_licenses));

        boolean internetConnection = isNetworkAvailable();
        if (internetConnection == true) {
            startActivity(intent);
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
                            // Not doing anything
                        }
                    });

            customDialog.show();
        }
    }

    /**
     * Same flow again for the material icons license.
     */
    public void clickedMaterialIcons(View v) {
        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);

        intent.putExtra("url", getResources().getString(R.string.url_license_materialIcons));
        intent.putExtra("title", getResources().getString(R.string.licenses_matericalIcons));
        intent.putExtra("subtitle", getResources().getString(R.string.menu_option_licenses));

        boolean internetConnection = isNetworkAvailable();
        if (internetConnection == true) {
            startActivity(intent);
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
                            // Not doing anything
                        }
                    });

            customDialog.show();
        }
    }

    // Sets the table row background click effect together with a bottom border
    void setRowHighlight(TableRow tr) {
        // Set the touch feedback for the table row
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        // Resolves the theme's selectableItemBackground, the only attribute requested, so it sits
        // at index 0; recycle releases the TypedArray once the drawable has been taken out.
        TypedArray a = getTheme().obtainStyledAttributes(attrs);
        Drawable backgroundDrawable = a.getDrawable(0);
        a.recycle();

        // View.setBackground only exists from API 16 (Jelly Bean), so older devices go through the
        // deprecated setBackgroundDrawable; both branches build the same layers.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // add border below table row and selectableItemBackground drawables to a layerdrawable
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{getResources().getDrawable(R.drawable.table_rows_border), backgroundDrawable});
            tr.setBackgroundDrawable(layerDrawable);
        } else {
            // add border below table row and selectableItemBackground drawables to a layerdrawable
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{ResourcesCompat.getDrawable(getResources(), R.drawable.table_rows_border, null), backgroundDrawable});
            tr.setBackground(layerDrawable);
        }
    }

    /**
     * True only when there is an active network and it reports connected; getActiveNetworkInfo
     * returns null when no default network exists.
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
}
