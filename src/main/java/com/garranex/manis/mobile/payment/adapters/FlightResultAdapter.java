/*
 * Shows flight search results and starts a booking for the row the user taps. A row tap stores the
 * airline image URL and flight number in sessionStore, flattens the item's Data2 into '#'-joined
 * strings with one value per flight segment, and passes them to submitBooking. submitBooking
 * builds one JSON request, saves it in sessionStore and posts it through the activity's
 * requestSender with this adapter as both the success and error listener. onResponse opens the
 * step-3 activity with the raw response when status is "1" and shows a message dialog when it is
 * "0". The loading dialog opened in submitBooking is dismissed first in either callback. Tapping
 * the detail label instead opens Airport_Detail with the item's Data.
 */
package com.garranex.manis.mobile.payment.adapters;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.activities.Airport_Detail;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_2;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_3;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.RequestManager;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles clicks for every row and every booking response, so the row position
 * travels in view tags rather than in per-row listeners.
 */
public class FlightResultAdapter extends BaseAdapter implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    /**
     * The owning activity supplies the typeface, the loading and message dialogs, requestSender
     * and departureDate used below.
     */
    private activities_pesawat_step_2 activity;
    private LayoutInflater inflater = null;
    private NumberFormat formatter = NumberFormat.getNumberInstance();
    private List<JSONObject> items;

    public FlightResultAdapter(activities_pesawat_step_2 activity, List<JSONObject> items) {
        this.activity = activity;
        this.items = items;

        // Built from the application context, not the activity.
        inflater = LayoutInflater.from(activity.getApplicationContext());

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = inflater.inflate(R.layout.rows_fragments_pesawat_1, null);

        LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.linearRow);
        NetworkImageView image = (NetworkImageView) row.findViewById(R.id.imgAirline);
        TextView name = (TextView) row.findViewById(R.id.tvAirlineName);
        TextView time = (TextView) row.findViewById(R.id.tvAirlineTime);
        TextView price = (TextView) row.findViewById(R.id.tvAirlinePrice);
        TextView transit = (TextView) row.findViewById(R.id.tvAirlineTransit);
        TextView fee = (TextView) row.findViewById(R.id.tvFee);
        TextView airlineDetail = (TextView) row.findViewById(R.id.tvAirlineDetail);
        TextView booking = (TextView) row.findViewById(R.id.tvBooking);

        // Both rowLayout and airlineDetail carry the position as their tag; onClick turns the tag
        // back into an index into items.
        rowLayout.setTag(i);
        if(i % 2 == 0) {
            rowLayout.setBackgroundColor(Color.WHITE);
        } else {
            rowLayout.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        name.setTypeface(activity.typeface);
        time.setTypeface(activity.typeface);
        price.setTypeface(activity.typeface);
        transit.setTypeface(activity.typeface);
        fee.setTypeface(activity.typeface);
        airlineDetail.setTypeface(activity.typeface);

        // The booking label takes its colour from a static field of the step-2 activity, while the
        // dialogs and intents below read colours from activities_home.
        booking.setBackgroundColor(Color.parseColor(activities_pesawat_step_2.colorDefault));

        try {
            airlineDetail.setTag(i);

            // The placeholder image is looked up by name at run time; getIdentifier returns 0 if
            // no mipmap named plane_up exists.
            image.setDefaultImageResId(activity.getResources().getIdentifier("plane_up", "mipmap", activity.getPackageName()));
            image.setImageUrl(items.get(i).getString("AirlineImageUrl"), RequestManager.getInstance(activity.getApplicationContext()).getImageLoader());
            name.setText(items.get(i).getString("AirlineName").toString() + " " + items.get(i).getString("Number"));
            String depart_time = items.get(i).getString("DepartTime");
            String arrive_time = items.get(i).getString("ArriveTime");
            String depart_date = items.get(i).getString("DepartDate");
            String arrive_date = items.get(i).getString("ArriveDate");
            // The arrival date is appended only when it differs from the departure date, e.g.
            // "22:30 - 01:15 " followed by ArriveDate for an overnight flight; on the same day the
            // text is just "08:00 - 09:30".
            if(!depart_date.equals(arrive_date)) arrive_time += " "+arrive_date;
            String result = depart_time + " - " + arrive_time;
            time.setText(result);
            // BaseFare is a string parsed to a double, so a non-numeric value throws
            // NumberFormatException, which this try does not catch.
            price.setText("Rp. " + formatter.format(Double.valueOf(items.get(i).getString("BaseFare"))) + "/");
            String totalTransit = items.get(i).getString("TotalTransit");
            // TotalTransit "0" gives the label Langsung with the seat count on a second line; "1"
            // with Seat "9" gives "1 x transit " then "9 Kursi".
            if (totalTransit.equals("0")) {
                transit.setText("Langsung\n" + items.get(i).getString("Seat") + " Kursi");
            } else {
                String result2 = totalTransit + " x transit \n" + items.get(i).getString("Seat") + " Kursi";
                transit.setText(result2);
            }
            // The commission line is made visible only when the app's package name equals this
            // exact value; otherwise fee keeps its layout visibility.
            if (activity.getPackageName().equals("com.garranex.manis.mobile.payment.rmw")) {
                fee.setVisibility(View.VISIBLE);
                String feeAmount = activities_home.sessionStore.getString("markup_fee");
                NumberFormat nf = NumberFormat.getNumberInstance();
                // markup_fee is stored as a string and is reformatted here with locale grouping,
                // e.g. "15000" becomes "15,000" in a US locale.
                feeAmount = nf.format(Double.valueOf(feeAmount));
                // The two-argument fromHtml exists only from API 24 (N); older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fee.setText(Html.fromHtml("Potensi komisi : <b style='color:green;'>Rp " + feeAmount + "</b>", Html.FROM_HTML_MODE_COMPACT));
                } else {
                    fee.setText(Html.fromHtml("Potensi komisi : <b style='color:green;'>Rp " + feeAmount + "</b>"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Listeners are attached after the try, so both views stay clickable even when filling the
        // row failed.
        airlineDetail.setOnClickListener(this);
        rowLayout.setOnClickListener(this);
        return row;
    }

    @Override
    public void onClick(View v) {
        // Both tagged views route here and are told apart by view id.
        int id = v.getId();
        switch (id) {
            case R.id.linearRow:
                Integer position = Integer.valueOf(v.getTag().toString());

                try {
                    // A JSONException here is only logged; the booking below still goes ahead.
                    activities_home.sessionStore.putString("pesawat_image_url", items.get(position).getString("AirlineImageUrl"));
                    activities_home.sessionStore.putString("pesawat_nomor", items.get(position).getString("Number"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // Each string collects one value per segment followed by '#', so two legs give
                // e.g. origin "A#B#" before the trailing '#' is cut.
                String airline = "";
                String flightId = "";
                String number = "";
                String classId = "";
                String code = "";
                String fare = "";
                String tax = "";
                String origin = "";
                String destination = "";
                String departDate = "";
                String departTime = "";
                String arriveDate = "";
                String arriveTime = "";

                try {
                    // IsConnecting is compared as the string "false": only then is Data2 parsed as
                    // a single object; any other value makes it parse as an array of legs.
                    if(items.get(position).getString("IsConnecting").equals("false")) {
                        JSONObject data = new JSONObject(items.get(position).getString("Data2"));

                        airline += data.getString("Airline") + "#";
                        flightId += data.getString("FlightId") + "#";
                        number += data.getString("Number") + "#";
                        classId += data.getString("ClassObjectsID") + "#";
                        code += data.getString("Code") + "#";
                        fare += data.getString("Fare") + "#";
                        tax += data.getString("Tax") + "#";
                        origin += data.getString("Origin") + "#";
                        destination += data.getString("Destination") + "#";
                        departDate += data.getString("DepartDate") + "#";
                        departTime += data.getString("DepartTime") + "#";
                        arriveDate += data.getString("ArriveDate") + "#";
                        arriveTime += data.getString("ArriveTime") + "#";
                    } else {
                        JSONArray legs = new JSONArray(items.get(position).getString("Data2"));
                        for(int j = 0; j < legs.length(); j++) {
                            JSONObject data = legs.getJSONObject(j);
                            // For connecting legs the class fields come from the first
                            // ClassObjects entry, and the class id is read from "Id" rather than
                            // "ClassObjectsID" as in the single-flight case.
                            JSONObject classObject = data.getJSONArray("ClassObjects").getJSONObject(0);

                            airline += data.getString("Airline") + "#";
                            flightId += classObject.getString("FlightId") + "#";
                            number += data.getString("Number") + "#";
                            classId += classObject.getString("Id") + "#";
                            code += classObject.getString("Code") + "#";
                            fare += classObject.getString("Fare") + "#";
                            tax += classObject.getString("Tax") + "#";
                            origin += data.getString("Origin") + "#";
                            destination += data.getString("Destination") + "#";
                            departDate += data.getString("DepartDate") + "#";
                            departTime += data.getString("DepartTime") + "#";
                            arriveDate += data.getString("ArriveDate") + "#";
                            arriveTime += data.getString("ArriveTime") + "#";
                        }
                    }

                    // Segment values are joined with '#'; drop the trailing separator
                    airline = airline.replaceAll("\\#$", "");
                    flightId = flightId.replaceAll("\\#$", "");
                    number = number.replaceAll("\\#$", "");
                    classId = classId.replaceAll("\\#$", "");
                    code = code.replaceAll("\\#$", "");
                    fare = fare.replaceAll("\\#$", "");
                    tax = tax.replaceAll("\\#$", "");
                    origin = origin.replaceAll("\\#$", "");
                    destination = destination.replaceAll("\\#$", "");
                    departDate = departDate.replaceAll("\\#$", "");
                    departTime = departTime.replaceAll("\\#$", "");
                    arriveDate = arriveDate.replaceAll("\\#$", "");
                    arriveTime = arriveTime.replaceAll("\\#$", "");

                    // The argument order must match the params indices read in submitBooking,
                    // airline at 0 through arriveTime at 12.
                    submitBooking(airline, flightId, number, classId, code, fare, tax,
                            origin, destination, departDate, departTime, arriveDate, arriveTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvAirlineDetail:
                // position was declared in the linearRow case; the switch shares one scope, so it
                // is only reassigned here.
                position = Integer.valueOf(v.getTag().toString());

                // Theme colours come from activities_home and the departure date from the
                // activity; if Data cannot be read, the detail screen still starts without it.
                Intent airportDetail = new Intent(activity.getApplicationContext(), Airport_Detail.class);
                airportDetail.putExtra("ColorDefault", activities_home.colorDefault);
                airportDetail.putExtra("Color3D", activities_home.color3D);
                airportDetail.putExtra("ColorPressed", activities_home.colorPressed);
                airportDetail.putExtra("TglBerangkat", activity.departureDate);
                try {
                    airportDetail.putExtra("Data", items.get(position).getString("Data"));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                activity.startActivity(airportDetail);

                break;
            default:
                break;
        }
    }

    /**
     * Expects exactly 13 positional values in the order sent by onClick; fewer would throw
     * ArrayIndexOutOfBoundsException at the first missing index.
     */
    private void submitBooking(String... params) {
        // A "Tunggu..." progress is shown here and dismissed in onResponse or onErrorResponse.
        activity.loadingDialog.show("Tunggu...");
        JSONObject jsonPost = new JSONObject();

        try {
            // These two values are sent as fixed strings with every booking request built here.
            jsonPost.put("id", "270002");
            jsonPost.put("confirm", "1");
            jsonPost.put("username", activities_home.sessionStore.getString("username"));
            jsonPost.put("password", activities_home.sessionStore.getString("password"));
            // The same pesawat_type value is sent under both "type" and "jenis".
            jsonPost.put("type", activities_home.sessionStore.getString("pesawat_type"));
            jsonPost.put("jenis", activities_home.sessionStore.getString("pesawat_type"));
            jsonPost.put("airline", params[0]);
            jsonPost.put("flightid", params[1]);
            jsonPost.put("flightnumber", params[2]);
            jsonPost.put("classid", params[3]);
            jsonPost.put("classcode", params[4]);
            jsonPost.put("fare", params[5]);
            jsonPost.put("tax", params[6]);
            jsonPost.put("origin", params[7]);
            jsonPost.put("destination", params[8]);
            jsonPost.put("depart_date", params[9]);
            jsonPost.put("depart_time", params[10]);
            jsonPost.put("arrive_date", params[11]);
            jsonPost.put("arrive_time", params[12]);
            jsonPost.put("dewasa", activities_home.sessionStore.getString("pesawat_dewasa"));
            jsonPost.put("anak", activities_home.sessionStore.getString("pesawat_anak"));
            jsonPost.put("bayi", activities_home.sessionStore.getString("pesawat_bayi"));
            jsonPost.put("markup_fee", activities_home.sessionStore.getString("markup_fee"));

            // These senders are constructed with the same jsonPost before it is stored and posted,
            // so anything they put into it is included in both.
            new com.garranex.manis.mobile.payment.requests.RequestInfoSender(activity.getApplicationContext(), jsonPost);
            new com.garranex.manis.mobile.payment.requests.DeviceInfoSender(activity.getApplicationContext(), jsonPost);
            new com.garranex.manis.mobile.payment.requests.ClientInfoSender(activity.getApplicationContext(), jsonPost);
            // From API 22 (LOLLIPOP_MR1) the modern sender is used; on older devices four
            // Build.VERSION fields are put directly before the legacy sender runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                new com.garranex.manis.mobile.payment.requests.ModernDeviceInfoSender(activity.getApplicationContext(), jsonPost);
            } else {
                jsonPost.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                jsonPost.put("codename", Build.VERSION.CODENAME);
                jsonPost.put("incremental", Build.VERSION.INCREMENTAL);
                jsonPost.put("release", Build.VERSION.RELEASE);

                new com.garranex.manis.mobile.payment.requests.LegacyDeviceInfoSender(activity.getApplicationContext(), jsonPost);
            }

            // Saved only after every field is in place, so the stored copy matches what is posted
            // below.
            activities_home.sessionStore.putString("pesawat_step_2_request", jsonPost.toString());

            // Passing this twice routes the result to onResponse and a failure to onErrorResponse
            // on this adapter.
            activity.requestSender.post(activities_home.serverUrl, jsonPost, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismissing the loading dialog first keeps it from staying behind the error message.
        activity.loadingDialog.dismiss();
        activity.messageDialog.show("message_alert", "Pesawat", "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center",
                activities_home.dialogColors[0], activities_home.dialogColors[1]);
    }

    @Override
    public void onResponse(Object o) {
        activity.loadingDialog.dismiss();

        try {
            // The response is turned into text and reparsed, so it works whether Volley delivers a
            // String or a JSONObject.
            JSONObject jsonObject = new JSONObject(o.toString());
            // "0" maps to 0 and "1" to 1; any other value maps to -1, which no case handles, so
            // only the dialog dismissal happens.
            int status = 0;

            switch (jsonObject.getString("status")) {
                case "0":
                    status = 0;
                    break;
                case "1":
                    status = 1;
                    break;
                default:
                    status = -1;
                    break;
            }

            switch (status) {
                case 0:
                    String msg = "";

                    // info takes priority when present and not JSON null; otherwise msg is shown,
                    // and a missing msg throws into the catch.
                    if (jsonObject.isNull("info")) {
                        msg = jsonObject.getString("msg");
                    } else {
                        msg = jsonObject.getString("info");
                    }

                    activity.messageDialog.show("message_alert", "Pesawat", msg, "", "OK", "center",
                            activities_home.dialogColors[0], activities_home.dialogColors[1]);

                    // The positive button is rebound so that it only closes the dialog.
                    activity.messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.messageDialog.dialog.dismiss();
                        }
                    });
                    break;
                case 1:
                    Intent step3 = new Intent(activity.getApplicationContext(), activities_pesawat_step_3.class);
                    step3.putExtra("ColorDefault", activities_home.colorDefault);
                    step3.putExtra("ColorPressed", activities_home.colorPressed);
                    step3.putExtra("Color3D", activities_home.color3D);
                    step3.putExtra("ColorTextHint", activities_home.colorTextHint);
                    step3.putExtra("ColorText", activities_home.colorText);
                    step3.putExtra("BackgroundUrl", activities_home.backgroundURL);
                    step3.putExtra("BackgroundType", activities_home.backgroundType);

                    // The full raw response is passed on, so step 3 receives every field the
                    // server returned.
                    step3.putExtra("Data", o.toString());
                    activity.startActivity(step3);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
