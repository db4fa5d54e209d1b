package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.AirportDetailAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * class untuk menampilkan detail penerbangan beserta nama dan kota bandara.
 */
public class Airport_Detail extends MasterActivity
        implements Response.ErrorListener,
        Response.Listener{

    //Object
    // object toolbar activity
    private Toolbar toolbar;
    // object textview judul toolbar
    private TextView titleText;
    // object linear klayout menampilkan maskapai
    private LinearLayout planeLayout;
    // object text menampilkan maskapai keberangkatan
    private TextView originText;
    // object text menampilkan maskapai tujuan
    private TextView destinationText;
    // object text menampilkan tanggal penerbangan
    private TextView departureText;
    // object listview menampilkan detail list
    private ListView detailList;
    // object untuk menjalankan protocol http airport
    private RequestSender requestSender;
    // object keeps and save user preferences
    private PreferenceStore sessionStore;
    // object untuk menampilkan color default button
    private String colorDefault;
    // object untuk menampilkan color pressed button
    private String colorPressed;
    // object untuk menampilkan color 3d button
    private String color3D;
    // object json dari intent airport
    private String dataJson;


    // if listener responds with JSON data, parse data to a map.
    // key arrays for maps are ["airportCodeName"="value","airportCodeCity"="value"]
    private void buildDetailList(String response){
        try {
            List<JSONObject>    maskapai = new ArrayList<>();
            HashMap<String, String>    map     = new HashMap<>();

            JSONArray maskapaiData = new JSONArray(dataJson);
            for (int i = 0; i < maskapaiData.length(); i++) {
                maskapai.add(maskapaiData.getJSONObject(i));
            }

            JSONObject  responseJson    = new JSONObject(response);
            JSONArray   array           = responseJson.getJSONArray("data");
            for(int i=0; i<array.length(); i++) {
                // For a code "ABC" this stores "ABCName" and "ABCCity". A repeated code overwrites
                // the earlier entries.
                JSONObject filterResult = array.getJSONObject(i);

                // [airportCodeName=airportname]
                map.put(filterResult.getString("code") + "Name", filterResult.getString("name"));
                // [airportCodeCity=CITY]
                map.put(filterResult.getString("code") + "City", filterResult.getString("cityName"));
            }
            // The flight list comes from the intent; the airport names come from the server
            // response.
            detailList.setAdapter(new AirportDetailAdapter(getApplicationContext(), maskapai, map, colorDefault));
        }catch (JSONException e) {
            // On a parse failure no adapter is set and the list stays empty.
            e.printStackTrace();
        }
    }

    //request data bandara ke server
    private void requestAirportNames() {
        try {
            JSONArray maskapai = new JSONArray(dataJson);

            String airports = "";
            for (int i=0; i < maskapai.length(); i++) {
                JSONObject object = maskapai.getJSONObject(i);
                // For flights A to B and B to C this builds "A,B,B,C,". Duplicates and the
                // trailing comma are kept.
                airports += object.getString("Origin") + "," +
                        object.getString("Destination") + ",";
            }

            Log.d("Airport_Detail","airports : " + airports);

            //build a json
            JSONObject airportsObj = new JSONObject();
            airportsObj.put("service", "get");
            airportsObj.put("name", airports);

            //send
            ApplicationInfo applicationInfo = null;
            try {
                // GET_META_DATA is needed, or metaData would not be filled.
                applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle  = applicationInfo.metaData;
            // The endpoint comes from the manifest meta-data entry named "airport", not from the
            // stored menu.
            requestSender.post(bundle.getString("airport"), airportsObj, this, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //initialize widget session value
    private void bindViews() {
        // These private fields hide MasterActivity's static toolbar, sessionStore and color fields
        // of the same names.
        toolbar         = (Toolbar)    findViewById(R.id.toolbar);
        titleText       = (TextView)   findViewById(R.id.toolbarTitle);
        planeLayout      = (LinearLayout)findViewById(R.id.linearPlane);
        originText       = (TextView)   findViewById(R.id.tvAsal);
        destinationText  = (TextView)   findViewById(R.id.tvTujuan);
        departureText    = (TextView)   findViewById(R.id.tvTglBerangkat);
        detailList       = (ListView)   findViewById(R.id.listDetail);
        requestSender       = new RequestSender(getApplicationContext());
        sessionStore     = new PreferenceStore(this,"menu");

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Using the same value for both insets gives equal left and right content insets.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        titleText.setVisibility(View.GONE);
        planeLayout.setVisibility(View.VISIBLE);
        //get labels which are stored in preferences
        //and put them to widget
        originText.setText(sessionStore.getString("pesawat_asal_text").toUpperCase());
        destinationText.setText(sessionStore.getString("pesawat_tujuan_text").toUpperCase());
        //get data which is sent by the calling activity
        Intent intent = getIntent();
        colorDefault    = intent.getStringExtra("ColorDefault");
        colorPressed    = intent.getStringExtra("ColorPressed");
        color3D         = intent.getStringExtra("Color3D");
        // "Data" is a JSON array of flights with Origin and Destination. It is parsed both for the
        // request and for the list.
        dataJson        = intent.getStringExtra("Data");
        //set text on widget
        departureText.setText(intent.getStringExtra("TglBerangkat"));
    }

    //colorate widget
    private void applyColors() {
        // If Android versions is lollipop and above then color the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Here the status bar uses color3D, which must be a color string Color.parseColor
            // accepts.
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
    }

    //tombol navigasi menutup activity
    private void bindBackButton() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() without setResult, so the caller receives RESULT_CANCELED.
                finish();
            }
        });
    }



    // this method is called if an error occurs while sending data to server
    @Override
    public void onErrorResponse(VolleyError error) {
        // messageDialog and dialogColors are MasterActivity's static fields. They hold null
        // entries if MasterActivity failed to parse the theme.
        messageDialog.show("message_alert", "Pesawat", "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
    }

    // this method is called if there is a response
    @Override
    public void onResponse(Object response) {
        Log.d("Airport_Detail" ,"response : " + response.toString());
        buildDetailList(response.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets up the shared statics first. bindViews must run before applyColors
        // and requestAirportNames, which read its colors, dataJson and requestSender.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_airport_detail);
        bindViews();
        applyColors();
        bindBackButton();
        requestAirportNames();
    }
}
