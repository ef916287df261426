/*
 * Adapts the offer list, including its filler items, to rows that show a title and a distance. A
 * title of "No Title" or miles of "No Miles" show as blank. The first item titled "No Title" marks
 * where filler rows begin. Those rows are kept from responding to taps by being made clickable on
 * API 21 and later, or by being reported disabled below it.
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

public class SpecialOffersCategoryEntriesAdapter extends BaseAdapter {
    private static final String TAG = "CategoryEntriesAdapter";
    private Context mContext = null;
    /**
     * The same list object the activity pads after layout.
     */
    private List<SpecialOffersItem> mSpecialOffersItemList;

    public SpecialOffersCategoryEntriesAdapter(Context context, List<SpecialOffersItem> specialOffersItemList) {
        mContext = context;
        mSpecialOffersItemList = specialOffersItemList;
    }

    @Override
    public int getCount() {
        return mSpecialOffersItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSpecialOffersItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_row, parent, false);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.row_title);

        // show an empty title for rows titled "No Title"
        if (mSpecialOffersItemList.get(position).getTitle().equals("No Title")) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(mSpecialOffersItemList.get(position).getTitle());
        }

        TextView milesTextView = (TextView) convertView.findViewById(R.id.row_date);

        if (mSpecialOffersItemList.get(position).getMiles().equals("No Miles")) {
            milesTextView.setText("");
        } else {
            // The miles value is shown with a suffix, for example "12" becomes "12 miles away".
            milesTextView.setText(mSpecialOffersItemList.get(position).getMiles() + " miles away");
        }

        // Recomputed for every row by scanning the list up to the first filler item.
        int numberNonEmptyRows = howManyNonEmptyRows();

        // this is to solve the problem of disabling the extra rows for sdk < 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For example, with 3 real offers, positions 3 and higher are made clickable so their
            // taps do not reach the list's item click listener.
            if (position > (numberNonEmptyRows - 1)) {
                convertView.setClickable(true);
            } else {
                convertView.setClickable(false);
            }
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Below API 21, rows titled "No Title" are reported disabled.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? true : !mSpecialOffersItemList.get(position).getTitle().equals("No Title");
    }

    /**
     * Counts the items before the first one titled "No Title". getView treats everything from that
     * item onward as filler.
     */
    private int howManyNonEmptyRows() {
        int count = 0;

        for (SpecialOffersItem item : mSpecialOffersItemList) {
            if (item.getTitle().equals("No Title")) {
                break;
            } else {
                count += 1;
            }
        }

        return count;
    }
}
