/*
 * Lists airports from JSON objects, one row per object, showing "cityName, countryName" above
 * "code - name", with every even position shaded for striping.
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

import com.garranex.manis.mobile.payment.bro.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AirportListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<JSONObject> airports = null;

    public AirportListAdapter(Context context, List<JSONObject> data){
        inflater = LayoutInflater.from(context);
        airports = data;
    }

    @Override
    public int getCount() {
        return airports.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the airport object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because each row is freshly inflated, the shading set on even rows never carries over to
        // an odd row, so odd rows need no reset.
        View v                   = inflater.inflate(R.layout.rows_helpers_airports, null);
        LinearLayout linearAirport = (LinearLayout) v.findViewById(R.id.linearAirport);
        TextView tvCity          = (TextView) v.findViewById(R.id.tvCity);
        TextView tvCode          = (TextView) v.findViewById(R.id.tvCode);

        if(position % 2 == 0) linearAirport.setBackgroundColor(Color.parseColor("#F3F3F3"));

        // If a key is missing, the JSONException leaves the rest of this row's text unset, and the
        // row is still shown.
        try {
            tvCity.setText(airports.get(position).getString("cityName") + ", " + airports.get(position).getString("countryName"));
            tvCode.setText(airports.get(position).getString("code") + " - " + airports.get(position).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
