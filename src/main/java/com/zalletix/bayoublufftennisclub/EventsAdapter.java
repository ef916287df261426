/*
 * Backs the events list view with one row per EventItem, showing its title and its start date as
 * month/day/year, with blanks for the "No Title" and "No Date" placeholders. It holds the very
 * list EventsActivity owns, so the filler rows and fetched items the activity adds appear once it
 * calls notifyDataSetChanged. Rows after the leading run of titled items do not trigger the list's
 * item click. getView marks them clickable on Lollipop and later, and isEnabled disables "No
 * Title" items before that.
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

public class EventsAdapter extends BaseAdapter {

    private static final String TAG = "EventsAdapter";
    private Context mContext = null;
    private List<EventItem> mEventItems;

    public EventsAdapter(Context context, List<EventItem> eventItemList) {
        mContext = context;
        mEventItems = eventItemList;
    }

    @Override
    public int getCount() {
        return mEventItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mEventItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EventItem eventItemEntry = mEventItems.get(position);

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.listview_row, parent, false);
        }

        TextView titleTextView = (TextView)convertView.findViewById(R.id.row_title);
        // Cleared rather than skipped, since a recycled row view would otherwise keep an earlier
        // event's title.
        if (eventItemEntry.getTitle().equals("No Title")){
            titleTextView.setText("");
        }
        else{
            titleTextView.setText(eventItemEntry.getTitle());
        }

        // Only events with a real start date are formatted; "No Date" entries get an empty date.
        if (!eventItemEntry.getStartDate().equals("No Date")) {
            TextView dateTextView = (TextView)convertView.findViewById(R.id.row_date);
            String newDate = formatDateString(eventItemEntry.getStartDate());
            dateTextView.setText(newDate);
        } else {
            ((TextView)convertView.findViewById(R.id.row_date)).setText("");
        }

        // Example: three events followed by two filler rows give 3. Positions 3 and 4 then become
        // clickable, which keeps their taps from the list's item click listener that would
        // otherwise open EventEntryActivity.
        int numberNonEmptyRows = howManyNonEmptyRows();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (position > numberNonEmptyRows - 1) {
                convertView.setClickable(true);
            } else {
                convertView.setClickable(false);
            }
        }

        return convertView;
    }

    // Use this method for devices below Lollipop
    @Override
    public boolean isEnabled(int position) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return !mEventItems.get(position).getTitle().equals("No Title");
        }

        return true;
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

        SimpleDateFormat outputFormatter = new SimpleDateFormat("MM/dd/yyyy"); // format output
        return outputFormatter.format(date);
    }

    /**
     * Stops at the first "No Title" item, so only the leading run of titled events is counted.
     */
    private int howManyNonEmptyRows() {

        int count = 0;
        for (EventItem eventItem : mEventItems) {
            if (eventItem.getTitle().equals("No Title"))
                break;
            count++;
        }
        return count;
    }
}
