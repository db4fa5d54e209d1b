/*
 * Collects a deposit request: the user picks a bank from a list supplied by the server, types an
 * amount, and submits both. One method, sendRequest, serves two purposes, and the confirm field
 * tells them apart. The bank button sets confirm to "0" to fetch the bank list, and the process
 * button sets it to "1" after validation to submit the deposit. Every reply comes back to this
 * activity's onResponse or onErrorResponse, and onResponse reads confirm again to choose between
 * opening the bank picker and showing the result. Colours, fonts, drawables and the session token
 * come from inherited MasterActivity fields, while credentials and the server URL come from static
 * fields of activities_home.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
 * The activity is its own click listener and both of its Volley listeners, so every request sent
 * from here reports back to the onResponse and onErrorResponse methods below.
 */
public class activities_deposit extends MasterActivity implements View.OnClickListener, Response.Listener<Object>, Response.ErrorListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background;
    private Button bankButton;
    private EditText nominalInput;
    private Button processButton;

    private RequestSender helper;
    private MessageDialog alertDialog;
    private LoadingDialog loadingDialog;

    private String systemMenu;
    /**
     * The "input" extra, which sendRequest sends as both "type" and "jenis".
     */
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;

    /**
     * Holds the mode of the request in flight: "0" asks for the bank list and "1" submits the
     * deposit. It keeps its value until the next button click changes it.
     */
    private String confirm;

    private String tag = "activities_deposit";

    /**
     * Must run before initViews, which copies title into the toolbar. A missing extra leaves its
     * field null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        helper = new RequestSender(this);
        alertDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        bankButton = (Button) findViewById(R.id.btnBank);
        nominalInput = (EditText) findViewById(R.id.etNominal);
        processButton = (Button) findViewById(R.id.btnProses);
        // The toolbar's own title is made invisible, and the toolbarTitle TextView shows the text
        // instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both the start and end insets take the value of the inset used beside a navigation icon.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // The keyboard is forced open on entry, and onResponse switches the mode to always hidden
        // once any reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * The colour fields must be parseable colour strings, or Color.parseColor throws and onCreate
     * fails. The background of activities_home.contentFrame is reused here when it exists (not in
     * a restored process).
     */
    private void applyTheme() {
        // Set themes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            // setElevation takes pixels, not dp, so this shadow depth does not scale with screen
            // density.
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        processButton.setBackgroundColor(Color.parseColor(colorDefault));
        // setBackground exists only from API 16, so older devices get the same drawables through
        // the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
            bankButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nominalInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            bankButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nominalInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        nominalInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        nominalInput.setHintTextColor(Color.parseColor(colorTextHint));
        nominalInput.setTextColor(Color.parseColor(colorText));
        nominalInput.setTypeface(condensedFont);
        toolbarTitle.setTypeface(condensedFont);
        bankButton.setTypeface(condensedFont);
        processButton.setTypeface(condensedFont);
    }

    private void bindClickListeners() {
        bankButton.setOnClickListener(this);
        processButton.setOnClickListener(this);
    }

    /**
     * Checks the fields in order and stops at the first empty one, so a missing bank is reported
     * even when the amount is also empty. Only the exact empty string fails, and otherwise the
     * amount text is sent exactly as typed.
     */
    private void validateAndSubmit() {
        if (bankButton.getText().toString().equals("")) {
            bankButton.requestFocus();
            bankButton.setError("Pilih bank dahulu");
        } else if (nominalInput.getText().toString().equals("")) {
            nominalInput.requestFocus();
            nominalInput.setError("Masukan nominal");
        } else {
            // confirm must be set before sendRequest, which copies it into the request. onResponse
            // later reads it to decide whether the reply is a bank list or a submit result.
            confirm = "1";
            sendRequest();
        }
    }

    /**
     * Runs on a network or server error in either mode. The message is the same for a list fetch
     * and a submit, and confirm is left unchanged.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loadingDialog.dismiss();
        alertDialog.show(
                "message_alert",
                toolbarTitle.getText().toString(),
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

    @Override
    public void onResponse(Object response) {
        // This runs before parsing, so the keyboard is hidden even when the reply cannot be
        // parsed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, response.toString());
        loadingDialog.dismiss();
        try {
            // Parsing the string form accepts either a String or a JSONObject reply. If "status"
            // is missing, a JSONException is thrown and only printed, so the loading dialog closes
            // with no message.
            JSONObject responseObject = new JSONObject(response.toString());

            // The status string maps to a number: "0" means failure, "1" means success, and
            // anything else becomes -1. That -1 falls to the default branch and shows nothing.
            int statusCode = 0;
            String status = responseObject.getString("status");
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
                case 0:
                {
                    // GAGAL
                    String message;
                    // Uses "info" if present, and falls back to "msg" when "info" is absent or
                    // JSON null. If both are missing, getString throws and the catch below
                    // swallows the exception.
                    if (!responseObject.isNull("info")) {
                        message = responseObject.getString("info");
                    } else {
                        message = responseObject.getString("msg");
                    }
                    alertDialog.show(
                            "message_alert",
                            toolbarTitle.getText().toString(),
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
                    break;
                }
                case 1:
                {
                    // BERHASIL
                    if (confirm.equals("0")) {
                        // In a successful list reply, "info" holds the bank names separated by
                        // "|".
                        showBankList(responseObject, toolbarTitle.getText().toString());
                    } else if (confirm.equals("1")) {
                        String message;
                        if (!responseObject.isNull("info")) {
                            message = responseObject.getString("info");
                        } else {
                            message = responseObject.getString("msg");
                        }
                        alertDialog.show(
                                "message_success",
                                toolbarTitle.getText().toString(),
                                message.replace("|", "\n"),
                                "",
                                "OK",
                                "left",
                                dialogColors[0],
                                dialogColors[1]
                        );
                        alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dialog.dismiss();
                                // Only a successful submit may close the screen (when backToMenu
                                // is "Yes"), and only after the user confirms the dialog.
                                backToMenuIfNeeded(activities_deposit.this);
                            }
                        });
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called for both modes, so the caller must set confirm first. It shows the loading dialog,
     * which onResponse or onErrorResponse later dismisses.
     */
    public void sendRequest() {
        loadingDialog.show("Sedang diproses...");
        JSONObject jsonObject = new JSONObject();
        try {
            // Request id "10006" is used in both modes, and only confirm differs. When fetching
            // the list, bank and nominal carry whatever the fields currently hold, which may be
            // empty.
            jsonObject.put("id", "10006");
            jsonObject.put("confirm", confirm);
            jsonObject.put("username", activities_home.username);
            jsonObject.put("password", activities_home.password);
            jsonObject.put("type", input);
            jsonObject.put("jenis", input);
            // The bank value is the label currently shown on the button, which is the list item
            // the user picked.
            jsonObject.put("bank", bankButton.getText().toString());
            jsonObject.put("nominal", nominalInput.getText().toString());
            jsonObject.put("token", sessionStore.getString("token"));
            ApiRequest.create(activities_deposit.this, activities_home.serverUrl).send(jsonObject, activities_deposit.this, activities_deposit.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so that home_in/home_out replace
        // the default exit animation.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProses:
                validateAndSubmit();
                break;
            case R.id.btnBank:
                // Mode "0" fetches the bank list, and onResponse passes a successful reply to
                // showBankList.
                confirm = "0";
                sendRequest();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_deposit);
        readIntentExtras();
        initViews();
        applyTheme();
        bindClickListeners();
    }

    /**
     * Fungsi untuk menampilkan daftar bank deposit
     *
     * @param data  Berupa data response dari server
     * @param title Judul yang ditampilkan pada halaman ini
     * @throws JSONException
     */
    private void showBankList(JSONObject data, String title) throws JSONException {
        if (data.getString("info") != null) {
            // String.split takes a regex, so the pipe has to be escaped. Trailing empty pieces are
            // dropped, so "A|B|" gives two rows, while "A||B" keeps an empty middle row.
            final String[] itemsList = data.getString("info").split("\\|");
            // The tags are split from the same string, so each item's tag equals its label.
            final String[] itemsTagList = data.getString("info").split("\\|");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.helpers_list, null);
            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
            ListView listView = (ListView) dialogView.findViewById(R.id.list);
            Button dialogButton = (Button) dialogView.findViewById(R.id.btnClose);

            dialogTitle.setText(title);
            dialogTitle.setTextColor(Color.parseColor("#000000"));
            dialogTitle.setTypeface(condensedFont);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getApplicationContext(),
                    R.layout.rows_helpers_list,
                    R.id.tv,
                    itemsList
            );
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            listView.setAdapter(adapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dialogButton.setBackground(drawableFactory.createButtonStyle(dialogButton, 50, color3D, colorPressed, colorDefault));
            } else {
                dialogButton.setBackgroundDrawable(drawableFactory.createButtonStyle(dialogButton, 50, color3D, colorPressed, colorDefault));
            }

            // Set other dialog properties
            builder.setView(dialogView);
            // Create the AlertDialog
            final AlertDialog dialog = builder.create();
            // Tapping a row writes its label into the bank button. That text passes the empty-bank
            // check in validateAndSubmit and becomes the "bank" value of the next request.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    bankButton.setText(itemsList[position]);
                    bankButton.setTag(itemsTagList[position]);
                    dialog.dismiss();
                }
            });
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The window background is cleared so that only the inflated layout's own background
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }
}
