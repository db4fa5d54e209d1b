/*
 * Lists past flight entries passed in as a JSON array string extra and lets the user open the
 * details of one. onCreate reads the intent extras into fields, binds the views, builds the list
 * adapter, themes the screen from static colours on MasterActivity and activities_home, and then
 * wires back navigation. Tapping an entry posts that entry's JSON, with an "id" key set, to the
 * home server URL through ApiRequest. On success the response, plus the entry's pnr_id and
 * kode_booking, is sent with the theme colours to activities_pesawat_step_5. On failure a message
 * dialog is shown instead.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.FlightHistoryAdapter;
import com.garranex.manis.mobile.payment.adapters.ResultListener;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_history extends MasterActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listView;
    private LoadingDialog loader;
    private MessageDialog alert;
    /**
     * Parsed from the "mutasi" extra, and stays null if that parse throws JSONException; it is
     * handed to the adapter as it stands.
     */
    private JSONArray mutations;
    private String title;
    private LinearLayout background;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_history);

        // initGlobals has to come first, because initViews puts title into toolbarTitle and
        // initList hands mutations to the adapter.
        initGlobals();
        initViews();
        initList();
        // applyTheme must run after initViews, since it uses toolbar and background found there.
        applyTheme();
        setupNavigation();
    }

    private void initGlobals() {
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            // title is assigned before this line, so a parse failure here still leaves the title
            // set while mutations stays unset.
            mutations = new JSONArray(intent.getStringExtra("mutasi"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        listView = (ListView) findViewById(R.id.listItem);
        loader = new LoadingDialog(this);
        alert = new MessageDialog(this);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // A transparent title colour hides the Toolbar's own title, so the only visible heading is
        // the text in toolbarTitle.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The navigation inset is used for both the start and the end inset, so the content area
        // is inset evenly on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);
    }

    private void initList() {
        populateList();
    }

    private void populateList() {
        // Selecting a history entry fetches its booking details and opens the next step
        FlightHistoryAdapter adapter = new FlightHistoryAdapter(getApplicationContext(), mutations, new ResultListener() {
            @Override
            public void onResult(Object callback) {
                try {
                    loader.show("Mohon tunggu");
                    // The adapter's result is read through toString, so it must be the text of a
                    // single JSON object; otherwise the JSONException is caught at the end of this
                    // method.
                    final JSONObject json = new JSONObject(callback.toString());
                    // put replaces any "id" already in the tapped entry, so the request always
                    // carries this fixed value.
                    json.put("id", "270006");
                    ApiRequest.create(getApplicationContext(), activities_home.serverUrl).send(json, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            loader.dismiss();
                            try {
                                JSONObject result = new JSONObject(response.toString());
                                // json is final so this callback can read the tapped entry.
                                // getString throws if pnr_id or kode_booking is missing, and then
                                // step 5 is not started.
                                result.put("pnrid", json.getString("pnr_id"));
                                result.put("BookingCode", json.getString("kode_booking"));
                                Intent intent = new Intent(activities_pesawat_history.this, activities_pesawat_step_5.class);
                                // The theme colours and background settings are forwarded under
                                // fixed keys, so step 5 is styled the same way as this screen.
                                intent.putExtra("ColorDefault", colorDefault);
                                intent.putExtra("ColorPressed", colorPressed);
                                intent.putExtra("Color3D", color3D);
                                intent.putExtra("ColorTextHint", colorTextHint);
                                intent.putExtra("ColorText", colorText);
                                intent.putExtra("BackgroundUrl", activities_home.backgroundURL);
                                intent.putExtra("BackgroundType", backgroundType);
                                intent.putExtra("Data", result.toString());
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The loader is dismissed first, so the loading dialog does not stay
                            // over the error message.
                            loader.dismiss();
                            alert.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                            // positiveButton is wired only after show has run, and its only effect
                            // is to close the dialog.
                            alert.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alert.dialog.dismiss();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setAdapter(adapter);
    }

    private void applyTheme() {
        // The status bar colour and toolbar elevation calls need Lollipop, so on older devices the
        // default status bar is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(MasterActivity.color3D));
            toolbar.setElevation(0);
        }
        toolbar.setBackgroundColor(Color.parseColor(MasterActivity.colorDefault));
        // setBackground needs Jelly Bean, so older versions fall back to setBackgroundDrawable.
        // Both branches reuse the home frame's Drawable and do nothing when contentFrame is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
        }
    }

    private void setupNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes right after finish, so home_in and home_out replace the
        // default close animation.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
