/*
 * Adapts the list of category names, including its trailing "" filler entries, to single-title
 * rows. Filler rows are kept from responding to taps in two ways. On API 21 and later, getView
 * makes them clickable so the row view takes the touch itself, and below that, isEnabled reports
 * them disabled.
 */
package com.zalletix.bayoublufftennisclub;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpecialOffersAdapter extends BaseAdapter {
    private static final String TAG = "SpecialOffersAdapter";
    private Context mContext = null;
    private List<SpecialOffersItem> mSpecialOffersItemList;
    /**
     * The same list object that the activity fills and pads. Changes to its size appear after
     * notifyDataSetChanged.
     */
    private List<String> mCategories;

    public SpecialOffersAdapter(Context context, List<SpecialOffersItem> specialOffersItemList, List<String> categories) {
        mContext = context;
        mSpecialOffersItemList = specialOffersItemList;
        mCategories = categories;
    }

    @Override
    public int getCount() {
        // The count includes filler rows, so the list fills the screen.
        return mCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only their title and clickable state are set
        // below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.listview_row_only_title, parent, false);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.row_title);

        // show an empty title for rows titled "No Title"
        if (mCategories.get(position).equals("No Title")) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(mCategories.get(position));
        }

        // Recomputed for every row by scanning the whole category list.
        int numberNonEmptyRows = howManyNonEmptyRows();

        // this is to solve the problem of disabling the extra rows for sdk < 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Positions at or past the number of real categories are filler rows. For example,
            // with 4 categories, positions 4 and higher are made clickable.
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
        // Below API 21, the "" filler rows are reported disabled, so the list does not react to
        // them.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? true : !mCategories.get(position).isEmpty();
    }

    private String formatDateString(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");
        Date date = null;

        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as the feed gives it, since there is no date to format
            return dateString;
        }

        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
        return formatter1.format(date);
    }

    /**
     * Counts the leading non-empty entries and stops at the first "", where the filler rows begin.
     */
    private int howManyNonEmptyRows() {
        int count = 0;

        for (String category : mCategories) {
            if (category.equals("")) {
                break;
            } else {
                count += 1;
            }
        }

        return count;
    }
}
