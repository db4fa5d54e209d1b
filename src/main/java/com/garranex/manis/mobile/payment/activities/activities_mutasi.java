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
import com.garranex.manis.mobile.payment.adapters.MutasiAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transaction history (mutasi) of the logged-in member. The menu item's "input" extra is sent as
 * the request "id", and a status "1" reply ({headers, rows}) is listed through MutasiAdapter.
 */
public class activities_mutasi extends MasterActivity {

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listView;
    private LoadingDialog loadingDialog;
    private MessageDialog alertDialog;

    private String input;
    private String title;

    /**
     * Must run before initViews, which puts title on the toolbar, and before loadMutasi, which
     * sends input.
     */
    private void initGlobals() {
        Intent intent = getIntent();
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        alertDialog = new MessageDialog(this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        listView = (ListView) findViewById(R.id.listItem);

        // Hides the Toolbar's own title so only toolbarTitle shows.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the inset kept for the navigation icon on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
    }

    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // color3D and colorDefault go through Color.parseColor, which throws on null or a
            // malformed value.
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        // View.setBackground needs API 16; older releases take setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // When contentFrame is null the layout's own background stays.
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

    /**
     * Asks the server for the history; ApiRequest adds the member's username and password. Any
     * status other than "1" shows "info", or "msg" when "info" is absent or null.
     */
    private void loadMutasi() {
        try {
            loadingDialog.show("Mohon tunggu...");
            JSONObject request = new JSONObject();
            // A null input drops the "id" key from the request.
            request.put("id", input);
            ApiRequest.create(this, activities_home.serverUrl).send(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    loadingDialog.dismiss();
                    try {
                        JSONObject result = new JSONObject(response.toString());
                        // A reply without "status" ends in the catch with only a stack trace.
                        if (result.getString("status").equals("1")) {
                            listView.setAdapter(new MutasiAdapter(activities_mutasi.this, result, false));
                        } else {
                            String message = result.isNull("info") ? result.getString("msg") : result.getString("info");
                            showAlert(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    showAlert("Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showAlert(String message) {
        alertDialog.show("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", dialogColors[0], dialogColors[1]);
        // Set after show, since show creates the button and gives it a default close listener.
        alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish directly to replace the closing animation.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_mutasi);
        initGlobals();
        initViews();
        applyTheme();
        // Last, since the reply handlers use listView, loadingDialog and alertDialog set up above.
        loadMutasi();
    }
}
