/*
 * Turns the photo gallery JSON from the URL resource into PhotoGallery objects. JSONParser
 * provides the object, and each element of its "data" array becomes one item with title, dates and
 * URL. PhotosActivity calls parse from a background task.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoGalleryFetchr extends ContextWrapper {
    public static final String TAG = "PhotoGalleryFetchr";

    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";

    public PhotoGalleryFetchr(Context base) {
        super(base);
    }

    public List<PhotoGallery> parse() {
        List<PhotoGallery> photoGalleries = new ArrayList<PhotoGallery>();

        JSONParser jParser = new JSONParser();

        JSONObject jsonObj = jParser.getJSONFromUrl(getResources().getString(R.string.url_photo_galleries));

        try {
            JSONArray photoGalleriesJsoArray = jsonObj.getJSONArray("data");

            for (int i = 0; i < photoGalleriesJsoArray.length(); i++) {
                JSONObject aPhotoGallery = photoGalleriesJsoArray.getJSONObject(i);
                PhotoGallery item = new PhotoGallery();
                item.setTitle(aPhotoGallery.get("title").toString());
                item.setDateCreated(aPhotoGallery.get("dateCreated").toString());
                item.setDateUpdated(aPhotoGallery.get("dateUpdated").toString());
                String urlStr =  aPhotoGallery.get("url").toString().replaceAll("\\\\", "");

                item.setUrl(urlStr);

                photoGalleries.add(item);
            }
        }
        catch (JSONException e) {
            // JSONObject.get throws for a missing key, so the list returned holds only the
            // elements parsed before the failing one.
            e.printStackTrace();
        }

        return photoGalleries;
    }

}
