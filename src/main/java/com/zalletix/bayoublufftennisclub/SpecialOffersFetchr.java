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
 * Loads special offers from the URL in R.string.url_special_offers. It extends ContextWrapper so
 * it can read that string resource.
 */
public class SpecialOffersFetchr extends ContextWrapper {

    public static final String TAG = "SpecialOffersFetchr";

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    /**
     * Constructor
     *
     * @param base - Represents a ContextWrapper using the application context
     */
    public SpecialOffersFetchr(Context base) {
        super(base);
    }

    /**
     * Parses the JSON that was returned from the server
     *
     * @return List<SpecialOffersItem>
     */
    public List<SpecialOffersItem> parse() {

        // This list is returned even if parsing stops partway, so it keeps every entry read before
        // the failure.
        List<SpecialOffersItem> specialOffersItemList = new ArrayList<SpecialOffersItem>();

        JSONParser jParser = new JSONParser();

        // Getting JSON from URL
        JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_special_offers));

        // One try wraps the whole loop. A missing key or wrong type in any entry ends the loop,
        // and entries after it are dropped.
        try {

            // Getting Array of data
            JSONArray jsonArray = json.getJSONArray("data");

            // Looping through all nodes (info) in JSONArray
            for (int i = 0; i < jsonArray.length(); i++) {

                // Creating a JSONObject for an object in the specified jsonArray
                JSONObject singleObj = jsonArray.getJSONObject(i);

                // Every key read below is required, because JSONObject.get throws JSONException
                // when a key is absent. A JSON null value becomes the text "null", not the item's
                // default.
                SpecialOffersItem specialOffersItem = new SpecialOffersItem();

                // Get data from JSONObject for key: title
                String title = singleObj.get("title").toString();
                specialOffersItem.setTitle(title);

                // Get data from JSONObject for key: phone
                String phone = singleObj.get("phone").toString();
                specialOffersItem.setPhone(phone);

                // Get data from JSONObject for key: category
                String category = singleObj.get("category").toString();
                specialOffersItem.setCategory(category);

                // Get data from JSONObject for key: miles
                String miles = singleObj.get("miles").toString();
                specialOffersItem.setMiles(miles);

                // Get data from JSONObject for key: description
                String specialOfferDescription = singleObj.get("description").toString();
                specialOffersItem.setSpecialOfferDescription(specialOfferDescription);

                // Get data from JSONObject for key: appliesTo
                String appliesTo = singleObj.get("appliesTo").toString();
                specialOffersItem.setAppliesTo(appliesTo);

                // Get data from JSONObject for key: website
                String website = singleObj.get("website").toString();
                specialOffersItem.setWebsite(website);

                String businessDescription = singleObj.get("businessDescription").toString();
                specialOffersItem.setBusinessDescription(businessDescription);

                // Get the nested address JSONObject
                JSONObject address = singleObj.getJSONObject("address");

                String street = address.get("street").toString();
                String city = address.get("city").toString();
                String region = address.get("region").toString();
                String zipcode = address.get("zipcode").toString();

                // Example: street "12 Oak St", city "Town", region "LA" and zipcode "70001" give
                // "12 Oak St\n Town, LA 70001". The second line starts with a space.
                String addressText = street + "\n " +
                        city + ", " +
                        region + " " +
                        zipcode;
                specialOffersItem.setAddress(addressText);

                // Save information object in data structure
                specialOffersItemList.add(specialOffersItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The list is empty when "data" is an empty array or when the first entry fails.
        return specialOffersItemList;
    }
}
