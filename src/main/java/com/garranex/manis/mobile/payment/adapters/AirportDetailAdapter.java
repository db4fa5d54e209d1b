/*
 * Shows one row per flight segment, taken from a JSON object with the keys AirlineName, Number,
 * Origin, Destination, DepartDate, DepartTime, ArriveDate and ArriveTime. getView inflates a fresh
 * row on every call and fills it from that object. Airport names and cities come from the
 * airportNames map, keyed by the airport code plus "Name" or "City". The plane icons and the
 * duration label are tinted with the color string. getDurationText builds the duration label from
 * the departure and arrival times of the same segment.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.bro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AirportDetailAdapter extends BaseAdapter{

    private Context                 context         = null;
    private LayoutInflater          inflater        = null;
    private List<JSONObject>        items           = null;
    /**
     * Keys are an airport code joined to a suffix, for example "CGKName" and "CGKCity", as built
     * in getView.
     */
    private HashMap<String, String> airportNames    = null;
    /**
     * Parsed with Color.parseColor on every getView call, so it must be a string that method
     * accepts, such as "#RRGGBB"; a bad value throws IllegalArgumentException, which getView's
     * JSONException catch does not handle.
     */
    private String                  color           = null;

    public AirportDetailAdapter(Context context, List<JSONObject> items, HashMap<String, String> airportNames, String color){
        this.context       = context;
        this.items         = items;
        this.airportNames  = airportNames;
        this.color         = color;
        inflater           = LayoutInflater.from(context);
    }

    /**
     * Sets a calendar to the arrival date and time, then subtracts the departure hour and minute,
     * and formats what is left as hours and minutes; for example, 08:15 to 10:45 gives 10:45 - 8h
     * = 02:45, then - 15m = 02:30, so the result is "Durasi 02 jam, 30 menit".
     */
    private String getDurationText(int position) throws JSONException {
        Calendar calendar               = Calendar.getInstance();
        // Dates are split on "-" as year, month, day and times on ":" as hour, minute; a
        // non-numeric part throws NumberFormatException, which is not a JSONException and so
        // passes out of getView.
        String []departDate             = items.get(position).getString("DepartDate").split("\\-");
        String []departTime             = items.get(position).getString("DepartTime").split("\\:");
        String []arriveDate             = items.get(position).getString("ArriveDate").split("\\-");
        String []arriveTime             = items.get(position).getString("ArriveTime").split("\\:");

        // Only hour and minute are read after the subtraction, so the date fields serve only as a
        // base day that the calendar can borrow from; the departure date is never used.
        calendar.set(Integer.valueOf(arriveDate[0]), Integer.valueOf(arriveDate[1]), Integer.valueOf(arriveDate[2]),
                     Integer.valueOf(arriveTime[0]), Integer.valueOf(arriveTime[1]));

        // Subtracting through add() lets the calendar roll back past midnight; an overnight flight
        // from 22:00 to 01:30 becomes 01:30 - 22h = 03:30 on the previous day, giving "03 jam, 30
        // menit". Whole days of a longer gap are not shown.
        calendar.add(Calendar.HOUR_OF_DAY, -Integer.valueOf(departTime[0]));
        calendar.add(Calendar.MINUTE, -Integer.valueOf(departTime[1]));

        // The "dd" part (parts[0]) is formatted but not shown, so only hours and minutes reach the
        // text.
        String []parts = new SimpleDateFormat("dd#HH#mm").format(calendar.getTime()).split("\\#");
        String finalResult = "Durasi " + parts[1] + " jam, " + parts[2] + " menit";
        // Drops the minutes when they are zero: 08:00 to 10:00 yields "Durasi 02 jam".
        finalResult = finalResult.replace(", 00 menit", "");
        return finalResult;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the JSON object at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated each time and convertView is not reused.
        View v                   = inflater.inflate(R.layout.rows_activities_airport_detail, null);
        TextView tvAirlineName   = (TextView) v.findViewById(R.id.tvAirlineName);
        TextView tvAirlineNumber = (TextView) v.findViewById(R.id.tvAirlineNumber);
        TextView tvOriginCode    = (TextView) v.findViewById(R.id.tvOriginCode);
        TextView tvOriginName    = (TextView) v.findViewById(R.id.tvOriginName);
        TextView tvOriginTime    = (TextView) v.findViewById(R.id.tvOriginTime);
        TextView tvOriginAirport = (TextView) v.findViewById(R.id.tvOriginAirport);
        TextView tvDuration      = (TextView) v.findViewById(R.id.tvDuration);
        TextView tvDestinationCode    = (TextView) v.findViewById(R.id.tvDestinationCode);
        TextView tvDestinationName    = (TextView) v.findViewById(R.id.tvDestinationName);
        TextView tvDestinationTime    = (TextView) v.findViewById(R.id.tvDestinationTime);
        TextView tvDestinationAirport = (TextView) v.findViewById(R.id.tvDestinationAirport);
        ImageView ivPlaneUp      = (ImageView) v.findViewById(R.id.ivPlaneUp);
        ImageView ivPlaneDown    = (ImageView) v.findViewById(R.id.ivPlaneDown);

        // A missing key throws JSONException partway through; the fields set before it keep their
        // text, the rest stay as inflated, and the row is still returned.
        try {
            tvAirlineName.setText(items.get(position).getString("AirlineName"));
            tvAirlineNumber.setText(items.get(position).getString("Number"));
            tvOriginCode.setText(items.get(position).getString("Origin"));
            tvOriginName.setText(airportNames.get(items.get(position).getString("Origin") + "Name"));
            tvOriginTime.setText(items.get(position).getString("DepartTime") + " " + items.get(position).getString("DepartDate"));
            tvOriginAirport.setText(airportNames.get(items.get(position).getString("Origin") + "City"));
            tvDuration.setText(getDurationText(position));
            tvDestinationCode.setText(items.get(position).getString("Destination"));
            tvDestinationName.setText(airportNames.get(items.get(position).getString("Destination") + "Name"));
            tvDestinationTime.setText(items.get(position).getString("ArriveTime") + " " + items.get(position).getString("ArriveDate"));
            tvDestinationAirport.setText(airportNames.get(items.get(position).getString("Destination") + "City"));
            ivPlaneUp.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            ivPlaneDown.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
            tvDuration.setBackgroundColor(Color.parseColor(color));
            tvDuration.setTextColor(Color.WHITE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return v;
    }
}
