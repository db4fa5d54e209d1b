/*
 * Searches downlines: tapping the search text sends the SearchView query with a fixed id to the
 * server URL held by activities_home. A reply with status "1" fills the list and the count from
 * its "data" array. Status "0" shows the server message in a Snackbar, and a failed request shows
 * the dialog shared through MasterActivity. initViews assigns the inherited apiClient,
 * messageDialog, loadingDialog and toolbarTitle fields and binds the views that applyTheme and
 * setListeners use, so it must run before them.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.DownlineAdapter2;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_info_downline extends MasterActivity {
    private Toolbar toolbar;
    private LinearLayout background;
    private TextView downlineCountText;
    private SearchView searchView;
    private TextView searchButton;
    private ListView listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_info_downline);

        initGlobals();
        initViews();
        applyTheme();
        setListeners();
    }

    /**
     * Extras from the launching intent; within this class, only title is read back, as the toolbar
     * text.
     */
    private String systemMenu, inputType, title, description, descriptionUpdate;

    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        apiClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        // Loader for the search request, stored in the inherited loadingDialog field.
        loadingDialog = new LoadingDialog(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Uses the inherited toolbarTitle field, which the error dialog also reads for its title.
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        searchView = (SearchView) findViewById(R.id.svSearch);
        searchButton = (TextView) findViewById(R.id.tvSearch);
        downlineCountText = (TextView) findViewById(R.id.tvDownline);
        listItem = (ListView) findViewById(R.id.listItem);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        // Keeps the soft keyboard open on entry for typing the search.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void applyTheme() {
        // Guarded to API 21, where the status bar colour and toolbar elevation setters exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);
        downlineCountText.setTypeface(condensedFont);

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

    private void setListeners() {
        // Only the tvSearch view starts a search; submitting from the SearchView's own keyboard
        // action has no listener here.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDownline();
            }
        });
    }

    /**
     * Each tap sends a new request with the current query, which may be empty. The loader is shown
     * first and is dismissed at the start of both callbacks.
     */
    private void searchDownline() {
        try {
            loadingDialog.show("Mohon tunggu...");

            JSONObject data = new JSONObject();
            // "id" is a fixed literal sent with every search, and "search" carries the query text.
            data.put("id", "1994");
            data.put("search", searchView.getQuery().toString());

            ApiRequest.create(getApplicationContext(), activities_home.serverUrl).send(data, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    loadingDialog.dismiss();

                    try {
                        JSONObject object = new JSONObject(response.toString());
                        // Read before the status switch; a response with neither "info" nor "msg"
                        // gives an empty message, so a success still shows the list.
                        String message = object.isNull("info") ? object.optString("msg") : object.getString("info");

                        // Statuses other than "1" and "0" are ignored. Invalid JSON or a missing
                        // "status" is only printed by the catch below, leaving the previous
                        // results on screen.
                        switch (object.getString("status")) {
                            case "1":
                                showDownlines(object);
                                break;
                            case "0":
                                // The Snackbar anchors to the background layout, and its text view
                                // is allowed up to 7 lines so a long server message wraps instead
                                // of being cut short.
                                Snackbar snackbar = Snackbar.make(background, message, Snackbar.LENGTH_LONG);
                                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setMaxLines(7);
                                snackbar.show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();

                    // Shown when the request fails at the network or HTTP level; the dialog title
                    // is the toolbar text set from the intent.
                    MasterActivity.messageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                    MasterActivity.messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MasterActivity.messageDialog.dialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each object of the response's "data" array into a list; for example, three objects
     * give "Jumlah downline : 3". A missing "data" or a non-object element throws before anything
     * on screen changes, and onResponse prints the exception.
     */
    private void showDownlines(JSONObject object) throws JSONException {
        final List<JSONObject> downlinesList = new ArrayList<>();
        for (int i = 0; i < object.getJSONArray("data").length(); i++) {
            downlinesList.add(object.getJSONArray("data").getJSONObject(i));
        }

        // The count label is made visible only after a successful search.
        downlineCountText.setText("Jumlah downline : " + downlinesList.size());
        downlineCountText.setVisibility(View.VISIBLE);
        // A new adapter for each search replaces the previous results; an empty "data" array
        // clears the list and shows a count of 0.
        DownlineAdapter2 adapter = new DownlineAdapter2(getApplicationContext(), downlinesList);
        listItem.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Skips the default back handling and finishes directly, so the home_in/home_out
        // transition applies to this exit.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
