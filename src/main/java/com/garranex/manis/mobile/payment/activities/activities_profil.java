/*
 * Shows a profile form (identity number, name, gender, a four-level region choice and an address)
 * and sends it to the server. onCreate reads the Intent extras, binds the views and pre-fills them
 * from the cached "profile" entry in sessionStore, styles them, then registers this activity as
 * click listener for the refresh, region and save buttons. Refresh sends a request with confirm
 * "1" and fills the form from the reply; save validates, builds a confirm "0" payload from the
 * views and posts it. Region ids travel in view tags and the postal code in the background
 * layout's tag, and a successful load or save rewrites the cached profile.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * onClick dispatches by view id for the three buttons wired in setListeners; the toolbar's back
 * arrow goes through onBackPressed instead.
 */
public class activities_profil extends MasterActivity implements View.OnClickListener {

    /**
     * A single alert dialog reused for every server message; after each show call its
     * positiveButton is bound again to a listener that dismisses it.
     */
    private MessageDialog dialogHelper;

    /**
     * Shown before each request and dismissed first in both the success and the error callbacks,
     * so it closes whichever way the request ends.
     */
    private LoadingDialog loadingHelper;

    /**
     * Besides being the root layout, its tag carries the postal code from the picker result into
     * the save payload; it stays null until the picker returns data.
     */
    private LinearLayout background;

    private Toolbar toolbar;

    private TextView toolbarTitle;

    private ImageView refreshButton;

    private RadioGroup genderGroup;

    private EditText nikInput;

    private EditText namaInput;

    /**
     * The text shows the region name and the tag holds its id; regencyText, districtText and
     * villageButton follow the same pattern.
     */
    private TextView provinceText;

    private TextView regencyText;

    private TextView districtText;

    /**
     * Its text also marks whether a village is chosen: saveProfile refuses to send while the text
     * is still "Kelurahan".
     */
    private Button villageButton;

    private EditText addressInput;

    private Button saveButton;

    private String systemMenu;

    private String input;

    /**
     * Shown in toolbarTitle, whose text then becomes the heading of every dialog this activity
     * opens.
     */
    private String title;

    private String description;

    private String descriptionUpdate;

    /**
     * Tag for the debug log of the save payload.
     */
    private String logTag = "activities_profil";

    // Step 1 — read arguments passed via the Intent
    private void initGlobals() {
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not put, so a missing title
        // leaves toolbarTitle empty.
        systemMenu        = intent.getStringExtra("systemMenu");
        input             = intent.getStringExtra("input");
        title             = intent.getStringExtra("title");
        description       = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    // Step 2 — wire up all views and initialise helper services
    private void initViews() {
        apiClient     = new RequestSender(this);
        dialogHelper  = new MessageDialog(this);
        loadingHelper = new LoadingDialog(this);

        // These lookups only work because onCreate calls setContentView before initViews;
        // otherwise findViewById returns null.
        background     = findViewById(R.id.background);
        toolbar        = findViewById(R.id.toolbar);
        toolbarTitle   = findViewById(R.id.toolbarTitle);
        refreshButton  = findViewById(R.id.ivRefresh);
        nikInput       = findViewById(R.id.etNik);
        namaInput      = findViewById(R.id.etNama);
        genderGroup    = findViewById(R.id.rgJK);
        provinceText   = findViewById(R.id.tvProvinsi);
        regencyText    = findViewById(R.id.tvKabupaten);
        districtText   = findViewById(R.id.tvKecamatan);
        villageButton  = findViewById(R.id.btnKelurahan);
        addressInput   = findViewById(R.id.etAlamat);
        saveButton     = findViewById(R.id.btnSimpan);

        // A transparent title colour hides the Toolbar's own title so that only toolbarTitle's
        // text is visible.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the inset the Toolbar applies next to a navigation icon for both the start and end
        // insets, so the two sides match.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);
        // The keyboard is shown on entry; fetchProfile later switches the mode to ALWAYS_HIDDEN.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Pre-fill form from cached profile
        String profileJson = sessionStore.getString("profile");
        try {
            // With no cached profile the fields keep their layout defaults. getString throws
            // JSONException on a missing key, which stops the remaining fills and leaves earlier
            // fields already set.
            if (profileJson != null) {
                JSONObject profile = new JSONObject(sessionStore.getString("profile"));
                nikInput.setText(profile.getString("nik"));
                namaInput.setText(profile.getString("nama"));
                // Any value other than "L", including an empty string, checks the rbP button.
                if(profile.getString("jenis_kelamin").equals("L")) {
                    ((RadioButton) findViewById(R.id.rbL)).setChecked(true);
                } else {
                    ((RadioButton) findViewById(R.id.rbP)).setChecked(true);
                }
                provinceText.setTag(profile.getString("id_provinsi"));
                regencyText.setTag(profile.getString("id_kabupaten"));
                districtText.setTag(profile.getString("id_kecamatan"));
                villageButton.setTag(profile.getString("id_kelurahan"));
                provinceText.setText(profile.getString("nama_provinsi"));
                regencyText.setText(profile.getString("nama_kabupaten"));
                districtText.setText(profile.getString("nama_kecamatan"));
                villageButton.setText(profile.getString("nama_kelurahan"));
                addressInput.setText(profile.getString("alamat"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        // Status bar colour and view elevation exist only from API 21, so older devices skip both.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5f);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);

        // setBackground exists from API 16; the else branch applies the same drawables through
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The background is taken from the home screen's content frame when that static view
            // exists (not in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }

            nikInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            namaInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinceText.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            regencyText.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            districtText.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            villageButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));

            saveButton.setBackground(drawableFactory.createButtonStyle(saveButton,30, color3D, colorPressed, colorDefault));
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }

            nikInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            namaInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinceText.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            regencyText.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            districtText.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            villageButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));

            saveButton.setBackgroundDrawable(drawableFactory.createButtonStyle(saveButton,30, color3D, colorPressed, colorDefault));
        }

        // Padding comes after the backgrounds because setting a background can replace a view's
        // padding with the drawable's. dpToPx keeps the 1dp horizontal and 10dp vertical spacing
        // the same size across screen densities.
        nikInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        namaInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        provinceText.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        regencyText.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        districtText.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        villageButton.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        addressInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        nikInput.setTypeface(condensedFont);
        namaInput.setTypeface(condensedFont);
        provinceText.setTypeface(condensedFont);
        regencyText.setTypeface(condensedFont);
        districtText.setTypeface(condensedFont);
        villageButton.setTypeface(condensedFont);
        addressInput.setTypeface(condensedFont);
        saveButton.setTypeface(condensedFont);
    }

    /**
     * Runs last in onCreate, after every view field is bound, so a click can only reach views that
     * are already initialised.
     */
    private void setListeners() {
        refreshButton.setOnClickListener(this);
        villageButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Throws JSONException only from building the request object; onClick catches it. Server
     * errors and bad replies are handled inside the callbacks.
     */
    private void fetchProfile() throws JSONException {
        loadingHelper.show("Mohon tunggu");

        JSONObject confirmObj = new JSONObject();
        confirmObj.put("id", "PROFILE");
        // confirm is "1" here and "0" in saveProfile; a reply with status "1" is read back as the
        // full set of profile fields.
        confirmObj.put("confirm", "1");
        // Hides the keyboard while the loading dialog covers the form.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ApiRequest.create(this, activities_home.serverUrl).send(confirmObj, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                loadingHelper.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(response.toString());
                    // status is compared as a string, so any value other than "1" takes the
                    // message branch, and a reply with no status key throws into the catch below.
                    if(responseJson.getString("status").equals("1")) {
                        // Populate form fields with data returned from server
                        nikInput.setText(responseJson.getString("nik"));
                        namaInput.setText(responseJson.getString("nama"));
                        if(responseJson.getString("jenis_kelamin").equals("L")) {
                            ((RadioButton) findViewById(R.id.rbL)).setChecked(true);
                        } else {
                            ((RadioButton) findViewById(R.id.rbP)).setChecked(true);
                        }
                        provinceText.setTag(responseJson.getString("id_provinsi"));
                        regencyText.setTag(responseJson.getString("id_kabupaten"));
                        districtText.setTag(responseJson.getString("id_kecamatan"));
                        villageButton.setTag(responseJson.getString("id_kelurahan"));
                        provinceText.setText(responseJson.getString("nama_provinsi"));
                        regencyText.setText(responseJson.getString("nama_kabupaten"));
                        districtText.setText(responseJson.getString("nama_kecamatan"));
                        villageButton.setText(responseJson.getString("nama_kelurahan"));
                        addressInput.setText(responseJson.getString("alamat"));

                        // Cache raw response JSON
                        MasterActivity.sessionStore.putString("profile", response.toString());
                    } else {
                        // Prefers "info" and falls back to "msg" when "info" is absent or JSON
                        // null, since isNull is true in both cases. If "msg" is also missing,
                        // getString throws and no dialog appears.
                        String msgText = responseJson.isNull("info") ? responseJson.getString("msg") : responseJson.getString("info");
                        // The heading is taken from toolbarTitle, so it matches the title extra.
                        dialogHelper.show("message_alert", toolbarTitle.getText().toString(), msgText, "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                        dialogHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelper.dialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.dismiss();
                // Any Volley failure, such as a timeout or a network error, shows this fixed
                // message and leaves the form unchanged.
                dialogHelper.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                dialogHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogHelper.dialog.dismiss();
                    }
                });
            }
        });
    }

    private void openKelurahanPicker() {
        Intent intent = new Intent(activities_profil.this, activities_kelurahan.class);
        // Request code 1 is the case that onActivityResult handles.
        startActivityForResult(intent, 1);
        // Called right after starting the picker so its enter animation replaces the default
        // transition.
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void saveProfile() {
        // Checks run in order: an empty name first, with focus and an inline error, then the
        // village text. Only when both pass is anything sent. A name of only spaces passes,
        // because the comparison is with "" exactly.
        if (namaInput.getText().toString().equals("")) {
            namaInput.requestFocus();
            namaInput.setError("Isikan nama lengkap anda");
        }
        else if (villageButton.getText().toString().equals("Kelurahan")) {
            // The application context is used for the toast and it is centred on screen; the
            // dialog helper is not involved here.
            Toast toast = Toast.makeText(getApplicationContext(), "Atur kelurahan anda", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else {
            try {
                loadingHelper.show("Mohon tunggu...");
                // Looks up the checked button through the group's checked id; the button's label,
                // not its id, decides the gender code below.
                RadioButton rb = findViewById(genderGroup.getCheckedRadioButtonId());
                final JSONObject payload = new JSONObject();
                payload.put("id", "PROFILE");
                payload.put("confirm", "0");
                payload.put("nik", nikInput.getText().toString());
                payload.put("nama", namaInput.getText().toString());
                // The label "Laki-Laki" maps to "L"; any other label maps to "P", matching the "L"
                // test used when filling the form.
                payload.put("jenis_kelamin", rb.getText().toString().equals("Laki-Laki") ? "L" : "P");
                // The postal code is only known after the kelurahan picker has returned
                payload.put("kode_pos", background.getTag() == null ? "" : background.getTag().toString());
                // The ids come from whichever source last set the tags: the cached profile, a
                // refresh, or the picker result.
                payload.put("id_provinsi", provinceText.getTag().toString());
                payload.put("id_kabupaten", regencyText.getTag().toString());
                payload.put("id_kecamatan", districtText.getTag().toString());
                payload.put("id_kelurahan", villageButton.getTag().toString());
                payload.put("nama_provinsi", provinceText.getText().toString());
                payload.put("nama_kabupaten", regencyText.getText().toString());
                payload.put("nama_kecamatan", districtText.getText().toString());
                payload.put("nama_kelurahan", villageButton.getText().toString());
                payload.put("alamat", addressInput.getText().toString());
                // Logs the full outgoing payload under logTag before it is sent.
                Log.d(logTag, payload.toString());
                ApiRequest.create(this, activities_home.serverUrl).send(payload, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        loadingHelper.dismiss();
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            if(responseJson.getString("status").equals("1")) {
                                // The cache stores the sent payload rather than the reply. It
                                // contains every key initViews reads, plus kode_pos, so the next
                                // start shows what was saved.
                                MasterActivity.sessionStore.putString("profile", payload.toString());
                            }
                            // The server message is shown on success and on failure alike; only
                            // the cache update depends on status.
                            String msgText = responseJson.isNull("info") ? responseJson.getString("msg") : responseJson.getString("info");
                            dialogHelper.show("message_alert", toolbarTitle.getText().toString(), msgText, "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                            dialogHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogHelper.dialog.dismiss();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingHelper.dismiss();
                        dialogHelper.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", MasterActivity.dialogColors[0], MasterActivity.dialogColors[1]);
                        dialogHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogHelper.dialog.dismiss();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first so the framework's own result handling still runs.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Kelurahan picker returned
            case (1) :
                // data is null when the picker finishes without a result Intent, for example on
                // back, and the form then stays as it was. resultCode is not checked, so any
                // returned Intent is applied.
                if(data != null) {
                    provinceText.setTag(data.getStringExtra("id_provinsi"));
                    regencyText.setTag(data.getStringExtra("id_kabupaten"));
                    districtText.setTag(data.getStringExtra("id_kecamatan"));
                    villageButton.setTag(data.getStringExtra("id_kelurahan"));
                    provinceText.setText(data.getStringExtra("nama_provinsi"));
                    regencyText.setText(data.getStringExtra("nama_kabupaten"));
                    districtText.setText(data.getStringExtra("nama_kecamatan"));
                    villageButton.setText(data.getStringExtra("nama_kelurahan"));
                    // The postal code is stored on the background tag, where saveProfile reads it
                    // as kode_pos.
                    background.setTag(data.getStringExtra("kode_pos"));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish comes first; overridePendingTransition then sets this activity's exit animation
        // in place of the default one.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three are ignored.
        switch(v.getId()) {
            case (R.id.ivRefresh) :
                try {
                    fetchProfile();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case (R.id.btnKelurahan) :
                openKelurahanPicker();
                break;
            case (R.id.btnSimpan) :
                saveProfile();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls depend on it.
        setContentView(R.layout.activities_profil);
        // The order matters: the extras are read before initViews sets toolbarTitle from title,
        // and the views are bound before applyTheme and setListeners use the fields.
        initGlobals();
        initViews();
        applyTheme();
        setListeners();
    }
}
