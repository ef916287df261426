package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ContextWrapper so parse() can read the feed address from string resources.
 */
public class DailyNewsFetchr extends ContextWrapper {

    public final static String TAG = "DailyNewsFetchr";

    // constructor
    public DailyNewsFetchr(Context base) {super(base);
    }

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    /**
     * Returns items in feed order. A JSON error, such as a missing key, ends the loop, so the list
     * can be partial or empty.
     */
    public List<DailyNewsItem> parse() {

        // create ArrayList to hold each parsed news item (rows)
        List<DailyNewsItem> newsItemsList = new ArrayList<DailyNewsItem>();

        // creating JSON Parser instance
        JSONParser jParser = new JSONParser();

        // getting JSON string from URL
        JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_news));

        try {

            // Getting array of news items
            JSONArray jsonArray = json.getJSONArray("data");

            // looping through all news items
            for(int i = 0; i < jsonArray.length(); i++){

                // Storing each parsed json object in the rows object
                JSONObject obj = jsonArray.getJSONObject(i);

                // Create a new News item object for each row (title, date, url)
                DailyNewsItem newsItem = new DailyNewsItem();

                // Add news item elements (title, date, url) into item object
                newsItem.setTitle(obj.get("title").toString());
                // The date is stored as sent; the adapter reformats it for display.
                newsItem.setDate(obj.get("postDate").toString());

                // Some url text has escape character backslash, strip it out.
                String urlStr = obj.get("url").toString().replaceAll("\\\\", "");
                // The regex "\\\\" matches a single backslash, so every backslash in the url is
                // removed, not just escapes.
                newsItem.setUrl(urlStr);

                // add news item object to arraylist of news items
                newsItemsList.add(newsItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return newsItemsList;
    }
}
