/*
 * Collects a feedback message and a reply address and hands them to an email app. onCreate sets
 * the action-bar titles and custom font and swaps the icon beside the address field depending on
 * which field is touched. onStart records the screen title in shared preferences, and
 * clickedSubmitBtn builds a mailto SENDTO intent with the fixed recipient, the subject and a
 * combined body.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class AppFeedbackActivity extends BaseActionBarActivity {

    private static final String TAG = "AppFeedbackActivity";

    CustomEditText mMessage;
    EditText mEmailAddress;
    private SharedPreferences mSharedPrefs;

    private TextView mActionBarTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set the current content to the feedback page
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_feedback);

        mSharedPrefs = getApplicationContext().
                getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);

        // Set up the action bar
        String title = getIntent().getStringExtra("title");
        String subTitle = getIntent().getStringExtra("subtitle");

        mActionBarTextView = (TextView)findViewById(R.id.custom_action_bar_title);
        mActionBarTextView.setText(title);

        TextView actionBarNavView = (TextView)findViewById(R.id.custom_action_bar_navigation_title);
        actionBarNavView.setText(subTitle);

        // create a handle to the custom font
        Typeface customTypeface = Typeface.createFromAsset(getAssets(), "fonts/avgr65w_0.ttf");

        // apply custom font to action bar labels
        mActionBarTextView.setTypeface(customTypeface);
        actionBarNavView.setTypeface(customTypeface);

        // apply custom font to textViewTellUsMore
        TextView headerTextView = (TextView) findViewById(R.id.textView_tellusmore);
        headerTextView.setTypeface(customTypeface);

        mMessage = (CustomEditText) findViewById(R.id.email_message);
        mEmailAddress = (EditText) findViewById(R.id.email_address);

        // Touching the address field shows the blue icon, and touching the message field below
        // swaps the address field's icon back to grey. Returning false leaves the touch
        // unconsumed, so the field still gets focus and the keyboard.
        mEmailAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable img = getApplication().
                        getResources().getDrawable(R.drawable.icon_feedback_blue);
                mEmailAddress.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                return false;
            }
        });

        mMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable img = getApplication().
                        getResources().getDrawable(R.drawable.icon_feedback_grey);
                mEmailAddress.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                return false;
            }
        });

    }

    @Override
    protected void onStart() {
        // Set current activity in preferences so know which activity the
        // user was viewing if the was a notification event
        super.onStart();

        // super.onStart runs first, so if BaseActionBarActivity launches the alert screen it sees
        // the previous screen's title; this title is stored afterwards for the next one.
        String activityName = mActionBarTextView.getText().toString();
        SharedPreferences.Editor ed = mSharedPrefs.edit();
        ed.putString(getResources().getString(R.string.preference_current_activity_started_key), activityName);
        ed.commit();
    }

    /**
     * Takes a View so it can be bound as a click handler.
     */
    public void clickedSubmitBtn(View v) {
        String[] address = {"feedback@club.example"};

        // For a message "Courts wet" and an address <address>, the body is "Courts wet", a blank
        // line, then "Please reply to email: <address>".
        String message = mMessage.getText() +
                "\n\nPlease reply to email: " + mEmailAddress.getText();

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits handlers to apps that accept mailto; the
        // recipients come from EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:")); // set the type - only email clients should handle
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_feedback_email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, message);

        // If no app can handle the intent, nothing happens; this avoids the
        // ActivityNotFoundException that startActivity would otherwise throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
