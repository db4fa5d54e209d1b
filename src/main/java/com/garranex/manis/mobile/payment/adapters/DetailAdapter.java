/*
 * Renders a JSON array of objects with key and value fields as a two-column list. It uses the
 * condensed font held statically by activities_transfer_saldo_rmw and shades even rows. Each call
 * to getView inflates a fresh rows_helpers_detail view and fills it from the object at that
 * position.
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

import com.garranex.manis.mobile.payment.activities.activities_transfer_saldo_rmw;
import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private JSONArray rows;


    public DetailAdapter(Context context, JSONArray rows) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position, not the JSON object.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View vi = inflater
                .inflate(R.layout.rows_helpers_detail, null);

        TextView tvKey = (TextView) vi.findViewById(R.id.tvKey);
        TextView tvValue = (TextView) vi.findViewById(R.id.tvValue);

        LinearLayout ll = (LinearLayout) vi.findViewById(R.id.linearBG);

        try {
            // If this object or either string is missing, the exception skips the rest, so the row
            // comes back with blank text and no shading.
            JSONObject row = rows.getJSONObject(position);
            tvKey.setText(row.getString("key"));
            tvValue.setText(row.getString("value"));

            // The font is read from a static field at bind time, so it must be set before the list
            // first draws.
            tvKey.setTypeface(activities_transfer_saldo_rmw.condensedFont);
            tvValue.setTypeface(activities_transfer_saldo_rmw.condensedFont);

            // Positions 0, 2, 4 and so on get the light background.
            if (position % 2 == 0) {
                ll.setBackgroundColor(Color.parseColor("#F9F9F9"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vi;
    }
}
