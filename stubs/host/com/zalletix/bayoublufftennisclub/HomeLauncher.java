package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import clubserver.ClubServer;

/**
 * HOST STAND-IN: starts the app as a device would, under Robolectric, its host here. It starts
 * the club server stand-in, launches the manifest's launcher activity (HomeActivity) and prints
 * what the Home screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeLauncher {

    private static final int[] ROWS = {
            R.id.table_row_events, R.id.table_row_news, R.id.table_row_jr_program,
            R.id.table_row_summer_camps, R.id.table_row_contact, R.id.table_row_tournaments,
            R.id.table_row_usta, R.id.table_row_photos, R.id.table_row_alerts,
            R.id.table_row_special_offers};

    @Test
    public void launch() throws Exception {
        ClubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends HomeActivity> start = Class.forName(launch.getComponent().getClassName())
                .asSubclass(HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(start, launch).setup().get();

        StringBuilder screen = new StringBuilder("\n== " + start.getSimpleName() + " ==\n");
        screen.append("Title: ").append(text(home, R.id.custom_action_bar_title)).append('\n');
        for (Map.Entry<String, String> slide : home.url_maps.entrySet()) {
            screen.append(slide.getKey()).append(": ").append(slide.getValue()).append('\n');
        }
        screen.append("Sponsor caption: ").append(text(home, R.id.caption_textview)).append('\n');
        screen.append("Menu rows:");
        for (int row : ROWS) {
            TextView label = (TextView) ((ViewGroup) home.findViewById(row)).getChildAt(0);
            screen.append("\n  ").append(label.getText());
        }
        System.out.println(screen);
        ClubServer.stop();
    }

    private static CharSequence text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText();
    }
}
