/*
 * Shows one umrah package from a JSON string passed in the intent, styled like the home screen,
 * and lets the user leave contact details before registering. The register button opens a contact
 * dialog; valid input is sent as a JSON request and its reply is handled in anonymous Volley
 * listeners. When the reply's status is "1", the OK button opens the registration screen with this
 * plan's title and id. The screen publishes itself in a static field while it lives, so that the
 * registration screen can close it after a successful registration. onCreate keeps the same setup
 * order as the registration screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.EmailValidator;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the registration screen, this class implements no listeners; each request gets its own
 * anonymous callbacks.
 */
public class activities_umroh_detail extends MasterActivity {
    private Toolbar toolbar;
    /**
     * The detail views are filled once, in populateDetails, from the "data" extra.
     */
    private TextView toolbarTitle, titleView, durationView, flightView, hotelMakkahView, hotelMadinahView, singlePriceView, doublePriceView, triplePriceView, quadPriceView;
    private ConstraintLayout background;
    private Button registerButton;

    private EmailValidator emailValidator;
    private LoadingDialog loadingDialog;

    private String logTag = activities_umroh_detail.class.getSimpleName();
    /**
     * data is a JSON object string from the "data" extra; type comes from the "type" extra and is
     * sent unchanged as "type" in the contact request.
     */
    private String title, data, type;

    // Lets the registration screen close this screen after a successful registration.
    public static AppCompatActivity activeInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views.
        setContentView(R.layout.activities_umroh_detail);

        // initGlobals must run before initViews, because populateDetails parses data and the
        // toolbar shows title.
        initGlobals();
        initViews();
        applyTheme();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first, and then the static field is released if it still
        // points here.
        super.onDestroy();
        // Only a finished screen lets go of the static field. One the system destroys in the
        // background stays referenced, so the registration screen can still close it.
        if (isFinishing() && activeInstance == this) {
            activeInstance = null;
        }
    }

    private void initGlobals() {
        Intent intent = getIntent();

        this.title = intent.getStringExtra("title");
        // The string must hold "title", "durasi", "flight", "hotel_makkah", "hotel_madinah" and
        // the four price keys. The success path parses it again for "id".
        this.data = intent.getStringExtra("data");
        this.type = intent.getStringExtra("type");
    }

    private void initViews() {
        // This overwrites any earlier instance. onDestroy clears it once this activity finishes.
        activeInstance = this;

        emailValidator = new EmailValidator();
        loadingDialog = new LoadingDialog(activities_umroh_detail.this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        titleView = findViewById(R.id.tvTitle);
        durationView = findViewById(R.id.tvDurasi);
        flightView = findViewById(R.id.tvPesawat);
        hotelMakkahView = findViewById(R.id.tvHotelMekah);
        hotelMadinahView = findViewById(R.id.tvHotelMadinah);
        singlePriceView = findViewById(R.id.tvHargaSingle);
        doublePriceView = findViewById(R.id.tvHargaDouble);
        triplePriceView = findViewById(R.id.tvHargaTriple);
        quadPriceView = findViewById(R.id.tvHargaQuad);
        registerButton = findViewById(R.id.btnDaftar);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.home_in, R.anim.home_out);
            }
        });
        toolbarTitle.setText(title);

        // populateDetails is called last here, once every view it writes into has been found.
        populateDetails();
    }

    private void populateDetails() {
        // The keys are read in order. A missing key throws and stops the method, so views set
        // before it keep their values and the rest stay as the layout left them.
        try {
            // The number format uses the device's default locale for grouping.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();

            JSONObject dataJSON = new JSONObject(data);

            titleView.setText(dataJSON.getString("title"));
            durationView.setText(dataJSON.getString("durasi"));
            flightView.setText(": " + dataJSON.getString("flight"));
            hotelMakkahView.setText(": " + dataJSON.getString("hotel_makkah"));
            hotelMadinahView.setText(": " + dataJSON.getString("hotel_madinah"));

            // Each price is read as text, turned into a Double and grouped. Example: "25000000" in
            // an English locale gives ": Rp. 25,000,000". Text that is not a number throws
            // NumberFormatException, which the JSONException catch does not cover.
            singlePriceView.setText(": Rp. " + numberFormat.format(Double.valueOf(dataJSON.getString("price_single"))));
            doublePriceView.setText(": Rp. " + numberFormat.format(Double.valueOf(dataJSON.getString("price_double"))));
            triplePriceView.setText(": Rp. " + numberFormat.format(Double.valueOf(dataJSON.getString("price_triple"))));
            quadPriceView.setText(": Rp. " + numberFormat.format(Double.valueOf(dataJSON.getString("price_quad"))));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        // The status bar colour and toolbar elevation need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        toolbarTitle.setTypeface(condensedFont);

        // The API 16 split matches the registration screen; here only the background and the
        // button are styled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // After a restored process the home screen's contentFrame is null; the layout then
            // keeps its own background.
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
            registerButton.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));
        }
        else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            registerButton.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorDefault)));
        }

        registerButton.setTypeface(condensedFont);
    }

    private void setupListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so input from an earlier, cancelled dialog
                // is not kept.
                showContactDialog();
            }
        });
    }

    private void showContactDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null parent is passed because the AlertDialog places the view itself through setView.
        View dialogView = getLayoutInflater().inflate(R.layout.helpers_activities_umroh_detail, null);

        final EditText nameInput = dialogView.findViewById(R.id.etName);
        final EditText phoneInput = dialogView.findViewById(R.id.etPhone);
        final EditText addressInput = dialogView.findViewById(R.id.etAddress);
        final EditText emailInput = dialogView.findViewById(R.id.etEmail);

        // The four inputs get the same outline style as the registration form, split by API level
        // the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nameInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            phoneInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        else {
            nameInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            phoneInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }

        nameInput.setTypeface(condensedFont);
        phoneInput.setTypeface(condensedFont);
        addressInput.setTypeface(condensedFont);
        emailInput.setTypeface(condensedFont);

        // setTitle takes the toolbar text and setView sets the content view. setNegativeButton
        // with "Batal" and setPositiveButton with "OK" add the two buttons, and create() builds
        // the dialog.
        builder.setTitle(toolbarTitle.getText().toString());
        builder.setView(dialogView);
        // These empty handlers only make the buttons appear; the real handlers are set on the
        // buttons after show.
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });

        final AlertDialog alertDialog = builder.create();

        // getButton returns the buttons only after show. Replacing their view listeners afterwards
        // stops OK from closing the dialog on its own, so a failed check keeps the dialog open
        // with its error.
        alertDialog.show();

        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without sending anything.
                alertDialog.dismiss();
            }
        });

        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: name, phone, email non-empty, then email format.
                // Address is never checked, so it may be empty. Only an exactly empty string
                // fails.
                if (nameInput.getText().toString().equals("")) {
                    nameInput.requestFocus();
                    nameInput.setError("Silahkan isi nama lengkap anda");
                }
                else if (phoneInput.getText().toString().equals("")) {
                    phoneInput.requestFocus();
                    phoneInput.setError("Silahkan isi nomor handphone anda");
                }
                else if (emailInput.getText().toString().equals("")) {
                    emailInput.requestFocus();
                    emailInput.setError("Silahkan isi email anda");
                }
                else if (!emailValidator.isValid(emailInput.getText().toString())) {
                    emailInput.requestFocus();
                    emailInput.setError("Email anda tidak valid");
                }
                else {
                    // The input dialog closes first, and the loading dialog takes its place until
                    // a reply or an error arrives.
                    alertDialog.dismiss();

                    loadingDialog.show("Mohon tunggu");

                    JSONObject params = new JSONObject();

                    try {
                        params.put("id", "12344");
                        // The contact fields go under the "ch_" keys, together with the package
                        // type from the intent.
                        params.put("type", type);
                        params.put("ch_name", nameInput.getText().toString());
                        params.put("ch_nohp", phoneInput.getText().toString());
                        params.put("ch_addr", addressInput.getText().toString());
                        params.put("ch_email", emailInput.getText().toString());

                        ApiRequest.create(activities_umroh_detail.this, activities_home.serverUrl).send(params, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // The loading dialog is dismissed before parsing, so a reply that
                                // fails to parse leaves no dialog on screen.
                                loadingDialog.dismiss();

                                try {
                                    JSONObject responseJSON = new JSONObject(response.toString());

                                    // The message is read before the status: "info" when present
                                    // and not null, otherwise "msg". With neither present the call
                                    // throws, and only the stack trace is printed.
                                    String info = responseJSON.isNull("info") ? responseJSON.getString("msg") : responseJSON.getString("info");
                                    String status = responseJSON.getString("status");
                                    int statusCode = -1;

                                    // The same mapping as on the registration screen: only "0" and
                                    // "1" lead to a dialog, and any other status shows nothing.
                                    switch (status) {
                                        case "0":
                                            statusCode = 0;

                                            break;

                                        case "1":
                                            statusCode = 1;

                                            break;

                                        default:
                                            statusCode = -1;

                                            break;
                                    }

                                    switch (statusCode) {
                                        case 0: {
                                            messageDialog.show("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", dialogColors[0], dialogColors[1]);
                                            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    messageDialog.dialog.dismiss();
                                                }
                                            });

                                            break;
                                        }

                                        // Both statuses show the same alert, centred with one OK
                                        // button. On success OK goes on to the full registration of this plan.
                                        case 1: {
                                            // The plan code is the "id" key of the data JSON,
                                            // parsed again here. It travels as the "kode" extra
                                            // and comes back as the registration screen's
                                            // planCode, sent there as "kodeplan".
                                            final String planCode = new JSONObject(data).getString("id");
                                            messageDialog.show("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", dialogColors[0], dialogColors[1]);
                                            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    messageDialog.dialog.dismiss();
                                                    // This screen is not finished here. It stays below
                                                    // the registration screen until that screen closes
                                                    // it through activeInstance after a successful
                                                    // registration.
                                                    startActivity(new Intent(activities_umroh_detail.this, activities_umroh_daftar.class).putExtra("title", title).putExtra("kode", planCode));
                                                }
                                            });

                                            break;
                                        }

                                        default: {
                                            break;
                                        }
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The error path also dismisses the loading dialog, since the
                                // request ends here instead of in onResponse.
                                loadingDialog.dismiss();

                                // Like the registration screen, a network error here shows a
                                // retry message. The typed contact data is not kept, because the
                                // input dialog was already closed.
                                messageDialog.show( "message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
                                messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        messageDialog.dialog.dismiss();
                                    }
                                });
                            }
                        });
                    }
                    catch (JSONException e) {
                        // If building the JSON fails, the exception is only printed and no request
                        // is sent.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
