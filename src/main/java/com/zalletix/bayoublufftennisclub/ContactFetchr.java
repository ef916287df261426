/*
 * Fetches the club contact JSON from the url_contact resource and maps it into one BusinessInfo.
 * parse runs the request through JSONParser, then copies phone, fax, email, a joined address and
 * the open and close hours from the "data" array.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFetchr extends ContextWrapper{
    public static final String TAG = "ContactFetchr";

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    public ContactFetchr(Context applicationContext) {
        super(applicationContext);
    }

    /**
     * Each array element calls the same setters, so with several elements the last one wins; an
     * empty array returns the fresh BusinessInfo as built.
     */
    public BusinessInfo parse() {
        BusinessInfo business = new BusinessInfo();

        // Instantiate an new object of JSONParser
        JSONParser jParser = new JSONParser();

        // Make HTTP request
        JSONObject jsonFromUrl = jParser.getJSONFromUrl(getResources().getString(R.string.url_contact));

        // A JSONException stops the copying, but the object is still returned with whatever fields
        // were set before the failing key.
        try {
            JSONArray jsonArray = jsonFromUrl.getJSONArray("data");
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                business.setPhone(obj.get("phone").toString());
                business.setFax(obj.get("fax").toString());
                business.setEmail(obj.get("email").toString());

                JSONObject address = obj.getJSONObject("address");
                // For example, street "12 Oak St", city "Springfield", region "LA" and zipcode
                // "70000" give "12 Oak St\n Springfield, LA 70000", so the second line starts with
                // a space.
                business.setAddress(address.get("street").toString() + "\n " +
                                    address.get("city").toString() + ", " + address.get("region").toString() +
                                    " " + address.get("zipcode").toString());

                JSONObject hours = obj.getJSONObject("hours");
                business.setOpenHours(hours.get("open").toString());
                business.setCloseHours(hours.get("close").toString());
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }

        return business;
    }
}
