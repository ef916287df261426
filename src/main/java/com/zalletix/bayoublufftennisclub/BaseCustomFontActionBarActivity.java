package com.zalletix.bayoublufftennisclub;

import android.content.Context;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Base for screens with the custom action bar whose text shows in the club font. Calligraphy
 * sets the font on every view that the screen inflates.
 */
public abstract class BaseCustomFontActionBarActivity extends BaseActionBarActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/avgr65w_0.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
