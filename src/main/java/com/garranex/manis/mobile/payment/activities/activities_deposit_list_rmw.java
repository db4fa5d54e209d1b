/*
 * Shows three deposit options as cards and sends each tap down a different path. The bank card
 * opens activities_deposit_rmw at once with fixed extras. The gerai and manual cards first send a
 * request to activities_home.serverUrl and open their next screen only when the reply's status is
 * "1", passing the raw reply along as the "data" extra. Other replies and network errors are shown
 * in a Snackbar for gerai and in a MessageDialog for manual. The manual path also needs an entry
 * in activities_home.sidebarArray whose systemMenu is "bantuan_rmw", and that entry's fields
 * become the extras of the help screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity handles only card clicks itself. Each request gets its own anonymous Volley
 * listeners, so a reply is handled inside the method that sent it.
 */
public class activities_deposit_list_rmw extends MasterActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background;
    private CardView bankCard;
    private CardView geraiCard;
    private CardView manualCard;
    private TextView bankTitle;
    private TextView bankDetail;
    private TextView geraiTitle;
    private TextView geraiDetail;
    private TextView manualTitle;
    private TextView manualDetail;

    private String systemMenu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;

    private MessageDialog alertDialog;
    private LoadingDialog loadingDialog;

    /**
     * Must run before initViews, which puts title into the toolbar.
     */
    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        // apiClient is inherited and not declared here. The requests in this class go through
        // ApiRequest instead.
        apiClient = new RequestSender(this);
        loadingDialog = new LoadingDialog(this);
        alertDialog = new MessageDialog(this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        bankCard = (CardView) findViewById(R.id.cardViewBank);
        geraiCard = (CardView) findViewById(R.id.cardViewGerai);
        manualCard = (CardView) findViewById(R.id.cardViewManual);
        bankTitle = (TextView) findViewById(R.id.tvBank);
        bankDetail = (TextView) findViewById(R.id.tvBankDetail);
        geraiTitle = (TextView) findViewById(R.id.tvGerai);
        geraiDetail = (TextView) findViewById(R.id.tvGeraiDetail);
        manualTitle = (TextView) findViewById(R.id.tvManual);
        manualDetail = (TextView) findViewById(R.id.tvManualDetail);

        // The toolbar's own title is hidden, and toolbarTitle carries the text set below.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
    }

    private void applyTheme() {
        // Set themes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        // Reuses the home screen's background while that frame exists; otherwise the layout keeps
        // its own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
        }
        toolbarTitle.setTypeface(condensedFont);
    }

    private void bindClickListeners() {
        bankCard.setOnClickListener(this);
        geraiCard.setOnClickListener(this);
        manualCard.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition follows finish so that home_in/home_out replace the default
        // exit animation.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initViews sets the title, and the views are looked up before
        // theming and listener binding use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_deposit_list_rmw);
        initGlobals();
        initViews();
        applyTheme();
        bindClickListeners();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cardViewBank:
                openBankDeposit();
                break;
            case R.id.cardViewGerai:
                openGeraiDeposit();
                break;
            case R.id.cardViewManual:
                openManualDeposit();
                break;
            default:
                break;
        }
    }

    private void openBankDeposit() {
        // No network call is made here. All extras are fixed values; for example, title is
        // "DEPOSIT" and input is empty.
        Intent intent = new Intent(getApplicationContext(), activities_deposit_rmw.class);
        intent.putExtra("systeMenu", "deposit_rmw");
        intent.putExtra("input", "");
        intent.putExtra("title", "DEPOSIT");
        intent.putExtra("description", "");
        intent.putExtra("descriptionUpdate", "");
        startActivity(intent);
    }

    private void openGeraiDeposit() {
        try {
            loadingDialog.show("Mohon tunggu...");
            JSONObject jsonObject = new JSONObject();
            // Request id "1998" is sent with no other fields.
            jsonObject.put("id", "1998");
            ApiRequest.create(
                    getApplicationContext(),
                    activities_home.serverUrl
            ).send(
                    jsonObject,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            // The loading dialog closes before parsing, so it also closes when the
                            // reply is malformed.
                            loadingDialog.dismiss();
                            try {
                                JSONObject responseJson = new JSONObject(response.toString());
                                // Only status "1" counts as success, and any other value,
                                // including "0", goes to the message branch.
                                if (responseJson.getString("status").equals("1")) {
                                    Intent intent = new Intent(activities_deposit_list_rmw.this, activities_deposit_rmw_gerai.class);
                                    intent.putExtra("title", "DEPOSIT");
                                    // The whole reply is passed on as a string for the next screen
                                    // to parse.
                                    intent.putExtra("data", response.toString());
                                    startActivity(intent);
                                } else {
                                    String message;
                                    // Uses "info" if present, and otherwise "msg". If both are
                                    // missing, getString throws and the catch only prints the
                                    // exception.
                                    if (!responseJson.isNull("info")) {
                                        message = responseJson.getString("info");
                                    } else {
                                        message = responseJson.getString("msg");
                                    }
                                    // The Snackbar is anchored to the root layout, so it shows at
                                    // the foot of this screen.
                                    Snackbar.make(background, message, Snackbar.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The loading dialog has to be closed here as well, or it would stay
                            // open after a failed request.
                            loadingDialog.dismiss();
                            Snackbar.make(
                                    background,
                                    "Terjadi kesalahan ketika menerima data dari server",
                                    Snackbar.LENGTH_LONG
                            ).show();
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openManualDeposit() {
        try {
            // The loading dialog opens before the search. If no entry matches, no request is sent
            // and it is dismissed after the search.
            loadingDialog.show("Mohon tunggu...");
            boolean found = false;
            // Every entry whose systemMenu is "bantuan_rmw" starts its own request, so two
            // matching entries send two requests. An entry that lacks any of the keys read below
            // throws a JSONException, which the outer catch handles.
            for (int i = 0; i < activities_home.sidebarArray.length(); i++) {
                JSONObject sidebarObject = activities_home.sidebarArray.getJSONObject(i);
                if (sidebarObject.getString("systemMenu").equals("bantuan_rmw")) {
                    found = true;
                    // helpIntent is final so that the listeners can add "data" to it and start it
                    // once the reply arrives.
                    final Intent helpIntent = new Intent(this, activities_helpers.class);
                    helpIntent.putExtra("input", sidebarObject.getString("input"));
                    helpIntent.putExtra("title", sidebarObject.getString("title"));
                    helpIntent.putExtra("systemMenu", sidebarObject.getString("systemMenu"));
                    helpIntent.putExtra("description", sidebarObject.getString("description"));
                    helpIntent.putExtra("descriptionUpdate", sidebarObject.getString("descriptionUpdate"));

                    JSONObject jsonObject = new JSONObject();
                    // Request id "1996" is sent with no other fields, and the help screen opens
                    // only if it succeeds.
                    jsonObject.put("id", "1996");
                    ApiRequest.create(
                            currentActivity,
                            activities_home.serverUrl
                    ).send(
                            jsonObject,
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    loadingDialog.dismiss();
                                    try {
                                        JSONObject responseJson = new JSONObject(response.toString());
                                        if (responseJson.getString("status").equals("1")) {
                                            // The raw reply goes to the help screen as "data",
                                            // alongside the sidebar entry's fields.
                                            helpIntent.putExtra("data", response.toString());
                                            helpIntent.setClass(currentActivity, activities_helpers.class);
                                            startActivity(helpIntent);
                                            // Called right after startActivity, so all_in/all_out
                                            // replace the default opening animation.
                                            overridePendingTransition(R.anim.all_in, R.anim.all_out);
                                        } else {
                                            // Gagal
                                            String message;
                                            // Makes the same choice between "info" and "msg" as
                                            // the other handlers, with the test written the other
                                            // way round.
                                            if (responseJson.isNull("info")) {
                                                message = responseJson.getString("msg");
                                            } else {
                                                message = responseJson.getString("info");
                                            }
                                            alertDialog.show(
                                                    "message_alert",
                                                    helpIntent.getStringExtra("title"),
                                                    message,
                                                    "",
                                                    "OK",
                                                    "center",
                                                    dialogColors[0],
                                                    dialogColors[1]
                                            );
                                            alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alertDialog.dialog.dismiss();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Closes the loading dialog that opened before the search,
                                    // then shows a generic error titled after the sidebar entry.
                                    loadingDialog.dismiss();
                                    alertDialog.show(
                                            "message_alert",
                                            helpIntent.getStringExtra("title"),
                                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                                            "",
                                            "OK",
                                            "center",
                                            dialogColors[0],
                                            dialogColors[1]
                                    );
                                    alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dialog.dismiss();
                                        }
                                    });
                                }
                            }
                    );
                }
            }
            // When an entry matched, its listener closes the dialog when the reply arrives, so
            // closing it here only when none matched keeps it visible while a request is pending.
            if (!found) {
                loadingDialog.dismiss();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
