/*
 * Shows parallel title and value arrays as rows of the rows_mlm_cek_downline layout, with every
 * value drawn as white text on the app's default colour. Rows count follows titles, so values must
 * be at least as long. For titles {"Package"} and values {"Gold"}, the list has one row with
 * "Gold" on the coloured cell.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.bro.R;

public class PackageSummaryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] titles;
    private String[] values;


    public PackageSummaryAdapter(Context context, String[] titles, String[] values) {
        inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.values = values;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
    @Override
    public Object getItem(final int position) {
        // Returns the position rather than the pair.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new view is inflated on each call, and convertView is not reused.
        View row = inflater
                .inflate(R.layout.rows_mlm_cek_downline, null);

        TextView tvTitle = (TextView) row.findViewById(R.id.tvTitle);
        TextView tvValue = (TextView) row.findViewById(R.id.tvValue);

        tvTitle.setText(titles[position]);
        tvValue.setText(values[position]);

        // Color.parseColor throws on a null or malformed activities_home.colorDefault.
        tvValue.setBackgroundColor(Color.parseColor(activities_home.colorDefault));
        tvValue.setTextColor(Color.WHITE);

        return row;
    }
}
