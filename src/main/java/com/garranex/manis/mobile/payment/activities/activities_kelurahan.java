/*
 * Runs a search screen for a kelurahan (sub-district) and returns the chosen place to the screen
 * that started it. The search button sends the typed name as JSON to the URL stored under
 * "kelurahanUrl" in the session store. The response is parsed in handleResponse: status "0" shows
 * the server's "info" text, and status "1" fills the list from the "data" array. Tapping a row
 * copies that entry's postal code, region ids and region names into the result intent and closes
 * the screen. onCreate must bind the views before styling or wiring them, because both later steps
 * use the view fields.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.KelurahanAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The theme colors, fonts, drawableFactory, sessionStore and messageDialog used here are fields
 * inherited from MasterActivity.
 */
public class activities_kelurahan extends MasterActivity {
    private LinearLayout backgroundLayout, searchLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText kelurahanInput;
    private Button searchButton;
    private ListView listView;
    private LoadingDialog loadingDialog;
    private String tag = activities_kelurahan.class.getSimpleName();

    /**
     * Parses the raw server text and branches on its "status" string. Any status other than "0" or
     * "1" changes nothing on screen. A malformed body or a missing key throws JSONException back
     * to the search callback, which only prints it.
     */
    private void handleResponse(String response) throws JSONException {
        JSONObject responseJson = new JSONObject(response);
        String status = responseJson.getString("status");
        switch (status) {
            case "0":
                Toast toast = Toast.makeText(getApplicationContext(), responseJson.getString("info"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case "1":
                // Declared final so the item click listener below can index into the same array
                // that the adapter displays.
                final JSONArray data = responseJson.getJSONArray("data");
                KelurahanAdapter adapter = new KelurahanAdapter(activities_kelurahan.this, data);
                listView.setAdapter(adapter);
                // Each successful search sets a new adapter and a new listener, so a tap always
                // reads from the latest result set.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent resultIntent = new Intent();
                        // Each extra is read from the row at the tapped position. If a key is
                        // missing, copying stops at that field, but the extras already added are
                        // still returned below.
                        try {
                            resultIntent.putExtra("kode_pos", data.getJSONObject(position).getString("kode_pos"));
                            resultIntent.putExtra("id_provinsi", data.getJSONObject(position).getString("id_provinsi"));
                            resultIntent.putExtra("id_kabupaten", data.getJSONObject(position).getString("id_kabupaten"));
                            resultIntent.putExtra("id_kecamatan", data.getJSONObject(position).getString("id_kecamatan"));
                            resultIntent.putExtra("id_kelurahan", data.getJSONObject(position).getString("id_kelurahan"));
                            resultIntent.putExtra("nama_provinsi", data.getJSONObject(position).getString("nama_provinsi"));
                            resultIntent.putExtra("nama_kabupaten", data.getJSONObject(position).getString("nama_kabupaten"));
                            resultIntent.putExtra("nama_kecamatan", data.getJSONObject(position).getString("nama_kecamatan"));
                            resultIntent.putExtra("nama_kelurahan", data.getJSONObject(position).getString("nama_kelurahan"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The caller receives RESULT_FIRST_USER as the result code. onBackPressed
                        // then finishes this screen with the shared slide animation.
                        setResult(Activity.RESULT_FIRST_USER, resultIntent);
                        onBackPressed();
                    }
                });
                break;
        }
    }

    private void initViews() {
        // Init global variables
        loadingDialog = new LoadingDialog(this);
        // Init widgets
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        searchLayout = (LinearLayout) findViewById(R.id.linearSearch);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        kelurahanInput = (EditText) findViewById(R.id.etKelurahan);
        searchButton = (Button) findViewById(R.id.btnCari);
        listView = (ListView) findViewById(R.id.lvResult);
        // Set toolbar
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The navigation inset is used for both the start and end insets, so the content is padded
        // equally on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText("Cari Kelurahan");
        // Show the keyboard as soon as the screen opens
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Must run after initViews because it styles the fields bound there. Color.parseColor throws
     * if a theme color string is not a valid color.
     */
    private void applyStyle() {
        // Set notification background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        }
        // Set toolbar, search bar and edittext style
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        searchLayout.setBackgroundColor(Color.parseColor(colorDefault));
        // View.setBackground exists only from API 16. Older devices use the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the home screen's content frame background when activities_home.contentFrame
            // is set (it is null in a restored process).
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
            kelurahanInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            kelurahanInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        // Set typeface
        toolbarTitle.setTypeface(condensedFont);
        kelurahanInput.setTypeface(condensedFont);
        searchButton.setTypeface(condensedFont);
    }

    private void setupListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    search();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty field only focuses the input and shows an inline error, and no request is sent.
     * Otherwise the loading dialog stays up until one of the two callbacks dismisses it.
     */
    private void search() throws JSONException {
        if (kelurahanInput.getText().toString().equals("")) {
            kelurahanInput.requestFocus();
            kelurahanInput.setError("Masukan nama kelurahan");
        } else {
            loadingDialog.show("Mohon Tunggu");
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("nama_kelurahan", kelurahanInput.getText().toString());
            ApiRequest apiRequest = ApiRequest.create(this, sessionStore.getString("kelurahanUrl"));
            apiRequest.send(jsonBody, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response) {
                    // Both callbacks hide the soft keyboard that initViews forced open, so the
                    // results or the error dialog are not covered.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    loadingDialog.dismiss();
                    try {
                        handleResponse(response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    loadingDialog.dismiss();
                    // messageDialog is a shared static dialog. Its button listener is attached
                    // after show, so each error replaces the previous dismiss handler.
                    MasterActivity.messageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                    MasterActivity.messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MasterActivity.messageDialog.dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // finish runs first, and overridePendingTransition then sets the exit animation for this
        // closing screen.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kelurahan);

        // The order matters: applyStyle and setupListeners both dereference the widgets found by
        // initViews.
        initViews();
        applyStyle();
        setupListeners();
    }
}
