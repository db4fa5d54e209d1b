/*
 * Lists kelurahan records, one row each, with the kelurahan name on top and the kecamatan,
 * kabupaten and provinsi below. Fonts come from the static condensedFont of activities_kelurahan.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_kelurahan;
import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONArray;
import org.json.JSONException;

public class KelurahanAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private JSONArray items;

    public KelurahanAdapter(Context context, JSONArray items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated fresh on every call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.rows_activities_kelurahan, null);

        TextView tvKelurahan = convertView.findViewById(R.id.tvKelurahan);
        TextView tvKecKabProv = convertView.findViewById(R.id.tvKecKabProv);

        try {
            tvKelurahan.setText(items.getJSONObject(position).getString("nama_kelurahan"));
            // All four names are read before setText is called. For example, kecamatan "A",
            // kabupaten "B" and provinsi "C" give "A, B - C".
            tvKecKabProv.setText(items.getJSONObject(position).getString("nama_kecamatan") + ", " + items.getJSONObject(position).getString("nama_kabupaten") + " - " + items.getJSONObject(position).getString("nama_provinsi"));
            tvKelurahan.setTypeface(activities_kelurahan.condensedFont);
            tvKecKabProv.setTypeface(activities_kelurahan.condensedFont);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return convertView;
    }
}
