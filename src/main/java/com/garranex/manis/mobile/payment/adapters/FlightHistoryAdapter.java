/*
 * Binds a JSONArray of past flight bookings to list rows and hands a tapped row's JSONObject to
 * the ResultListener given at construction. getView reads each field by key from the object at
 * that position and fills one freshly inflated row. A JSONException stops filling at the failing
 * key, but the partly filled row is still returned. Prices and commission go through one shared
 * locale NumberFormat.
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

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.RequestManager;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightHistoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private NumberFormat formatter;
    /**
     * Held by reference, so getCount reads the current length of this same array on every call.
     */
    private JSONArray rows;
    private ResultListener listener;

    public FlightHistoryAdapter(Context context, JSONArray rows, ResultListener listener) {
        this.context = context;
        this.rows = rows;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // Uses the default-locale number format, so grouping follows the device; in a US locale
        // 1250000 formats as "1,250,000".
        formatter = NumberFormat.getNumberInstance();
    }

    @Override
    public int getCount() {
        return rows.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the JSON object; row data is read from rows inside
        // getView.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view argument is not used, so each call inflates a new row from the layout.
        View row = inflater.inflate(R.layout.rows_activities_pesawat_history, null);
        LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.linearRow);
        TextView airlineName = (TextView) row.findViewById(R.id.tvAirlineName);
        NetworkImageView airlineImage = (NetworkImageView) row.findViewById(R.id.nivAirline);
        TextView status = (TextView) row.findViewById(R.id.tvStatus);
        TextView time = (TextView) row.findViewById(R.id.tvAirlineTime);
        TextView price = (TextView) row.findViewById(R.id.tvAirlinePrice);
        TextView transit = (TextView) row.findViewById(R.id.tvAirlineTransit);

        TextView fee = (TextView) row.findViewById(R.id.tvFee);
        TextView expiredDate = (TextView) row.findViewById(R.id.tvExpiredDate);

        try {
            final JSONObject flight = rows.getJSONObject(i);
            // Alternating shading by position: 0, 2, 4 get white and 1, 3, 5 get #F0F0F0.
            if(i % 2 == 0) rowLayout.setBackgroundColor(Color.WHITE);
            else rowLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));

            airlineName.setText(flight.getString("AirlineName"));
            airlineImage.setImageUrl(flight.getString("AirlineImageUrl"), RequestManager.getInstance(context).getImageLoader());
            status.setText(flight.getString("status"));

            // The status text is lowercased before the compare, so "Sukses" and "SUKSES" both take
            // the first colour; any value other than the two listed gets the third.
            if(flight.getString("status").toLowerCase().equals("sukses")) status.setBackgroundColor(Color.parseColor("#00A85A"));
            else if(flight.getString("status").toLowerCase().equals("belum dibayar")) status.setBackgroundColor(Color.parseColor("#BA1C1D"));
            else status.setBackgroundColor(Color.parseColor("#606062"));

            time.setText(flight.getString("DepartTime") + " - " + flight.getString("ArriveTime"));
            // harga arrives as a string and is parsed to a double before formatting, e.g.
            // "1250000" becomes "Rp. 1,250,000/" in a US locale.
            price.setText("Rp. " + formatter.format(Double.valueOf(flight.getString("harga"))) + "/");
            // seq "0" shows the label Langsung; any other value is shown with a suffix, e.g. "2"
            // becomes "2x Transit".
            if(flight.getString("seq").equals("0")) transit.setText("Langsung");
            else transit.setText(flight.getString("seq") + "x Transit");

            fee.setText("Potensi komisi Rp. "+formatter.format(Double.valueOf(flight.getString("komisi"))));
            expiredDate.setText("Tiket kadaluarsa sampai "+flight.getString("expired_date"));

            // flight is final, so each row's listener keeps its own object and reports that row's
            // booking regardless of later getView calls.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResult(flight);
                }
            });
        } catch (JSONException e) {
            // Views after the failing key keep their layout defaults, and the click listener is
            // not attached when the failure comes before it.
            e.printStackTrace();
        }
        return row;
    }
}
