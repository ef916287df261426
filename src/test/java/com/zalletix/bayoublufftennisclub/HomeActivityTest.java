package com.zalletix.bayoublufftennisclub;

import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import clubserver.ClubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ClubServer.start();
    }

    @Test
    public void homeShowsFourSlides() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        assertEquals("Home", ((TextView) home.findViewById(R.id.custom_action_bar_title)).getText().toString());
        assertEquals(4, home.url_maps.size());
        System.out.println(home.url_maps);
        System.out.println(((TextView) home.findViewById(R.id.caption_textview)).getText());
    }
}
