/*
 * Feeds a list view with one listview_row per DailyNewsItem, showing the title and the date as
 * month/day/year, and blanks for the "No Title" and "No Date" placeholders. Rows after the leading
 * run of titled items do not fire the list's item click. On Lollipop and later, getView makes
 * those row views clickable so they take the tap themselves; before that, isEnabled disables each
 * "No Title" item.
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

public class DailyNewsAdapter extends BaseAdapter {

    private static final String TAG = "DailyNewsAdapter";
    private Context mContext = null;
    private List<DailyNewsItem> mDailyNewsItemList;

    public DailyNewsAdapter(Context context, List<DailyNewsItem> listDailyNews) {
        mContext = context;
        mDailyNewsItemList = listDailyNews;
    }

    @Override
    public int getCount() {
        return mDailyNewsItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDailyNewsItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DailyNewsItem newsItemEntry = mDailyNewsItemList.get(position);

        // Inflate the row layout if no view is being recycled
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.listview_row, parent, false);
        }

        TextView titleTextView = (TextView)convertView.findViewById(R.id.row_title);
        // A placeholder title is cleared explicitly, since a recycled row view would otherwise
        // keep the previous row's text.
        if (newsItemEntry.getTitle().equals("No Title")){
            titleTextView.setText("");
        }
        else{
            titleTextView.setText(newsItemEntry.getTitle());
        }

        // Only items with a real date are formatted; "No Date" items get an empty date.
        if (!newsItemEntry.getDate().equals("No Date")) {
            TextView dateTextView = (TextView)convertView.findViewById(R.id.row_date);
            String newDate = formatDateString(newsItemEntry.getDate());
            dateTextView.setText(newDate);
        } else {
            ((TextView)convertView.findViewById(R.id.row_date)).setText("");
        }

        // Recounted for every row drawn. Example: titles A, B, "No Title", "No Title" give 2, so
        // positions 2 and 3 become clickable and 0 and 1 do not.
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

    @Override
    public boolean isEnabled(int position) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return !mDailyNewsItemList.get(position).getTitle().equals("No Title");
        }

        return true;
    }

    private String formatDateString(String dateString) {

        // Parses a timestamp with a trailing zone offset, then writes the instant in the device's
        // default time zone. The day shown can therefore differ from the feed's day near midnight.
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
     * Counts only up to the first "No Title" item, so a titled item after a placeholder is not
     * counted.
     */
    private int howManyNonEmptyRows() {

        int count = 0;
        for (DailyNewsItem newsItem : mDailyNewsItemList) {
            if (newsItem.getTitle().equals("No Title"))
                break;
            count++;
        }
        return count;
    }
}
