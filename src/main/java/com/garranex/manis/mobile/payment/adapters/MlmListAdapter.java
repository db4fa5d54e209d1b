/*
 * Turns parallel title and value arrays into list rows using rows_helpers_mlm_list. A title of
 * "divider" marks a separator row, which is drawn as a coloured bar instead of text. The row count
 * comes from titles alone, so values must have at least as many entries, and an entry at a divider
 * position is ignored.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.bro.R;

public class MlmListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] titles;
    private String[] values;
    private boolean showDividers;


    public MlmListAdapter(Context context, String[] titles, String[] values, boolean showDividers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.values = values;
        this.showDividers = showDividers;
    }

    @Override
    public int getCount() {
        // Only titles sets the length, and values is indexed at the same positions.
        return titles.length;
    }

    @Override
    public Object getItem(final int position) {
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = inflater
                .inflate(R.layout.rows_helpers_mlm_list, null);

        LinearLayout linearItem = (LinearLayout) row.findViewById(R.id.linearItem);
        TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
        TextView tvValue = (TextView) row.findViewById(R.id.tvValue);


        // The null check lets a null title fall through to a plain row with empty text instead of
        // failing the string comparison.
        if(titles[position] != null && titles[position].equals("divider")) {

            tvTitle.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);

            TextView tvDivider = (TextView) row.findViewById(R.id.tvDivider);
            // The bar takes the colour string held statically in activities_home, so that string
            // must parse as a colour.
            tvDivider.setBackgroundColor(Color.parseColor(activities_home.colorDefault));
            tvDivider.setVisibility(View.VISIBLE);
        }else{

            // For titles {"Level", "divider"} and values {"3", ""}, row 0 shows "Level" and "3",
            // and row 1 shows only the bar.
            tvTitle.setText(titles[position]);
            tvValue.setText(values[position]);
        }

        return row;
    }
}
