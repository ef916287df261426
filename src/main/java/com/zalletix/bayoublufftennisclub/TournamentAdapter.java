/*
 * Turns the tournament list shared with TournamentActivity into rows that show a title and a
 * formatted date range. A title of "No Title" marks a blank filler row, which shows empty text.
 * Clicks on filler rows are blocked in one of two ways, depending on the API level: from API 21
 * the row view is made clickable, and below that the row is disabled.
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

public class TournamentAdapter extends BaseAdapter {
    private static final String TAG = "TournamentAdapter";
    private Context mContext = null;

    /**
     * This is the activity's own list object. Changes to it appear only after
     * notifyDataSetChanged.
     */
    private List<TournamentItem> mTournamentItemList;


    public TournamentAdapter(Context context, List<TournamentItem> tournamentItemList) {
        mContext = context;
        mTournamentItemList = tournamentItemList;
    }

    @Override
    public int getCount() {
        return mTournamentItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTournamentItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TournamentItem item = mTournamentItemList.get(position);
        // A recycled row is reused as it is, so every field below is set or cleared on each call.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.listview_row, parent, false);
        }
        TextView titleTextView = (TextView) convertView.findViewById(R.id.row_title);
        if (item.getTitle().equals("No Title")) {
            titleTextView.setText("");
        } else {
            titleTextView.setText(item.getTitle());
        }

        TextView dateTextView = (TextView)
                convertView.findViewById(R.id.row_date);
        // A range is shown only when both dates are present. For example, two feed date-times
        // become "start - end" in MM/dd/yyyy form.
        if ((!item.getStartDate().equals("No Date")) && (!item.getEndDate().equals("No Date"))) {
            String newStartDate = formatDateString(item.getStartDate());
            String newEndDate = formatDateString(item.getEndDate());
            dateTextView.setText(newStartDate + " - " + newEndDate);
        } else {
            // clear any date left over from a recycled row
            dateTextView.setText("");
        }

        // Filler rows follow the content rows. For example, with 3 content rows, positions 3 and
        // above are fillers. This recount runs on every getView call.
        int numberNonEmptyRows = howManyNonEmptyRows();
        // on devices api level 21 and above
        // empty rows are made clickable so they swallow the click
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (position > numberNonEmptyRows - 1)) {
            convertView.setClickable(true);
        } else {
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // each row with content can be clicked on
        // for API 20 and below need make rows with content clickable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return true;
        } else {
            // Below API 21, filler rows are disabled, so taps on them never reach the item click
            // listener.
            return (!mTournamentItemList.get(position).getTitle().equals("No Title"));
        }
    }

    /**
     * Parses the feed's date-time with the pattern above and rewrites it as MM/dd/yyyy. If parsing
     * fails, it returns the input unchanged.
     */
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
        String newDate = formatter1.format(date);
        return newDate;
    }

    /**
     * Stops at the first "No Title" item, so it counts only the content rows that come before the
     * fillers.
     */
    private int howManyNonEmptyRows() {
        int count = 0;
        for (TournamentItem tournamentItem : mTournamentItemList) {
            if (tournamentItem.getTitle().equals("No Title")) {
                break;
            }
            count++;
        }
        return count;
    }
}
