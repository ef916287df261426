package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The feedback form's message field, inflated from activity_app_feedback.
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
