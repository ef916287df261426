/*
 * Builds the list of tournaments from a JSON document. It loads the text of the tournaments URL
 * string resource through JSONParser and reads each element of the "data" array into a
 * TournamentItem with title, dates, division and link. The items are sorted by start date before
 * they are returned.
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

public class TournamentFetchr extends ContextWrapper {
    public static final String TAG = "TournamentFetchr";

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    public TournamentFetchr(Context ctx) {
        super(ctx);
    }

    public List<TournamentItem> parse() {
        List<TournamentItem> tournamentItemList = new ArrayList<>();

        JSONParser jParser = new JSONParser();
        JSONObject jsonFromUrl = jParser.getJSONFromUrl(getResources().getString(R.string.url_tournaments));

        // Only JSONException is caught. A missing key ends the loop, and the items already added
        // are still sorted and returned.
        try {
            JSONArray jsonArray = jsonFromUrl.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                TournamentItem item = new TournamentItem();

                item.setTitle(obj.get("title").toString());
                item.setStartDate(obj.get("startDate").toString());
                item.setEndDate(obj.get("endDate").toString());
                item.setDivision(obj.get("division").toString());
                item.setLink(obj.get("link").toString());
                tournamentItemList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Start dates are compared as strings, so the order is chronological only when every start
        // date has the same fixed-width, year-first layout.
        Collections.sort(tournamentItemList, new Comparator<TournamentItem>() {
            public int compare(TournamentItem obj1, TournamentItem obj2) {
                // ## Ascending order
                return obj1.getStartDate().compareTo(obj2.getStartDate()); // To compare string
                // values
            }
        });

        return tournamentItemList;
    }
}
