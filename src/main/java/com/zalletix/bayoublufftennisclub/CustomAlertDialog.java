/*
 * Restyles the platform AlertDialog's title, title divider and message with club colors and text
 * sizes when the dialog is created.
 */
package com.zalletix.bayoublufftennisclub;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class CustomAlertDialog extends AlertDialog {
    /**
     * Creates a custom AlertDialog instance.
     */
    public CustomAlertDialog(Context context) {
        super(context);
    }

    /**
     * This runs after super.onCreate so the platform layout exists. Views are looked up by
     * framework id names, and each one is skipped when no view is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Import the Resources for the custom color needed below...and
        // then set it
        Resources resources = getContext().getResources();
        int dark_green = resources.getColor(R.color.dark_green);
        int light_green = resources.getColor(R.color.light_green);
        int dark_gray = resources.getColor(R.color.dark_gray);

        // Get the id(s) so it's easy to change attributes for a custom
        // dialog
        int titleId = resources.getIdentifier("alertTitle","id", "android");
        View title = findViewById(titleId);
        if (title != null){
            ((TextView)title).setTextColor(dark_green);
            ((TextView)title).setTextSize(20);
        }

        int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
        View divider = findViewById(titleDividerId);
        // The divider is a plain View, so only its background color is set.
        if(divider != null) {
            divider.setBackgroundColor(light_green);
        }

        int messageId = resources.getIdentifier("message", "id", "android");
        View message = findViewById(messageId);
        if(message != null) {
            ((TextView)message).setTextColor(dark_gray);
            ((TextView)message).setTextSize(14);
        }
    }
}
