package com.garranex.manis.mobile.payment.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.AddressAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity untuk mencari alamat user dan mengembalikan alamat yang dipilih.
 */
public class Address_ extends MasterActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        Response.ErrorListener,
        Response.Listener{

    //global variable
    // menyimpan kode untuk nama alamat yang di pilih
    private ArrayList<String>  addressIds          = new ArrayList<>();
    // menyimpan isi text untuk nama alamat yang di pilih
    private ArrayList<String>  addressNames        = new ArrayList<>();
    // menyimpan texview toolbar
    private TextView           toolbarTitle;
    // menyimpan name color themes
    private String             color3D, colorPressed, colorDefault;
    // mendapatkan id kode provinsi
    private String             provinceId;
    // menyimpan id kode wilayah
    private String             regionId;
    //menyimpan memuat drawable perpindahan state button
    private Drawable           searchDrawable, searchDrawableAlt;


    //object
    // object widget widget toolbar
    private Toolbar            toolbar;
    // widget edit text pencarian
    private EditText           searchInput;
    // widget button untuk memulai pencarian
    private Button             searchButton;
    // widget listview menampilkan hasil pencarian alamat
    private ListView           resultList;
    // object untuk menjalankan request http
    private RequestSender      apiClient;
    // object alert dialog
    private DialogHelper       alertHelper;
    // object keeps and save user preferences
    private PreferenceStore    sessionStore;
    // object manage drawable views
    private DrawableFactory    drawableFactory;

    //initialize global variables
    private void initGlobals() {
        //=======================================================================================
        //initialize basic class
        //=======================================================================================
        apiClient = new RequestSender(this);     //new instance untuk http package
        alertHelper     = new DialogHelper(this);       //new instance for alert dialog
        // These private fields hide MasterActivity's static fields of the same names, so inside
        // this class sessionStore, apiClient, drawableFactory, toolbar and the colors refer to
        // this activity's own values.
        sessionStore    = new PreferenceStore(this, "menu");//get context (layer), PREF_KEY
        drawableFactory = new DrawableFactory();         //new instance untuk pembuat drawable
        //=======================================================================================
        //mendapatkan nilai yang dititipkan pada intent
        Intent intent = getIntent();
        //mendapatkan nilai provinsi pada intent
        provinceId = intent.getStringExtra( "id_provinsi");
        //mendapatkan nilai wilayah pada intent
        regionId  = intent.getStringExtra( "id_wilayah");
        //mendapatkan nilai warna yang di titipkan pada intent
        color3D         =intent.getStringExtra( "Color3D");
        // All three colors come only from the intent. The caller must pass them as strings
        // Color.parseColor accepts, such as "#RRGGBB", or applyTheme throws.
        colorPressed    = intent.getStringExtra( "ColorPressed");
        colorDefault    = intent.getStringExtra( "ColorDefault");
        //memberikan nilai kontruktor pada active widget
        toolbar     = (Toolbar) findViewById(R.id.toolbar);
        // This title's text comes from the "name" extra. It is later sent as the request's "id"
        // field and used as the dialog title.
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        searchInput  = (EditText)   findViewById(R.id.search);
        searchButton = (Button)     findViewById(R.id.btnSearch);
        resultList   = (ListView)   findViewById(R.id.list);
        //memberikan nilai text pada object toolbar
        toolbarTitle.setText(intent.getStringExtra("name"));
        // If the stored menu is missing or lacks settings.address, the tag stays null.
        // performSearch then shows the error dialog instead of posting.
        try{
            //mendapatkan nilai menu pada preference menu
            JSONObject layoutMenu = new JSONObject(sessionStore.getString("menu"));
            //mendapatkan nilai settings pada nilai menu
            JSONObject settings =new JSONObject(layoutMenu.getString("settings"));
            //menyimpan url service alamat dari settings pada tag tombol pencarian
            searchButton.setTag(settings.getString("address"));
            //menampilkan toast dari nilai tag btnSearch
            Toast.makeText(this, searchButton.getTag().toString(), Toast.LENGTH_SHORT).show();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    //memberikan style button dan toolbar
    @SuppressWarnings("deprecation")
    private void applyTheme() {
        searchDrawable      = drawableFactory.createButtonStyle(searchButton,80,color3D,colorPressed,colorDefault);
        // These are two separate instances built with the same arguments, so each dialog button
        // gets its own drawable with its own bounds and state.
        searchDrawableAlt   = drawableFactory.createButtonStyle(searchButton,80,color3D,colorPressed,colorDefault);
        // If Android versions is android lollipop and above then set an elevation to toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation takes pixels, so this is 5px, not 5dp.
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        // If Android versions is jellybean and above then use setBackground else use setBackgroundDrawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            // This is a third instance built for the button itself, separate from the two
            // drawables the dialog uses.
            searchButton.setBackground(drawableFactory.createButtonStyle(searchButton,80,color3D,colorPressed,colorDefault));
        } else {
            searchInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            searchButton.setBackgroundDrawable(drawableFactory.createButtonStyle(searchButton, 80, color3D, colorPressed, colorDefault));
        }
    }

    //memasang listener pada tombol dan list hasil pencarian
    private void setupListeners() {            //point tombol
        searchButton.setOnClickListener(this);  //point hasil pencarian alamat
        resultList.setOnItemClickListener(this);
    }

    //hasil service pencarian alamat
    private void performSearch() {
        // if search text field is not empty, send asynchronous request, else show alert dialog
        if (!searchInput.getText().toString().isEmpty()) {
            //get json object and send it to servlet
            JSONObject request = new JSONObject();
            try {
                // The "id" field carries the toolbar title text, not a code.
                request.put("id", toolbarTitle.getText().toString());
                // Android's JSONObject.put with a null value removes the key, so a missing intent
                // extra leaves the field out of the request.
                request.put("id_provinsi", provinceId);
                request.put("id_wilayah", regionId);
                request.put("name", searchInput.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            //send; without an address service url in the stored menu the search fails as a request would
            if (searchButton.getTag() != null) apiClient.post(searchButton.getTag().toString(), request, this, this);
            else onErrorResponse(null);
        } else {
            alertHelper.setFocusView(searchInput);
            // This dialog is shown only when the text is exactly empty. Text made only of spaces
            // is not trimmed and is sent to the server.
            alertHelper.show("message_alert", toolbarTitle.getText().toString(), "Isi pencarian dahulu", "", "OK", "center", searchDrawable, searchDrawableAlt);
        }
    }



    // this method is called if an error occurs while sending data to server
    @Override
    public void onErrorResponse(VolleyError error) {
        // error may be null when performSearch has no service URL. The argument is ignored, so
        // both paths show the same dialog.
        alertHelper.show("message_alert", "Terjadi kesalahan", "silahkan coba beberapa saat lagi","","OK","left",searchDrawable,searchDrawableAlt);
    }

    // this method is called when data have been successfully sent
    @Override
    public void onResponse(Object response) {
        try {
            JSONObject responseJson = new JSONObject(response.toString());
            // getString turns a numeric status into text, so 1 and "1" both match. Any other
            // status changes nothing.
            switch (responseJson.getString("status")) {
                // if status is 0, show the message in an alert
                case "0":
                    // If message_info is missing, the JSONException is caught and the list is
                    // still rebuilt below from the previous results.
                    alertHelper.show("message_alert", toolbarTitle.getText().toString(), responseJson.getString("message_info"), "", "OK", "left", searchDrawable, searchDrawableAlt);
                    break;
                // if status is 1, add the results to list
                case "1":
                    // clear lists
                    addressIds.clear();
                    addressNames.clear();

                    // get data array and take out elements one by one
                    JSONArray data = responseJson.getJSONArray("data");
                    // Index n equals the row position in the ListView. onItemClick uses that
                    // position to read both lists.
                    for (int n = 0; n < data.length(); n++) {
                        JSONObject items = data.getJSONObject(n);
                        // get address's code and name
                        addressIds.add(n, items.getString("id"));
                        addressNames.add(n, items.getString("name"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // initialize array adapter and add lists to the listview
        AddressAdapter arrayAdapter = new AddressAdapter(this, addressIds, addressNames);
        // The adapter is rebuilt on every response, including failed parses.
        resultList.setAdapter(arrayAdapter);
    }

    // send empty data and close activity before the default handling
    @Override
    public boolean onSupportNavigateUp() {
        // The result is set and finish() is called before the default up handling, so up delivers
        // the same empty result as back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    // if back button is pressed, send empty data and close activity
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Both back and selection use RESULT_FIRST_USER. The caller tells "nothing chosen" apart
        // only by the empty addressCode.
        intent.putExtra("addressCode", "");
        intent.putExtra("addressText", "");
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only btnSearch is handled; clicks from other views are ignored.
        switch (view.getId()) {
            case R.id.btnSearch:
                performSearch();
                break;
        }
    }

    // if address's name is selected, send data and close activity
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        intent.putExtra("addressCode", addressIds.get(i));
        intent.putExtra("addressText", addressNames.get(i));
        setResult(RESULT_FIRST_USER, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_address);

        // 21 is Lollipop, the level that added setStatusBarColor.
        if (Build.VERSION.SDK_INT >= 21 ) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        // Order matters here. initGlobals needs setContentView done first, and applyTheme and
        // setupListeners need the views and colors it sets.
        initGlobals();
        applyTheme();
        setupListeners();
    }
}
