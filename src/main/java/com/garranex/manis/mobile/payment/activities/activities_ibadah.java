/*
 * Collects an amount and a transaction PIN, posts them with the launching intent's "input" value
 * to the server URL held by activities_home, and reports the reply in the message dialog shared
 * through MasterActivity. onCreate reads the intent extras first, then binds and themes the views,
 * then attaches the button listener, since each step uses fields the one before it set. The button
 * runs submitPayment, which checks both fields, shows a loading dialog and sends the request. Both
 * the success and the error callback dismiss that loader before showing a dialog. On success the
 * fields are cleared, and the receipt text can be printed through the printer helper held
 * statically by activities_printer.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

public class activities_ibadah extends MasterActivity {
    private Toolbar toolbar;
    private LinearLayout background;
    private TextView toolbarTitle;
    private EditText etNominal, etPin;
    private Button btnProses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_ibadah);

        initGlobals();
        initViews();
        applyTheme();
        setListeners();
    }

    private LoadingDialog progressDialog;

    /**
     * Extras copied from the launching intent in initGlobals; getStringExtra leaves a field null
     * when its extra is absent. In this class title feeds the toolbar text and inputType the
     * request's "jenis" field.
     */
    private String systemMenu, inputType, title, description, descriptionUpdate, tag = "activities_ibadah";

    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        // These assign the inherited apiClient and messageDialog fields; the callbacks below reach
        // the same dialog through MasterActivity.messageDialog, so it must exist before any
        // request is sent.
        apiClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        progressDialog = new LoadingDialog(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etNominal = (EditText) findViewById(R.id.etNominal);
        etPin = (EditText) findViewById(R.id.etPin);
        btnProses = (Button) findViewById(R.id.btnProses);

        // The built-in title is hidden, leaving toolbarTitle as the visible title, and the start
        // inset taken from the navigation icon is applied to both ends.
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

        // Prefills the PIN from the value stored under "pin" in sessionStore, so a saved PIN lets
        // the user submit with only an amount typed.
        etPin.setText(sessionStore.getString("pin"));

        // Opens the soft keyboard when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void applyTheme() {
        // setStatusBarColor and setElevation exist only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);

        // setBackground exists from API 16; older devices take the same drawables through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the home screen's content background drawable when activities_home.contentFrame
            // is set up (it is null in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
            etNominal.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            etPin.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            btnProses.setBackground(drawableFactory.createButtonStyle(btnProses, 30, color3D, colorPressed, colorDefault));
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            etNominal.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            btnProses.setBackgroundDrawable(drawableFactory.createButtonStyle(btnProses, 30, color3D, colorPressed, colorDefault));
        }

        // Padding values go through dpToPx: 1 at the sides and 10 at top and bottom.
        etNominal.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        etPin.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        etNominal.setHintTextColor(Color.parseColor(colorTextHint));
        etNominal.setTextColor(Color.parseColor(colorText));
        etNominal.setTypeface(condensedFont);
        etPin.setHintTextColor(Color.parseColor(colorTextHint));
        etPin.setTextColor(Color.parseColor(colorText));
        etPin.setTypeface(condensedFont);
        btnProses.setTypeface(condensedFont);
    }

    private void setListeners() {
        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPayment();
            }
        });
    }

    /**
     * Validates the amount first, then the PIN: only the first empty field gets focus and an
     * error, and nothing is sent. The check is against "" only, so text made of spaces passes and
     * goes to the server as typed.
     */
    private void submitPayment() {
        if (etNominal.getText().toString().equals("")) {
            etNominal.requestFocus();
            etNominal.setError("Masukan nominal");
        } else if (etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi");
        } else {
            // Shown before the payload is built; each response callback dismisses it before doing
            // anything else.
            progressDialog.show("Mohon tunggu...");

            JSONObject data = new JSONObject();
            try {
                // "id" is a fixed literal sent with every payment from this screen, and "confirm"
                // is always "1". If the "input" extra was absent, org.json's put with a null value
                // leaves "jenis" out of the payload.
                data.put("id", "17051");
                data.put("jenis", inputType);
                data.put("nominal", etNominal.getText().toString());
                data.put("pin", etPin.getText().toString());
                data.put("confirm", "1");

                ApiRequest.create(this, activities_home.serverUrl).send(data, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        progressDialog.dismiss();

                        try {
                            final JSONObject object = new JSONObject(response.toString());
                            String message, print;

                            // Only "1" and "0" are handled, so any other status shows nothing. A
                            // reply without "status", or one that is not valid JSON, throws
                            // JSONException, which is only printed at the catch below, so the
                            // loader closes with no message.
                            switch (object.getString("status")) {
                                case "1":
                                    etNominal.setText("");
                                    etPin.setText("");

                                    // Turns the server's info into printable lines, e.g.
                                    // "Sukses|Rp 10.000</br>" becomes "Sukses" and "Rp 10.000" on
                                    // two lines.
                                    print = object.getString("info").replace("|", "\n").replace("</br>", "");
                                    MasterActivity.messageDialog.show("message_success", toolbarTitle.getText().toString(), print, "OK", "CETAK", "left", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);

                                    // The listener below needs a final variable, so the text is
                                    // copied here.
                                    final String printed = print;

                                    // Handlers are attached after show(...), replacing whatever an
                                    // earlier screen set on the shared dialog's buttons.
                                    MasterActivity.messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MasterActivity.messageDialog.dialog.dismiss();
                                        }
                                    });

                                    MasterActivity.messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MasterActivity.messageDialog.dialog.dismiss();

                                            // Prints only when activities_printer has created a
                                            // helper and that helper reports a connection.
                                            // Otherwise a centered long toast says no printer is
                                            // connected.
                                            if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                                                activities_printer.printerHelper.print(printed);
                                            } else {
                                                Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }
                                        }
                                    });
                                    break;
                                case "0":
                                    // Prefers "info" and falls back to "msg" when "info" is absent
                                    // or JSON null; if both are missing, getString throws and no
                                    // dialog appears.
                                    message = object.isNull("info") ? object.getString("msg") : object.getString("info");

                                    MasterActivity.messageDialog.show("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);

                                    MasterActivity.messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            MasterActivity.messageDialog.dialog.dismiss();
                                        }
                                    });
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs on a network or HTTP failure; the fields keep their input so the
                        // user can retry.
                        progressDialog.dismiss();

                        MasterActivity.messageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                        MasterActivity.messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MasterActivity.messageDialog.dialog.dismiss();
                            }
                        });
                    }
                });
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
