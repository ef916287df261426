/*
 * Builds the list of summer camps from a JSON document. It loads the text of the camp URL string
 * resource through JSONParser and reads each element of the "data" array into a SummerCampItem
 * with six string fields. It then sorts the items by start date before returning them.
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

public class SummerCampsFetchr extends ContextWrapper {
    public static final String TAG = "SummerCampsFetchr";

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    public SummerCampsFetchr(Context ctx) {
        super(ctx);
    }

    public List<SummerCampItem> parse() {
        List<SummerCampItem> summerCampItemList = new ArrayList<SummerCampItem>();

        JSONParser jParser = new JSONParser();
        // Only JSONException is caught below. A missing key or a non-object element ends the loop
        // early, and the items added before it are still sorted and returned.
        JSONObject jsonFromUrl = jParser.getJSONFromUrl(getResources().getString(R.string.url_summer_camp));

        try {
            JSONArray jsonArray = jsonFromUrl.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                SummerCampItem item = new SummerCampItem();

                // obj.get(...).toString() turns any JSON value into text, so numbers and booleans
                // are kept as their string form.
                item.setTitle(obj.get("title").toString());
                item.setStartDate(obj.get("startDate").toString());
                item.setEndDate(obj.get("endDate").toString());
                item.setStartTime(obj.get("startTime").toString());
                item.setEndTime(obj.get("endTime").toString());
                item.setCost(obj.get("cost").toString());
                summerCampItemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Start dates are compared as plain strings, character by character. The order is
        // chronological only when every date string has the same fixed-width, year-first layout.
        Collections.sort(summerCampItemList, new Comparator<SummerCampItem>() {
            public int compare(SummerCampItem obj1, SummerCampItem obj2) {
                // ## Ascending order
                return obj1.getStartDate().compareTo(obj2.getStartDate()); // To compare string
                // values
            }
        });

        return summerCampItemList;
    }
}
