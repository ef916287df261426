package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads sponsor slides from R.string.url_sponsorSlides. Each entry gives a title plus three
 * separate lists: images, captions and links.
 */
public class SponsorSlideFetchr extends ContextWrapper {

    public static final String TAG = "SponsorSlideFetchr";

    static InputStream sInputStream = null;
    static JSONObject sJSONObject = null;
    static String json = "";

    /**
     * Constructor
     *
     * @param base - Represents a ContextWrapper using the application context
     */
    public SponsorSlideFetchr(Context base) {
        super(base);
    }

    /**
     * Parses the JSON that was returned from the server
     *
     * @return List<SponsorSlide_Model>
     */
    public List<SponsorSlide_Model> parse() {
        List<SponsorSlide_Model> sponsors = new ArrayList<>();

        // Create an instance of JSonParser
        JSONParser jParser = new JSONParser();

        // Getting JSON from URL
        JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_sponsorSlides));

        // One try wraps the whole loop, so a bad entry stops parsing. Sponsors already added are
        // still returned.
        try {
            // Getting Array of data
            JSONArray jsonArray = json.getJSONArray("data");

            // Looping through all nodes (info) in JSONArray
            for (int i = 0; i < jsonArray.length(); i++) {

                // Creating a JSONObject for an object in the specified jsonArray
                JSONObject singleObj = jsonArray.getJSONObject(i);

                Log.v(TAG, singleObj.toString());

                // Create a sponsor slide model object
                SponsorSlide_Model sponsor = new SponsorSlide_Model();

                // Get data from JSONObject for key: title
                sponsor.setTitle(singleObj.get("title").toString());
                String title = singleObj.get("title").toString();
                Log.v(TAG, "Title: " + title);

                // Get data from JSONObject for key: images
                JSONArray jArray = (JSONArray) singleObj.get("images");

                List<String> imagesList = CreateList(jArray);

                sponsor.setImages(imagesList);

                // Captions and links are stored as separate lists. Nothing here checks that their
                // lengths match the images list.
                JSONArray text = (JSONArray) singleObj.get("captions");
                List<String> captionsList = CreateList(text);
                sponsor.setCaptions(captionsList);

                JSONArray links = (JSONArray) singleObj.get("links");
                List<String> linksList = CreateList(links);
                sponsor.setLinks(linksList);

                // Add this sponsor to the sponsor slide data structure
                sponsors.add(sponsor);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sponsors;
    }

    /**
     * Returns each element's string form with every backslash removed. The Java literal "\\\\" is
     * the regex \\, which matches one backslash, so a\b becomes ab. A number element 3 becomes
     * "3", and an empty array gives an empty list.
     */
    public List<String> CreateList(JSONArray jArray) {

        String temString;

        List<String> temList = new ArrayList<String>();

        for (int count = 0; count < jArray.length(); count++) {

            temString = null;
            try {
                temString = jArray.get(count).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Strip backslashes from the value
            temString = temString.replaceAll("\\\\", "");

            temList.add(temString);
        }

        return temList;
    }
}
