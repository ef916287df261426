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

/**
 * Extends ContextWrapper so parse() can read the events address from string resources.
 */
public class EventsFetchr extends ContextWrapper {

    public final static String TAG = "EventsFetchr";

    // constructor
    public EventsFetchr(Context base) {
        super(base);
    }

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    /**
     * A JSON error, such as a missing key, ends the loop and keeps the events parsed so far, so
     * the result can be partial or empty. It is still sorted.
     */
    public List<EventItem> parse() {

        // create ArrayList to hold each parsed event item (rows)
        List<EventItem> eventItemsList = new ArrayList<EventItem>();

        // creating JSON Parser instance
        JSONParser jParser = new JSONParser();

        // getting JSON string from URL
        JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_events));

        try {

            // Getting array of events
            JSONArray jsonArray = json.getJSONArray("data");

            // looping through all events
            for(int i = 0; i < jsonArray.length(); i++){

                // Storing each parsed json object in the rows object
                JSONObject obj = jsonArray.getJSONObject(i);

                // Create a new event item object for each row
                EventItem eventItem = new EventItem();

                // Add event item elements (title, start date, time, who, cost, description) into item object
                eventItem.setTitle(obj.get("title").toString());
                // Every field is kept as the string the feed sent; reformatting happens only when
                // it is displayed.
                eventItem.setStartDate(obj.get("startDate").toString());
                eventItem.setTime(obj.get("time").toString());
                eventItem.setWho(obj.get("who").toString());
                eventItem.setCost(obj.get("cost").toString());

                String descriptionStr = obj.get("description").toString();
                eventItem.setEventDescription(descriptionStr);

                // add event item object to arraylist of event items
                eventItemsList.add(eventItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sorts by raw startDate string. Zero-padded year-month-day-time fields compare lexically
        // in time order, but the zone offset is not taken into account.
        Collections.sort(eventItemsList, new Comparator<EventItem>(){

            public int compare(EventItem obj1, EventItem obj2) {
                return obj1.getStartDate().compareTo(obj2.getStartDate()); //ascending order
            }
        });

        return eventItemsList;
    }
}
