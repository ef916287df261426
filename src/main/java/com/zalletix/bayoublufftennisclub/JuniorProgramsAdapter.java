/*
 * Feeds the junior programs list: each row shows an item's title and its start date as
 * month/day/year, or blanks where the item holds the placeholder "No Title" or "No Date". Filler
 * items titled "No Title" pad the list to the screen height, and the adapter keeps them from
 * acting like real rows. Before Lollipop, isEnabled disables them; from Lollipop on, getView makes
 * their views clickable instead. The list is held by reference, so the activity's changes to it
 * show after notifyDataSetChanged.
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

public class JuniorProgramsAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<JuniorProgramItem> mJuniorProgramItems;
    private static final String TAG = "JuniorProgramsAdapter";

    public JuniorProgramsAdapter(Context context, List<JuniorProgramItem> juniorProgramItems) {
        mContext = context;
        mJuniorProgramItems = juniorProgramItems;
    }

    @Override
    public int getCount() {
        return mJuniorProgramItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mJuniorProgramItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JuniorProgramItem item = mJuniorProgramItems.get(position);

        // Recycled views keep their old contents, so the code below sets both texts and the
        // clickable flag on every call, which keeps an earlier row's values from showing.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.listview_row, parent, false);
        }

        TextView titleTextView = (TextView) convertView.findViewById(R.id.row_title);

        if (item.getTitle().equals("No Title")) {
            titleTextView.setText("");
        }
        else {
            titleTextView.setText(item.getTitle());
        }

        if (!item.getStartDate().equals("No Date")) {
            TextView dateTextView = (TextView) convertView.findViewById(R.id.row_date);
            String newDate = formatDateString(item.getStartDate());
            dateTextView.setText(newDate);
        } else {
            ((TextView) convertView.findViewById(R.id.row_date)).setText("");
        }

        int numberNonEmptyRows = howManyNonEmptyRows();

        // Rows after the leading run of real items count as filler. For example, titles A, B, No
        // Title, No Title give a count of 2, so positions 2 and 3 become clickable. A clickable
        // row view takes the touch itself instead of passing it to the list's item click.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && position > numberNonEmptyRows-1)
        {
            convertView.setClickable(true);

        } else {
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            return !mJuniorProgramItems.get(position).getTitle().equals("No Title");
        }
        else
        {
            return true;
        }
    }

    private String formatDateString(String param) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZZ");
        Date date = null;
        try {
            date = formatter.parse(param);
        } catch (ParseException e) {
            e.printStackTrace();
            // Shown as the feed gives it, since there is no date to format
            return param;
        }
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
        return formatter1.format(date);
    }

    /**
     * Counts items from the start up to the first "No Title", so a real item that comes after a
     * filler item is not counted.
     */
    private int howManyNonEmptyRows()
    {
        int count = 0;
        for(JuniorProgramItem juniorProgramItem : mJuniorProgramItems)
        {
            if(juniorProgramItem.getTitle().equals("No Title"))
            {
                break;
            }

            count += 1;
        }
        return count;
    }
}
