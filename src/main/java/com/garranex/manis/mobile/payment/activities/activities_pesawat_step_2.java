/*
 * Shows the flight schedules from a search as a list. The search result JSON and the departure
 * date arrive as intent extras. onCreate reads them, binds the views, applies the theme colours
 * and then builds the list, in that order because each step uses what the one before set. Each
 * available schedule is flattened into one JSONObject by one of two builders, depending on whether
 * it is direct or connecting, and the collected list is handed to FlightResultAdapter. A public
 * static field exposes the most recently created screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.adapters.FlightResultAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_2 extends MasterActivity{

    /** Variables -------------------------------------------------------------------------------------*/

    public static activities_pesawat_step_2 instance;

    private ListView scheduleList;
    private TextView toolbarTitle, originView, destinationView, departureDateView;
    private Toolbar toolbar;
    private LinearLayout stepLayout, planeLayout;
    /**
     * Rebuilt on every loadFlights call, and the adapter receives this same list object.
     */
    private List<JSONObject> flightList;
    public MessageDialog messageDialog;
    public LoadingDialog loadingDialog;
    /**
     * departureDate is shown as-is in the header, and searchData is the raw search response text
     * that loadFlights parses.
     */
    public String departureDate, searchData;
    public RequestSender requestSender;
    public MemoryCache imageCache;
    public Typeface typeface;


    /** Private methods -------------------------------------------------------------------------------*/

    private void addDirectFlight(JSONObject rawData, JSONArray classObjects) {
        // Flattens a direct schedule into one row. Schedule-level fields come from rawData, and
        // booking-class fields come only from the first entry of classObjects. The row is appended
        // only after every put succeeds, so a missing key throws before the add, that schedule is
        // skipped, and rows added earlier remain.
        JSONObject flight = new JSONObject(); JSONArray legs = new JSONArray();

        try {
            JSONObject directFlight = classObjects.getJSONObject(0);

            flight.put("Airline", rawData.getString("Airline"));
            flight.put("AirlineName", rawData.getString("AirlineName"));
            flight.put("AirlineImageUrl", rawData.getString("AirlineImageUrl"));
            flight.put("Number", rawData.getString("Number"));
            flight.put("Origin", rawData.getString("Origin"));
            flight.put("Destination", rawData.getString("Destination"));
            // The schedule's Fare is stored as BaseFare, while the class's own Fare goes under
            // Fare below.
            flight.put("BaseFare", rawData.getString("Fare"));
            flight.put("DepartDate", rawData.getString("DepartDate"));
            flight.put("DepartTime", rawData.getString("DepartTime"));
            flight.put("ArriveDate", rawData.getString("ArriveDate"));
            flight.put("ArriveTime", rawData.getString("ArriveTime"));
            flight.put("TotalTransit", rawData.getString("TotalTransit"));
            flight.put("IsConnecting", "false");

            flight.put("FlightId", directFlight.getString("FlightId"));
            flight.put("ClassObjectsID", directFlight.getString("Id"));
            flight.put("Code", directFlight.getString("Code"));
            flight.put("Category", directFlight.getString("Category"));
            flight.put("Seat", directFlight.getString("Seat"));
            flight.put("Fare", directFlight.getString("Fare"));
            flight.put("Tax", directFlight.getString("Tax"));
            legs.put(flight);

            // legs holds a reference to flight, and toString serialises it at this moment. Data is
            // therefore a one-element array containing the row without its Data or Data2 keys.
            flight.put("Data", legs.toString());
            // Serialised after Data was added, so Data2 contains Data as an escaped string but not
            // itself.
            flight.put("Data2", flight.toString());
            flightList.add(flight);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row for a connecting schedule. Airline, number and origin come from the first
     * leg, while destination, dates, times, fare and transit count come from the whole schedule,
     * giving end-to-end values. Class fields come from the first leg's first class object. As in
     * the direct builder, any missing key skips the row.
     */
    private void addConnectingFlight(JSONObject rawData, JSONArray connectingFlights) {
        try {
            JSONObject legGroup = new JSONObject();

            // Reads the legs from rawData again; the caller passes this same array as
            // connectingFlights.
            JSONObject departLeg = rawData.getJSONArray("ConnectingFlights").getJSONObject(0);
            JSONObject departLegClass = departLeg.getJSONArray("ClassObjects").getJSONObject(0);

            legGroup.put("Airline", departLeg.getString("Airline"));
            legGroup.put("AirlineName", departLeg.getString("AirlineName"));
            legGroup.put("AirlineImageUrl", departLeg.getString("AirlineImageUrl"));
            legGroup.put("Number", departLeg.getString("Number"));
            legGroup.put("Origin", departLeg.getString("Origin"));
            legGroup.put("Destination", rawData.getString("Destination"));
            legGroup.put("BaseFare", rawData.getString("Fare"));
            legGroup.put("DepartDate", rawData.getString("DepartDate"));
            legGroup.put("DepartTime", rawData.getString("DepartTime"));
            legGroup.put("ArriveDate", rawData.getString("ArriveDate"));
            legGroup.put("ArriveTime", rawData.getString("ArriveTime"));
            legGroup.put("TotalTransit", rawData.getString("TotalTransit").toString());
            legGroup.put("IsConnecting", "true");

            legGroup.put("FlightId", departLegClass.getString("FlightId"));
            legGroup.put("ClassObjectsID", departLegClass.getString("Id"));
            legGroup.put("Code", departLegClass.getString("Code"));
            legGroup.put("Category", departLegClass.getString("Category"));
            legGroup.put("Seat", departLegClass.getString("Seat"));
            legGroup.put("Fare", departLegClass.getString("Fare"));
            legGroup.put("Tax", departLegClass.getString("Tax"));
            // Unlike the direct case, Data and Data2 both carry the full leg array, so a two-leg
            // trip yields a two-element array in each.
            legGroup.put("Data", connectingFlights.toString());
            legGroup.put("Data2", connectingFlights.toString());
            flightList.add(legGroup);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initGlobals() {
        // Must run before initViews, which puts departureDate into the header view.
        Intent i = getIntent();
        departureDate = i.getStringExtra("TglBerangkat");
        searchData = i.getStringExtra("Data");
    }

    private void initViews() {
        // The static instance points at the latest created screen until that one is destroyed.
        instance = this;
        requestSender = new RequestSender(getApplicationContext());
        imageCache = new MemoryCache();

        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        messageDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        planeLayout = (LinearLayout) findViewById(R.id.linearPlane);
        originView = (TextView) findViewById(R.id.tvAsal);
        destinationView = (TextView) findViewById(R.id.tvTujuan);
        departureDateView = (TextView) findViewById(R.id.tvTglBerangkat);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        stepLayout = (LinearLayout) findViewById(R.id.linearStep);
        scheduleList = (ListView) findViewById(R.id.listSchedules);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The built-in title is made invisible with a transparent colour.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both content insets take the inset used next to the navigation icon
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        // This screen swaps the plain title for the plane header, which shows origin, destination
        // and date.
        toolbarTitle.setVisibility(View.GONE);
        planeLayout.setVisibility(View.VISIBLE);
        // Route names are read from the shared session store and upper-cased, while the date is
        // shown without reformatting.
        originView.setText(sessionStore.getString("pesawat_asal_text").toUpperCase());
        destinationView.setText(sessionStore.getString("pesawat_tujuan_text").toUpperCase());
        departureDateView.setText(departureDate);
    }

    private void applyTheme() {
        // colorDefault and color3D must be valid colour strings, because Color.parseColor throws
        // IllegalArgumentException otherwise.
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        // Status bar colour and elevation exist only from Lollipop. Zero elevation removes the
        // toolbar shadow over the step strip, which is given the same colour below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(0);
        }
        // setBackground needs Jelly Bean, so older versions use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stepLayout.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));
        } else {
            stepLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorDefault)));
        }
    }

    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loading happens last because it needs scheduleList and searchData, which earlier steps
        // set.
        loadFlights();
    }

    private void loadFlights() {
        // A fresh list on each call, so rows never accumulate across reloads.
        flightList = new ArrayList<>();

        try {
            // Expects the shape {data:[{Flights:[...]}]}, and only the first data element is read.
            JSONObject rawData = new JSONObject(searchData);
            JSONObject flightData = rawData.getJSONArray("data").getJSONObject(0);
            JSONArray flightSchedules = flightData.getJSONArray("Flights");

            for (int index = 0; index < flightSchedules.length(); index++) {
                JSONObject plan = flightSchedules.getJSONObject(index);

                // getString turns a JSON boolean into "true" or "false", so string and boolean
                // flags both match, and a schedule whose flag is anything else is skipped. For
                // IsConnecting, any value other than "false" takes the connecting path.
                if (plan.getString("IsAvailable").toString().equals("true")) {
                    if (plan.getString("IsConnecting").toString().equals("false")) {
                        addDirectFlight(plan, plan.getJSONArray("ClassObjects"));
                    } else {
                        addConnectingFlight(plan, plan.getJSONArray("ConnectingFlights"));
                    }
                }
            }

        } catch (JSONException e1) {
            // A parse error ends the loop, but rows already collected stay and the adapter is
            // still set below. A malformed response therefore shows a partial or empty list.
            e1.printStackTrace();
        }
        scheduleList.setAdapter(new FlightResultAdapter(this, flightList));
    }


    /** Android methods -------------------------------------------------------------------------------*/

    @Override
    public void onBackPressed() {
        // finish comes first so the exit animation set next applies to this screen closing.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initGlobals fills departureDate before initViews shows it, the views
        // must exist before applyTheme colours them, and setListeners ends by loading the list.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_2);
        initGlobals(); initViews(); applyTheme(); setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so that destroying an older screen doesn't clear a newer screen's
        // reference.
        if (instance == this) instance = null;
    }
}
