/*
 * Runs the registration form for one umrah plan: the launching intent supplies the plan title and
 * code, the form takes the home screen's colours and fonts, and the register button checks the
 * fields in a fixed order before posting a JSON request. The reply comes back to this activity's
 * own Volley callbacks. Its "status" field picks either an alert or a success message. On success
 * the message stores the new balance and closes both this screen and the plan detail screen.
 * onCreate must keep its call order, because each step uses what the previous one set.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.EmailValidator;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing both Volley listener interfaces lets the single request in setupListeners report
 * back to onResponse and onErrorResponse here; the raw Response.Listener hands the reply over as
 * an Object, which is why onResponse parses it from its toString.
 */
public class activities_umroh_daftar extends MasterActivity implements Response.ErrorListener, Response.Listener {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ConstraintLayout background;
    /**
     * The register button checks these in a fixed order: name, province, city, address, phone,
     * postal code, email, then sponsor.
     */
    private EditText nameField, provinceField, cityField, addressField, phoneField, postalCodeField, emailField, sponsorField;
    private Button registerButton;

    private MessageDialog messageBox;
    private EmailValidator emailValidator;
    private RequestSender requestHelper;
    private LoadingDialog loadingDialog;

    private String logTag = activities_umroh_daftar.class.getSimpleName();
    /**
     * title comes from the "title" extra and heads the toolbar and every dialog; planCode comes
     * from the "kode" extra and is sent as "kodeplan".
     */
    private String title, planCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up the views by id.
        setContentView(R.layout.activities_umroh_daftar);

        // initGlobals runs first because initViews writes title into the toolbar; applyTheme and
        // setupListeners both need the views that initViews finds.
        initGlobals();
        initViews();
        applyTheme();
        setupListeners();
    }

    private void initGlobals() {
        Intent intent = getIntent();

        // getStringExtra returns null when the launching intent lacks the extra.
        this.title = intent.getStringExtra("title");
        this.planCode = intent.getStringExtra("kode");
    }

    private void initViews() {
        requestHelper = new RequestSender(activities_umroh_daftar.this);
        // The loading dialog opens just before the request and is dismissed in both onResponse and
        // onErrorResponse.
        loadingDialog = new LoadingDialog(activities_umroh_daftar.this);

        emailValidator = new EmailValidator();
        messageBox = new MessageDialog(activities_umroh_daftar.this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        nameField = findViewById(R.id.etNama);
        provinceField = findViewById(R.id.etProvinsi);
        cityField = findViewById(R.id.etKota);
        addressField = findViewById(R.id.etAlamat);
        phoneField = findViewById(R.id.etPhone);
        postalCodeField = findViewById(R.id.etPos);
        emailField = findViewById(R.id.etEmail);
        sponsorField = findViewById(R.id.etSponsor);
        registerButton = findViewById(R.id.btnDaftar);

        // A transparent built-in title hides the Toolbar's own text, so only the centred
        // toolbarTitle view is seen.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // toolbar.setContentInsetsAbsolute is called with the inset-with-navigation value for both arguments. It appears
        // to keep the start and end insets equal, so the custom title stays centred.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow uses the same exit animation as the success path in onResponse.
                finish();
                overridePendingTransition(R.anim.home_in, R.anim.home_out);
            }
        });
        toolbarTitle.setText(title);
    }

    private void applyTheme() {
        // setStatusBarColor and setElevation only exist from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        toolbarTitle.setTypeface(condensedFont);

        // setBackground needs API 16; older devices take the deprecated setBackgroundDrawable, so
        // any style change must be made in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This shares the home screen's background drawable through a static field. If that
            // activity has not been created (a restored process), contentFrame is null and the
            // layout keeps its own background.
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }

            // Each field gets the outline drawable built from the theme colour and a fixed grey
            // border colour.
            nameField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinceField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            cityField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            phoneField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            postalCodeField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            sponsorField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            registerButton.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));
        }
        else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }

            nameField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinceField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            cityField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            phoneField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            postalCodeField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            sponsorField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            registerButton.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorDefault)));
        }

        // The condensed font is applied on every API level, outside the version branches.
        nameField.setTypeface(condensedFont);
        provinceField.setTypeface(condensedFont);
        cityField.setTypeface(condensedFont);
        addressField.setTypeface(condensedFont);
        phoneField.setTypeface(condensedFont);
        postalCodeField.setTypeface(condensedFont);
        emailField.setTypeface(condensedFont);
        sponsorField.setTypeface(condensedFont);
        registerButton.setTypeface(condensedFont);
    }

    private void setupListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first failing field, which alone gets the error and
                // focus. Only an exactly empty string fails, so a field holding just spaces
                // passes. Example: name "Ali" and an empty province shows the province error, and
                // nothing is sent.
                if (nameField.getText().toString().equals("")) {
                    nameField.setError("Nama tidak boleh kosong");
                    nameField.requestFocus();
                }
                else if (provinceField.getText().toString().equals("")) {
                    provinceField.setError("Provinsi tidak boleh kosong");
                    provinceField.requestFocus();
                }
                else if (cityField.getText().toString().equals("")) {
                    cityField.setError("Kota tidak boleh kosong");
                    cityField.requestFocus();
                }
                else if (addressField.getText().toString().equals("")) {
                    addressField.setError("Alamat lengkap tidak boleh kosong");
                    addressField.requestFocus();
                }
                else if (phoneField.getText().toString().equals("")) {
                    phoneField.setError("No Handphone tidak boleh kosong");
                    phoneField.requestFocus();
                }
                else if (postalCodeField.getText().toString().equals("")) {
                    postalCodeField.setError("Kode Pos tidak boleh kosong");
                    postalCodeField.requestFocus();
                }
                else if (emailField.getText().toString().equals("")) {
                    emailField.setError("Email tidak boleh kosong");
                    emailField.requestFocus();
                }
                else if (!emailValidator.isValid(emailField.getText().toString())) {
                    emailField.setError("Email tidak valid");
                    emailField.requestFocus();
                }
                else if (sponsorField.getText().toString().equals("")) {
                    sponsorField.setError("Sponsor tidak boleh kosong");
                    sponsorField.requestFocus();
                }
                else {
                    // The dialog is shown before the JSON is built, and only the two response
                    // callbacks dismiss it.
                    loadingDialog.show("Tunggu...");

                    JSONObject params = new JSONObject();

                    try {
                        params.put("id", "99001");
                        // The login fields are read from the home screen's static fields at the
                        // moment of sending.
                        params.put("username", activities_home.username);
                        params.put("password", activities_home.password);
                        params.put("confirm", "2");
                        params.put("nama", nameField.getText().toString());
                        params.put("provinsi", provinceField.getText().toString());
                        params.put("kota", cityField.getText().toString());
                        params.put("alamat", addressField.getText().toString());
                        params.put("pos", postalCodeField.getText().toString());
                        params.put("hp", phoneField.getText().toString());
                        params.put("kodeplan", planCode);
                        params.put("email", emailField.getText().toString());
                        params.put("sponsor", sponsorField.getText().toString());

                        // This activity is passed as both the success and the error listener, so
                        // the reply goes to onResponse or onErrorResponse below.
                        ApiRequest.create(activities_umroh_daftar.this, activities_home.serverUrl).send(params, activities_umroh_daftar.this, activities_umroh_daftar.this);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error closes the loading dialog and shows a retry message. The form stays
        // filled in, so the user can try again.
        loadingDialog.dismiss();

        messageBox.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
        messageBox.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageBox.dialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        // The raw reply is logged before parsing, so a reply that fails to parse still shows in
        // the log.
        Log.d(logTag, response.toString());
        loadingDialog.dismiss();

        try {
            JSONObject responseJSON = new JSONObject(response.toString());
            // getString throws JSONException when "status" is missing, and the catch at the end
            // then only prints it.
            String status = responseJSON.getString("status");
            int statusCode = -1;

            // The status text is mapped to a number. Any value other than "0" or "1", e.g. "2",
            // becomes -1, and the default case then shows nothing.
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
                    // The "info" value is preferred; when it is absent or JSON null, "msg" is
                    // shown instead, and with neither the call throws.
                    String info = (responseJSON.isNull("info")) ? responseJSON.getString("msg") : responseJSON.getString("info");

                    messageBox.show("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", dialogColors[0], dialogColors[1]);
                    messageBox.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageBox.dialog.dismiss();
                        }
                    });

                    break;
                }

                case 1: {
                    // The balance is optional in the reply. When present, it goes into the session
                    // store and into both balance labels.
                    if (!responseJSON.isNull("saldo")) {
                        sessionStore.putString("saldo", responseJSON.getString("saldo"));

                        balanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(responseJSON.getString("saldo"))));
                        drawerBalanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(responseJSON.getString("saldo"))));
                    }

                    // Each "|" becomes a line break, so "Berhasil|Kode 12" shows on two lines.
                    // Unlike the failure case, "info" is required here, with no fallback to "msg".
                    String info = responseJSON.getString("info").replace("|", "\n");

                    // The success message uses the success style and left alignment, which suits
                    // text of several lines.
                    messageBox.show("message_success", toolbarTitle.getText().toString(), info, "", "OK", "left", dialogColors[0], dialogColors[1]);
                    messageBox.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageBox.dialog.dismiss();

                            // This screen finishes first, and then the detail screen beneath it is
                            // closed too.
                            finish();
                            // This closes the detail screen as well, so going back after a
                            // successful registration skips it. It relies on activeInstance being
                            // set by activities_umroh_detail. If this screen was opened another
                            // way (or restored without it), the field is null and only this
                            // screen closes.
                            if (activities_umroh_detail.activeInstance != null) {
                                activities_umroh_detail.activeInstance.finish();
                            }
                            overridePendingTransition(R.anim.home_in, R.anim.home_out);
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
            // The loading dialog was already dismissed above, so a reply that cannot be parsed
            // leaves the user with no message.
            e.printStackTrace();
        }
    }
}
