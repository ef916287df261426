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

/**
 * Rows titled "No Title" are treated as filler. They are shown blank and made not to respond to
 * clicks.
 */
public class SummerCampsAdapter extends BaseAdapter {

    private static final String TAG = "SummerCampsAdapter";

    /** Represents the current context */
    private Context mContext = null;

    /** Represents the summer camp item list */
    private List<SummerCampItem> mSummerCampItemList;

    /**
     * Constructor
     *
     * @param summerCampItemList Specifies the items in the list
     * @param context The current context
     */
    public SummerCampsAdapter(Context context, List<SummerCampItem> summerCampItemList) {
        mContext = context;
        mSummerCampItemList = summerCampItemList;
    }

    /**
     * Gets the number of items in the SummerCampItem list
     *
     * @return The number of items in the SummerCampItem list
     */
    @Override
    public int getCount() {
        return mSummerCampItemList.size();
    }

    /**
     * Gets the SummerCampItem object at the given index
     *
     * @param position The location of the item in the list
     * @return The SummerCampItem object at the given index
     */
    @Override
    public Object getItem(int position) {
        return mSummerCampItemList.get(position);
    }

    /**
     * Gets the row id of the SummerCampItem object at the given index
     *
     * @param position The position of the item whose id is being requested
     * @return The row id of the specified object as an integer
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Gets the View to display the data at the specified position
     *
     * @param position - The position of the item within the adapter's data set of the item whose view we want
     * @param convertView - The old view to reuse, if possible
     * @param parent - The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        SummerCampItem summerCampItem = mSummerCampItemList.get(position);

        // Check if an existing view is being recycled, if not, then inflate the view
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_row, parent, false);
        }

        // Get a reference to the title TextView
        TextView titleTextView = (TextView) convertView.findViewById(R.id.row_title);
        // A "No Title" title marks a filler row.
        if (summerCampItem.getTitle().equals("No Title")) {
            titleTextView.setText("");

        } else {
            titleTextView.setText(summerCampItem.getTitle());
        }

        // Get a reference to the date TextView
        TextView dateTextView = (TextView) convertView.findViewById(R.id.row_date);

        // Only show the dates when both are present
        if (!summerCampItem.getStartDate().equals("No Date") && !summerCampItem.getEndDate().equals("No Date")) {

            // Dates arrive as yyyy-MM-dd'T'HH:mm:ss with an offset and are shown as MM/dd/yyyy.
            String newStartDate = formatDateString(summerCampItem.getStartDate());
            String newEndDate = formatDateString(summerCampItem.getEndDate());

            dateTextView.setText(newStartDate + " - " + newEndDate);

        } else {
            dateTextView.setText("");
        }

        // Rows at or after this index count as filler. Example: with 3 real rows, positions 3 and
        // up.
        int numberNonEmptyRows = howManyNonEmptyRows();

        // Make empty rows consume clicks on Lollipop and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and higher, a clickable row view consumes the touch, so the ListView
            // item click listener does not fire for that row.
            if (position > ((numberNonEmptyRows - 1))) {
                convertView.setClickable(true);
            } else {
                convertView.setClickable(false);
            }
        }

        return convertView;
    }

    /**
     * Determines whether the list item at the given position is enabled
     *
     * @return True if the item is enabled, false otherwise
     */
    @Override
    public boolean isEnabled(int position) {
        // Ensuring empty list items are not clickable on pre-lollipop devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, filler rows are disabled instead, which also blocks item clicks.
            if (mSummerCampItemList.get(position).getTitle().equals("No Title")) {
                return false;
            } else {
                return true;
            }
        }

        return true;
    }

    /**
     * The result is in the device's default time zone. Example: 23:30 at offset -05:00 shows as
     * the following date on a device set to UTC.
     */
    private String formatDateString(String rawDate) {

        String strDate = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");

        Date date = null;
        try {
            date = formatter.parse(rawDate);

        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as the feed gives it, since there is no date to format
            return rawDate;
        }

        formatter = new SimpleDateFormat("MM/dd/yyyy");
        strDate = formatter.format(date);

        return strDate;
    }

    /**
     * Counts leading items up to the first "No Title". This relies on filler rows coming after all
     * real rows, so a server item with that exact title would cut the count short.
     */
    private int howManyNonEmptyRows() {

        int count = 0;

        for (SummerCampItem summerCampItem : mSummerCampItemList) {
            if (summerCampItem.getTitle().equals("No Title")) {
                break;
            }

            count++;
        }

        return count;
    }
}
