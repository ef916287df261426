/*
 * Downloads the junior programs JSON from the URL in a string resource and turns each object in
 * its "data" array into a JuniorProgramItem. Each item holds its title, start date, ages, weeks
 * and cost as strings, and the list is then sorted by start date. JuniorProgramsActivity calls
 * parse from a background task, because the download blocks.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuniorProgramsFetchr extends ContextWrapper {
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    public static final String TAG = "JrProgramFetchr";


    public JuniorProgramsFetchr(Context base) {
        super(base);

    }

    public List<JuniorProgramItem> parse() {
        List<JuniorProgramItem> juniorProgramItems = new ArrayList<>();
        JSONParser jParser = new JSONParser();

        // Get JSON string from URL
        JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_junior_programs));

        try {

            JSONArray data = json.getJSONArray("data");

            for(int i = 0; i < data.length(); i++){
                JSONObject c = data.getJSONObject(i);
                JuniorProgramItem item = new JuniorProgramItem();

                // A missing key makes get throw JSONException, which ends the loop. The items
                // already added are kept and still sorted.
                item.setTitle(c.get("title").toString());
                item.setStartDate(c.get("startDate").toString());
                item.setAges(c.get("ages").toString());
                item.setWeeks(c.get("weeks").toString());
                item.setCost(c.get("cost").toString());

                juniorProgramItems.add(item);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Collections.sort(juniorProgramItems, new Comparator<JuniorProgramItem>(){
            public int compare(JuniorProgramItem obj1, JuniorProgramItem obj2) {
                // Start dates are compared as plain strings, which puts them in time order only
                // when all of them share one fixed-width, year-first form and zone offset.
                return obj1.getStartDate().compareTo(obj2.getStartDate());
            }
        });

        return juniorProgramItems;
    }

}
