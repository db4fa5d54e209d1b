/*
 * Lists transaction history rows from a report object that holds a headers array and a rows array.
 * Each row shows code, status, MSISDN and date, and has a detail panel with one key/value line for
 * every header. A tap on the MSISDN opens or closes that panel. The showDetail flag opens every
 * panel from the start, and colours come from static fields of activities_mutasi.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.bro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MutasiAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private JSONObject report;
    /**
     * When true, every row's detail panel starts open; when false, it keeps the visibility set in
     * the layout.
     */
    private boolean showDetail;

    public MutasiAdapter(Context context, JSONObject report, boolean showDetail) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.report = report;
        this.showDetail = showDetail;
    }

    @Override
    public int getCount() {
        int length = 0;
        try {
            // A report without a rows array gives a count of 0, so the list shows as empty instead
            // of failing.
            length = report.getJSONArray("rows").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return length;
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

        convertView = inflater.inflate(R.layout.rows_activities_mutasi, null);

        TextView tvKode = convertView.findViewById(R.id.tvKode);
        TextView tvStatus = convertView.findViewById(R.id.tvStatus);
        TextView tvMsisdn = convertView.findViewById(R.id.tvMsisdn);
        TextView tvTanggal = convertView.findViewById(R.id.tvTanggal);
        final ImageView ivArrow = convertView.findViewById(R.id.ivArrow);
        final LinearLayout linearDetail = convertView.findViewById(R.id.linearDetail);

        try {
            final JSONArray headers = report.getJSONArray("headers");
            // Both arrays are read before any view is filled, so a report missing either one
            // leaves the whole row at its layout defaults.
            final JSONObject item = report.getJSONArray("rows").getJSONObject(position);
            tvKode.setText(item.getString("Kode"));
            tvStatus.setText(item.getString("Status"));
            tvMsisdn.setText(item.getString("Msisdn"));
            tvTanggal.setText(item.getString("Tanggal"));

            // toggles the detail rows
            tvMsisdn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle uses the panel's current visibility, so a panel opened by
                    // showDetail closes on the first tap.
                    if (linearDetail.getVisibility() == View.GONE) {
                        ivArrow.setImageResource(R.mipmap.icon_down);
                        linearDetail.setVisibility(View.VISIBLE);
                    } else {
                        ivArrow.setImageResource(R.mipmap.icon_right);
                        linearDetail.setVisibility(View.GONE);
                    }
                }
            });

            // one key/value row per header
            for (int i = 0; i < headers.length(); i++) {
                // The panel belongs to a freshly inflated row, so these lines are added once per
                // getView and never pile up.
                View view = LayoutInflater.from(context).inflate(R.layout.rows_rows_activities_mutasi, null);

                TextView tvKey = (TextView) view.findViewById(R.id.tvKey);
                TextView tvValue = (TextView) view.findViewById(R.id.tvValue);

                tvKey.setText(headers.getString(i));
                // Each header doubles as the key into the row. For example, a header "Status"
                // shows the row's "Status" value, and a header the row lacks ends the loop and
                // skips the colours and showDetail below.
                tvValue.setText(item.getString(headers.getString(i)));

                linearDetail.addView(view);
            }

            tvTanggal.setBackgroundColor(Color.parseColor(activities_mutasi.colorPressed));
            linearDetail.setBackgroundColor(Color.parseColor(activities_mutasi.colorDefault));

            if (showDetail) {
                linearDetail.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
