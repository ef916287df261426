/*
 * Downloads the image-slide JSON from the URL in a string resource and turns each entry of its
 * "data" array into an ImageSlide_Model that holds a title and a list of image strings. parse is
 * the only entry point, and it blocks on the network, so it must run off the main thread.
 */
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

public class ImageSlideFetchr extends ContextWrapper {
    static InputStream sInputStream = null;
    static JSONObject sJSONObject = null;
    static String json = "";
    public static final String TAG = "ImageSlideFetchr";


    public ImageSlideFetchr(Context base) {
        super(base);

    }

    public List<ImageSlide_Model> parse() {
        List<ImageSlide_Model> imageSlides = new ArrayList<>();
        JSONParser jParser = new JSONParser();

        // Get JSON string from URL
        JSONObject json = jParser.getJSONFromUrl(getResources().getString(R.string.url_imageSlides));

        try {

            JSONArray data = json.getJSONArray("data");

            for(int i = 0; i < data.length(); i++){
                JSONObject c = data.getJSONObject(i);
                ImageSlide_Model item = new ImageSlide_Model();

                item.setTitle(c.get("title").toString());

                // Each "images" value is cast straight to JSONArray, so a value of any other type
                // throws ClassCastException, which the JSONException catch below does not handle.
                JSONArray jsonImages = (JSONArray)c.get("images");

                Log.v(TAG, jsonImages.toString());

                List<String> images = new ArrayList<>();
                for(int idx = 0; idx < jsonImages.length(); idx++){
                    String str = jsonImages.get(idx).toString();
                    // The regex matches a single backslash, so every backslash is removed and an
                    // escaped slash such as \/ becomes /.
                    str = str.replaceAll("\\\\", "");
                    images.add(str);
                }

                item.setImages(images);

                imageSlides.add(item);

                Log.v(TAG, "Image Slides: " + imageSlides.get(0).getImages().toString());
            }
        } catch (JSONException e) {
            // A bad entry ends parsing early, and the items built before it are still returned.
            e.printStackTrace();
        }
        return imageSlides;
    }
}
