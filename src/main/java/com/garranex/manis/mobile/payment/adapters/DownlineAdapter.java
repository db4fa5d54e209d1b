/*
 * Shows downline rows built from JSON objects, each with left, name and right text. The left and
 * right cells are shaded with the colour string held in activities_home.colorDefault and given
 * white text. A row whose JSON lacks a key is still returned, only partly filled.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownlineAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<JSONObject> rows;

    public DownlineAdapter(Context context, List<JSONObject> rows) {
        inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position, not the JSONObject, so callers index rows themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.rows_mlm_cek_downline_solusi212, null);

        TextView tvLeft = (TextView) row.findViewById(R.id.tvLeft);
        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        TextView tvRight = (TextView) row.findViewById(R.id.tvRight);

        try {
            // Each getString throws JSONException on a missing key, and the catch skips every
            // later step. For example, an object without "right" shows left and name text, but
            // neither side cell receives its colour.
            tvLeft.setText(rows.get(position).getString("left"));
            tvName.setText(rows.get(position).getString("name"));
            tvRight.setText(rows.get(position).getString("right"));

            // The shared static colour string is parsed on every row. Color.parseColor throws
            // IllegalArgumentException for an unparseable value, and this catch clause does not
            // handle that exception.
            tvLeft.setBackgroundColor(Color.parseColor(activities_home.colorDefault));
            tvLeft.setTextColor(Color.WHITE);

            tvRight.setBackgroundColor(Color.parseColor(activities_home.colorDefault));
            tvRight.setTextColor(Color.WHITE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return row;
    }

}
