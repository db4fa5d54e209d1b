/*
 * Lists sponsor member records from JSON objects, one inflated label/value card per object. Six
 * value cells are filled from the keys member_id, nama, hp, kota, tgl_gabung and paket. The
 * matching label cells are looked up but never written here, so they keep whatever text the layout
 * gives them.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SponsorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<JSONObject> rows;

    public SponsorAdapter(Context context, List<JSONObject> rows) {
        inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index instead of the JSONObject, the same as getItemId below.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated afresh for each row; convertView is not reused.
        View vv = inflater.inflate(R.layout.rows_mlm_member_sponsor, null);

        // These label views are found but not modified anywhere in this method.
        TextView tvKeyMemberID = (TextView) vv.findViewById(R.id.tvKeyMemberID);
        TextView tvKeyNama = (TextView) vv.findViewById(R.id.tvKeyNama);
        TextView tvKeyHP = (TextView) vv.findViewById(R.id.tvKeyHP);
        TextView tvKeyKota = (TextView) vv.findViewById(R.id.tvKeyKota);
        TextView tvKeyGabung = (TextView) vv.findViewById(R.id.tvKeyGabung);
        TextView tvKeyPaket = (TextView) vv.findViewById(R.id.tvKeyPaket);

        TextView tvValueMemberID = (TextView) vv.findViewById(R.id.tvValueMemberID);
        TextView tvValueNama = (TextView) vv.findViewById(R.id.tvValueNama);
        TextView tvValueHP = (TextView) vv.findViewById(R.id.tvValueHP);
        TextView tvValueKota = (TextView) vv.findViewById(R.id.tvValueKota);
        TextView tvValueGabung = (TextView) vv.findViewById(R.id.tvValueGabung);
        TextView tvValuePaket = (TextView) vv.findViewById(R.id.tvValuePaket);

        try {
            // The keys are read in order and the first missing one ends the block. For example, an
            // object without "hp" shows member ID and name, while HP, city, join date and package
            // stay at their layout defaults.
            tvValueMemberID.setText(rows.get(position).getString("member_id"));
            tvValueNama.setText(rows.get(position).getString("nama"));
            tvValueHP.setText(rows.get(position).getString("hp"));
            tvValueKota.setText(rows.get(position).getString("kota"));
            tvValueGabung.setText(rows.get(position).getString("tgl_gabung"));
            tvValuePaket.setText(rows.get(position).getString("paket"));
        } catch (JSONException e) {
            // The failure is only printed, and the partly filled view is still returned below.
            e.printStackTrace();
        }

        return vv;
    }

}
