package com.zalletix.bayoublufftennisclub;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a feed over HTTP and parses its body as a JSON object. A failed fetch or parse gives an
 * empty object, so the fetchers' reads of "data" end in their own JSONException path.
 */
public class JSONParser {

    private static final String TAG = "JSONParser";

    public JSONObject getJSONFromUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder json = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    json.append(line).append('\n');
                }
                reader.close();
                return new JSONObject(json.toString());
            } finally {
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Fetching " + url + " failed: " + e);
            return new JSONObject();
        }
    }
}
