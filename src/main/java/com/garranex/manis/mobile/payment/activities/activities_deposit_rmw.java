/*
 * Lets the user pick one of four bank images and type a deposit amount, then posts both with
 * session credentials to the server and shows the server's answer in a dialog. onCreate reads the
 * intent, sets up the views, applies the theme and binds listeners, in that order. Every image and
 * the submit button go to one onClick. The chosen bank is held only in the bank label: its text
 * decides whether a bank was picked, and its tag is the value sent. A loading dialog covers the
 * request, and both the reply and error callbacks dismiss it.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, so the four bank images and the submit button share one listener and are
 * told apart by view id.
 */
public class activities_deposit_rmw extends MasterActivity implements View.OnClickListener {

    private RequestSender apiClient;
    private MessageDialog messageDialog;
    private LoadingDialog loadingDialog;
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private String screenName = "activities_deposit";
    private String systemMenu;
    private String inputType;
    private String title;
    private String description;
    private String descriptionUpdate;
    private ImageView IVBca;
    private ImageView IVMandiri;
    private ImageView IVBri;
    private ImageView IVBni;
    private EditText ETNominal;
    private Button btnSubmit;
    private TextView TVBank;

    public activities_deposit_rmw() {
    }

    /**
     * Copies the launching intent's extras into fields, and any extra that is missing leaves its
     * field null. title has to be read here before initViews puts it on the toolbar.
     */
    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    /**
     * Creates the network and dialog helpers, looks up every view from the inflated layout and
     * sets up the toolbar. It must run after setContentView and before applyTheme, which
     * dereferences these fields.
     */
    private void initViews() {
        apiClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        IVBca = (ImageView) findViewById(R.id.IVBca);
        IVBni = (ImageView) findViewById(R.id.IVBni);
        IVBri = (ImageView) findViewById(R.id.IVBri);
        IVMandiri = (ImageView) findViewById(R.id.IVMandiri);
        TVBank = (TextView) findViewById(R.id.TVBank);
        ETNominal = (EditText) findViewById(R.id.ETNominal);
        btnSubmit = (Button) findViewById(R.id.BTNProses);

        // The built-in title is made transparent because the screen's title text is shown in the
        // separate toolbarTitle view.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Sets both the left and right content insets to the toolbar's start-with-navigation
        // inset, so the content area is inset by the same amount on each side.
        toolbar.setContentInsetsAbsolute(
                toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation()
        );
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // Asks for the soft keyboard to be shown when the window gets focus. The server-reply
        // callback switches this to always hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Colours the status bar, toolbar and submit button from the inherited colour strings. It
     * gives the bank label and amount field outline backgrounds, picking the background setter by
     * API level.
     */
    private void applyTheme() {

        // Colour
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        btnSubmit.setBackgroundColor(Color.parseColor(colorDefault));
        // Background
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            // This shares the home screen's background drawable when activities_home.contentFrame
            // exists (not in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
            TVBank.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            ETNominal.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            TVBank.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            ETNominal.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }

        // Padding is set after the backgrounds because installing a background drawable can
        // replace a view's padding with the drawable's own.
        TVBank.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        ETNominal.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        // Font
        TVBank.setHintTextColor(Color.parseColor(colorTextHint));
        TVBank.setTextColor(Color.parseColor(colorText));
        TVBank.setTypeface(condensedFont);
        ETNominal.setHintTextColor(Color.parseColor(colorTextHint));
        ETNominal.setTextColor(Color.parseColor(colorText));
        ETNominal.setTypeface(condensedFont);
        toolbarTitle.setTypeface(condensedFont);
        TVBank.setTypeface(condensedFont);
        ETNominal.setTypeface(condensedFont);
        btnSubmit.setTypeface(condensedFont);
    }

    private void bindClickListeners() {
        IVBca.setOnClickListener(this);
        IVMandiri.setOnClickListener(this);
        IVBri.setOnClickListener(this);
        IVBni.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Checks the form, then builds the request JSON and hands it to ApiRequest. Nothing is sent,
     * and no loading dialog appears, when either check fails.
     */
    private void submitDeposit() {
        // A label that still reads exactly "Bank*" counts as no bank chosen. onClick replaces this
        // text when an image is tapped.
        if (TVBank.getText().toString().equals("Bank*")) {
            Toast.makeText(getApplicationContext(), "Pilih bank dahulu", Toast.LENGTH_SHORT).show();
        } else if (ETNominal.getText().toString().equals("")) {
            Toast.makeText(getApplicationContext(), "Masukan nominal deposit anda", Toast.LENGTH_SHORT).show();
        } else {
            // Shown before the request is built so that either callback below can dismiss it.
            loadingDialog.show("Mohon tunggu...");
            JSONObject json = new JSONObject();
            try {
                json.put("id", "10006");
                json.put("confirm", "1");
                json.put("username", activities_home.username);
                json.put("password", activities_home.password);
                // The same inputType value is sent under both the "type" and "jenis" keys.
                json.put("type", inputType);
                json.put("jenis", inputType);
                // The server receives the short tag that onClick stored, not the longer display
                // name shown in the label.
                json.put("bank", TVBank.getTag().toString());
                json.put("nominal", ETNominal.getText().toString());
                json.put("token", sessionStore.getString("token"));
                // The first listener handles any reply body, and the second handles a Volley
                // transport or HTTP error.
                ApiRequest.create(this, activities_home.serverUrl).send(json, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Hides the keyboard once a reply arrives, overriding the always-visible
                        // mode set in initViews.
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        loadingDialog.dismiss();
                        try {
                            // The reply is turned into text and parsed again. A body that is not a
                            // JSON object lands in the catch below, with the loading dialog
                            // already gone and no message shown.
                            JSONObject responseJson = new JSONObject(response.toString());
                            // Only status "1" and "0" show a dialog. Any other status leaves the
                            // form on screen with nothing shown.
                            switch (responseJson.getString("status")) {
                                case "1":
                                    String successMessage;
                                    // A non-null "info" wins over "msg". For example,
                                    // {"info":"A","msg":"B"} shows A, while
                                    // {"info":null,"msg":"B"} or a reply lacking "info" shows B.
                                    if (responseJson.isNull("info"))
                                        successMessage = responseJson.getString("msg");
                                    else
                                        successMessage = responseJson.getString("info");
                                    // Each "|" in the success text becomes a line break, so "A|B"
                                    // appears as A and B on two lines. The failure branch shows
                                    // its text unchanged.
                                    messageDialog.show("message_success",
                                            toolbarTitle.getText().toString(),
                                            successMessage.replace("|", "\n"),
                                            "",
                                            "OK",
                                            "left",
                                            dialogColors[0],
                                            dialogColors[1]
                                    );
                                    // The OK listener is replaced after show(), so it overrides
                                    // whatever default the dialog set on positiveButton.
                                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageDialog.dialog.dismiss();
                                            // Only the success dialog's OK goes on to
                                            // backToMenuIfNeeded. The failure and error dialogs
                                            // just close and leave the form filled in.
                                            backToMenuIfNeeded(activities_deposit_rmw.this);
                                        }
                                    });
                                    break;

                                case "0":
                                    String failureMessage;
                                    if (responseJson.isNull("info"))
                                        failureMessage = responseJson.getString("msg");
                                    else
                                        failureMessage = responseJson.getString("info");
                                    messageDialog.show("message_alert",
                                            toolbarTitle.getText().toString(),
                                            failureMessage,
                                            "",
                                            "OK",
                                            "center",
                                            dialogColors[0],
                                            dialogColors[1]
                                    );
                                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageDialog.dialog.dismiss();
                                        }
                                    });
                                    break;

                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request never reaches onResponse, so the keyboard mode stays as
                        // it was and the user can retry with the same input.
                        loadingDialog.dismiss();
                        messageDialog.show("message_alert",
                                toolbarTitle.getText().toString(),
                                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                                "",
                                "OK",
                                "center",
                                dialogColors[0],
                                dialogColors[1]
                        );
                        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dialog.dismiss();
                            }
                        });
                    }

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View v) {
        // Each bank image sets both a short tag used in the request and a longer name for the
        // label. BTNProses starts the submission.
        switch (v.getId()) {
            case R.id.IVBni:
                TVBank.setTag("Bni");
                TVBank.setText("Bank Bni");
                break;
            case R.id.IVBca:
                TVBank.setTag("BCA");
                TVBank.setText("Bank Central Asia (BCA)");
                break;
            case R.id.IVMandiri:
                TVBank.setTag("Mandiri");
                TVBank.setText("Bank Mandiri");
                break;
            case R.id.IVBri:
                TVBank.setTag("Bri");
                TVBank.setText("Bank Bri");
                break;
            case R.id.BTNProses:
                submitDeposit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_deposit_rmw);

        // Order matters here: initViews reads the title set by initGlobals, and applyTheme and
        // bindClickListeners use the views that initViews finds.
        initGlobals();
        initViews();
        applyTheme();
        bindClickListeners();
    }
}
