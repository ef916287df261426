/*
 * Adapts a list of PhotoGallery objects into single-title list rows. Rows titled "No Title" act as
 * placeholders and are shown with empty text. The adapter keeps the caller's list instance, so the
 * caller's edits show after notifyDataSetChanged. Before Lollipop, placeholders are switched off
 * through isEnabled. From Lollipop on, every row is enabled, and rows after the first placeholder
 * are made clickable so that they take their own clicks.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class PhotoGalleryAdapter extends BaseAdapter {
    private static final String TAG = "PhotoGalleryAdapter";

    private Context mContext = null;
    private List<PhotoGallery> mPhotoGalleries;

    public PhotoGalleryAdapter(Context context, List<PhotoGallery> photoGalleries) {
        mContext = context;
        mPhotoGalleries = photoGalleries;
    }

    @Override
    public int getCount() {
        return mPhotoGalleries.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotoGalleries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        PhotoGallery item = mPhotoGalleries.get(position);

        // Only inflates when there is no recycled row to reuse.
        if (convertview == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertview = mInflater.inflate(R.layout.listview_row_only_title, parent, false);
        }

        TextView titleTextView = (TextView) convertview.findViewById(R.id.row_title);

        if (item.getTitle().equals("No Title")) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(item.getTitle());
        }

        // Recounted on every getView call. Example: [A, B, No Title, No Title] gives 2, so
        // positions 2 and 3 are set clickable while 0 and 1 are left to the ListView's item click.
        int numberNonEmptyRows = howManyNonEmptyRows();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Not doing anything
        } else {
            if (position > numberNonEmptyRows -1) {
                convertview.setClickable(true);
            } else {
                convertview.setClickable(false);
            }
        }

        return convertview;
    }

    @Override
    public boolean isEnabled(int position) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return !mPhotoGalleries.get(position).getTitle().equals("No Title");
        } else {
            return true;
        }
    }

    /**
     * Stops at the first placeholder, so a titled item after a placeholder is not counted; for [A,
     * No Title, C] the result is 1.
     */
    private int howManyNonEmptyRows() {
        // Iterate through the photo gallery list till we reach one that has
        // title of 'No Title'. This is a blank placeholder row
        int count = 0;
        for (PhotoGallery gallery : mPhotoGalleries) {
            if (gallery.getTitle().equals("No Title")) {
                break;
            } else {
                count++;
            }
        }
        return count;
    }
}
