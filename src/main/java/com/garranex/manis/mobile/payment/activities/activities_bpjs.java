/*
 * Collects a customer number, a month count, an optional customer phone and a transaction PIN, and
 * runs a two-step payment against the server. Pressing the process button validates the form,
 * stores the number in local history, and sends a request with confirm "1". A successful reply
 * opens a confirmation dialog whose pay button resends the same fields with confirm "2". The
 * second success updates the shown balance, offers to print the receipt text, and clears the form.
 * The contact picker, number history and month list are separate activities whose results return
 * through onActivityResult under request codes 1, 2 and 3, while confirmStep tells onResponse
 * which of the two replies it is handling.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its own views and as both the Volley success and error listener
 * for the request it sends, so server replies arrive in onResponse or onErrorResponse.
 */
public class activities_bpjs extends MasterActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener {

    private String logTag = "activities_bpjs";
    // "1" requests the confirmation details, "2" confirms the payment
    private String systemMenu, inputType, title, description, descriptionUpdate, confirmStep;
    private RequestSender requestSender;
    private MessageDialog messageDialog;
    private LoadingDialog loadingDialog;
    private LinearLayout backgroundLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private FrameLayout spinnerFrame;
    private Spinner monthSpinner;
    private EditText numberInput, customerPhoneInput, pinInput;
    /**
     * monthButton's tag carries the picked month key sent as "bulan", and its text doubles as the
     * marker that no month has been chosen yet.
     */
    private Button monthButton, contactButton, processButton;
    private ImageView historyIcon, contactIcon;

    /**
     * Reads "info" from the step-one reply and turns each "|" into a line break, so "A|B" shows as
     * two lines. Cancel only closes the dialog and leaves confirmStep at "1". Pay closes it and
     * sets confirmStep to "2" before resending; that order matters because onResponse reads
     * confirmStep to choose the print dialog for the next reply. A reply without "info" throws
     * JSONException here, which is only printed, so no dialog appears.
     */
    private void showConfirmDialog(JSONObject data) {
        try {
            final String info = data.getString("info").replace("|", "\n");
            messageDialog.show("message_success", toolbarTitle.getText().toString(), info, "Batal", "Bayar", "left", dialogColors[0], dialogColors[1]);
            messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();
                }
            });
            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();
                    confirmStep = "2";
                    sendPaymentRequest();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the step-two success reply. When "saldo" is present and not null, it is saved to the
     * session and shown in both balance views. For example, a saldo of "150000" passes through
     * Double.valueOf and currencyFormat before the "Rp. " prefix is added. The receipt text is
     * built from "info" the same way as in the confirmation dialog.
     */
    private void showPrintDialog(JSONObject response) {
        try {
            if(!response.isNull("saldo")) {
                sessionStore.putString("saldo", response.getString("saldo"));
                balanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(response.getString("saldo"))));
                drawerBalanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(response.getString("saldo"))));
            }
            final String info = response.getString("info").replace("|", "\n");
            messageDialog.show("message_success", toolbarTitle.getText().toString(), info, "OK", "CETAK", "left", dialogColors[0], dialogColors[1]);
            messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();
                    backToMenuIfNeeded(activities_bpjs.this);
                }
            });
            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The printer helper is a static field of activities_printer. The text is
                    // printed only when that helper exists and reports a connection; otherwise a
                    // centered toast is shown. Both buttons end with backToMenuIfNeeded.
                    messageDialog.dialog.dismiss();
                    if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                        activities_printer.printerHelper.print(info);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenuIfNeeded(activities_bpjs.this);
                }
            });
            // resetForm runs as soon as the dialog is shown, not when a button is pressed, so the
            // form is already cleared while the receipt is on screen; printing uses the captured
            // info string, not the form.
            resetForm();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the launch extras, and any missing extra leaves its field null. title must be read
     * before bindViews copies it into the toolbar title. inputType is sent as both "type" and
     * "jenis" in each request.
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
     * Creates the request and dialog helpers and looks up every view, so it must run after
     * setContentView; all later methods depend on these fields being assigned.
     */
    private void bindViews() {
        requestSender = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);
        backgroundLayout = (LinearLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.background);
        toolbar = (Toolbar) findViewById(com.garranex.manis.mobile.payment.bro.R.id.toolbar);
        toolbarTitle = (TextView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.toolbarTitle);
        spinnerFrame = (FrameLayout) findViewById(com.garranex.manis.mobile.payment.bro.R.id.frameSpinner);
        monthSpinner = (Spinner) findViewById(com.garranex.manis.mobile.payment.bro.R.id.spinnerMonth);
        numberInput = (EditText) findViewById(com.garranex.manis.mobile.payment.bro.R.id.etNumber);
        customerPhoneInput = (EditText) findViewById(com.garranex.manis.mobile.payment.bro.R.id.etNumber2);
        pinInput = (EditText) findViewById(com.garranex.manis.mobile.payment.bro.R.id.etPin);
        monthButton = (Button) findViewById(com.garranex.manis.mobile.payment.bro.R.id.btnBulan);
        contactButton = (Button) findViewById(com.garranex.manis.mobile.payment.bro.R.id.btnKontak);
        historyIcon = (ImageView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.ivHistory);
        contactIcon = (ImageView) findViewById(com.garranex.manis.mobile.payment.bro.R.id.ivKontak);
        processButton = (Button) findViewById(com.garranex.manis.mobile.payment.bro.R.id.btnProses);

        // The built-in title is made transparent because toolbarTitle shows the title text. Using
        // the same inset on both sides keeps the content area balanced around the navigation icon.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(com.garranex.manis.mobile.payment.bro.R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // The PIN field starts filled with the PIN kept in the session store, and resetForm
        // refills it the same way.
        pinInput.setText(sessionStore.getString("pin"));
        // Asks for the keyboard to be visible on open; onResponse switches this to hidden once a
        // reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        setupMonthSpinner();
    }

    /**
     * Builds 13 entries: index 0 is the "Pembayaran" heading, and index n, from 1 to 12, reads
     * "Bayar n bulan". The selection listener sets the chosen row's text to white each time an
     * item is selected.
     */
    private void setupMonthSpinner() {
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add("Pembayaran");
        for (int x = 1; x <= 12; x++) {
            spinnerArray.add("Bayar " + x + " bulan");
        }
        View view = getLayoutInflater().inflate(com.garranex.manis.mobile.payment.bro.R.layout.rows_helpers_list, null);
        TextView textView = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tv);
        textView.setTextColor(Color.WHITE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, com.garranex.manis.mobile.payment.bro.R.layout.rows_helpers_list, com.garranex.manis.mobile.payment.bro.R.id.tv, spinnerArray);
        monthSpinner.setAdapter(spinnerArrayAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(com.garranex.manis.mobile.payment.bro.R.id.tv);
                textView.setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Applies the session color scheme. The status bar color and toolbar elevation need API 21,
     * and setBackground needs API 16, so older devices take the setBackgroundDrawable branch with
     * the same drawables. Color.parseColor throws IllegalArgumentException on a malformed color
     * string, which would stop onCreate.
     */
    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        spinnerFrame.setBackgroundColor(Color.parseColor(color3D));
        processButton.setBackgroundColor(Color.parseColor(colorDefault));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background of the home screen's static content frame only when that frame
            // exists; otherwise the layout keeps its own background.
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
            monthButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            numberInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            customerPhoneInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            monthButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            numberInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            customerPhoneInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        // Padding is set after the backgrounds because assigning a background drawable can replace
        // a view's padding with the drawable's own.
        monthButton.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        numberInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        customerPhoneInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        pinInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        monthButton.setHintTextColor(Color.parseColor(colorTextHint));
        monthButton.setTextColor(Color.parseColor(colorText));
        monthButton.setTypeface(condensedFont);
        numberInput.setHintTextColor(Color.parseColor(colorTextHint));
        numberInput.setTextColor(Color.parseColor(colorText));
        numberInput.setTypeface(condensedFont);
        customerPhoneInput.setHintTextColor(Color.parseColor(colorTextHint));
        customerPhoneInput.setTextColor(Color.parseColor(colorText));
        customerPhoneInput.setTypeface(condensedFont);
        pinInput.setHintTextColor(Color.parseColor(colorTextHint));
        pinInput.setTextColor(Color.parseColor(colorText));
        pinInput.setTypeface(condensedFont);

        toolbarTitle.setTypeface(condensedFont);
        contactButton.setTypeface(condensedFont);
        processButton.setTypeface(condensedFont);
    }

    /**
     * Routes only these four views to onClick; contactButton is not registered here.
     */
    private void setClickListeners() {
        monthButton.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        processButton.setOnClickListener(this);
    }

    /**
     * Opens the generic list screen with a fixed JSON payload whose "data" array holds twelve
     * key/value pairs: keys "1" to "12" and values "Bayar 1 Bulan" to "Bayar 12 Bulan". Request
     * code 3 lets onActivityResult recognize the reply, then copy the picked key into
     * monthButton's tag and the value into its text.
     */
    private void openMonthPicker() {
        Intent intent = new Intent(activities_bpjs.this, activities_list.class);
        intent.putExtra("title", toolbarTitle.getText().toString());
        intent.putExtra("data",
                "{" +
                        "\"status\"" + ":" + "\"" + "1" + "\"" + "," +
                        "\"data\"" + ":" +
                        "[" +
                        "{" +
                        "\"key\"" + ":" + "\"" + "1" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 1 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "2" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 2 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "3" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 3 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "4" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 4 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "5" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 5 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "6" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 6 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "7" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 7 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "8" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 8 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "9" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 9 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "10" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 10 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "11" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 11 Bulan" + "\"" +
                        "}," +
                        "{" +
                        "\"key\"" + ":" + "\"" + "12" + "\"" + "," + "\"value\"" + ":" + "\"" + "Bayar 12 Bulan" + "\"" +
                        "}" +
                        "]" +
                        "}"
        );
        // The request code is also passed as an extra, matching the value given to
        // startActivityForResult.
        intent.putExtra("requestCode", 3);
        startActivityForResult(intent, 3);
        overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.all_in, com.garranex.manis.mobile.payment.bro.R.anim.all_out);
    }

    /**
     * Request code 2 ties the chosen history entry back to onActivityResult, which normalizes the
     * number before filling a field.
     */
    private void openHistory() {
        Intent intent = new Intent(activities_bpjs.this, activities_number_history.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.all_in, com.garranex.manis.mobile.payment.bro.R.anim.all_out);
    }

    /**
     * Picks from the phone-number rows of the contacts provider, so the returned URI points at a
     * single phone entry whose NUMBER column onActivityResult reads under request code 1.
     */
    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, 1);
        overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.all_in, com.garranex.manis.mobile.payment.bro.R.anim.all_out);
    }

    /**
     * Stores the entered number under service "Bpjs" in the local number_history table before each
     * step-one request, whatever the server later answers. insertOrThrow reports a constraint
     * violation as SQLiteConstraintException, which is printed and ignored so submission
     * continues; the database is closed after the insert attempt.
     */
    private void saveNumberHistory() {
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", numberInput.getText().toString());
        values.put("service", "Bpjs");
        try {
            database.insertOrThrow("number_history", null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        database.close();
    }

    /**
     * Checks run in order and stop at the first failure: no month picked, detected by the button
     * still showing its placeholder text; then an empty customer number; then an empty PIN. The
     * customer phone field is optional. Only when all checks pass does it record history and start
     * step one with confirm "1".
     */
    private void validateAndSubmit() {
        if (monthButton.getText().toString().equals("Bayar Berapa Bulan*")) {
            Toast toast = Toast.makeText(activities_bpjs.this, "Berapa bulan anda mau bayar", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (numberInput.getText().toString().equals("")) {
            numberInput.requestFocus();
            numberInput.setError("Masukan nomor/id pelanggan");
        } else if (pinInput.getText().toString().equals("")) {
            pinInput.requestFocus();
            pinInput.setError("Masukan pin transaksi anda");
        } else {
            saveNumberHistory();
            confirmStep = "1";
            sendPaymentRequest();
        }
    }

    /**
     * Sends the same payload for both steps, and only "confirm" differs. Every field is reread
     * from the form, so step two sends whatever the fields hold when pay is tapped.
     * monthButton.getTag() must already be set; validateAndSubmit relies on its placeholder check
     * to block a request before a month is picked. The loading dialog is later dismissed by
     * onResponse or onErrorResponse.
     */
    private void sendPaymentRequest() {
        loadingDialog.show("Tunggu...");
        JSONObject postData = new JSONObject();
        try {
            postData.put("id", "70003");
            // Credentials come from static fields of activities_home, and the token comes from the
            // session store.
            postData.put("username", activities_home.username);
            postData.put("password", activities_home.password);
            postData.put("type", inputType);
            postData.put("jenis", inputType);
            postData.put("confirm", confirmStep);
            postData.put("bulan", monthButton.getTag().toString());
            postData.put("msisdn", numberInput.getText().toString());
            postData.put("hp_pelanggan", customerPhoneInput.getText().toString());
            postData.put("pin", pinInput.getText().toString());
            postData.put("token", sessionStore.getString("token"));
            // Passes this as both the success and the error listener, so the reply is handled by
            // onResponse or onErrorResponse.
            ApiRequest.create(this, activities_home.serverUrl).send(postData, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resetForm() {
        monthSpinner.setSelection(0);
        numberInput.setText("");
        pinInput.setText(sessionStore.getString("pin"));
    }

    /**
     * Handles network failures and, through onResponse, replies that cannot be parsed. It closes
     * the loading dialog and shows a fixed connection alert whose single OK button only closes it.
     * confirmStep is left unchanged, so a failed step two can be retried only by starting again
     * from the form.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loadingDialog.dismiss();
        messageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dialog.dismiss();
            }
        });
    }

    /**
     * Parses each reply as JSON and dispatches on its "status" string. "0" shows an alert built
     * from "info", or from "msg" when "info" is absent. "1" goes to the confirmation dialog when
     * confirmStep is "1" and to the print dialog otherwise. Any other status hides the loading
     * dialog and shows nothing.
     */
    @Override
    public void onResponse(Object response) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(logTag, response.toString());
        loadingDialog.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());

            String status = jsonObject.getString("status");
            String info = "";
            switch (status) {
                case "0":
                    // isNull is true both for a missing key and for an explicit JSON null, so
                    // either case falls back to "msg". If "msg" is missing too, getString throws
                    // and the error alert is shown.
                    if (jsonObject.isNull("info")) {
                        info = jsonObject.getString("msg");
                    } else {
                        info = jsonObject.getString("info");
                    }
                    messageDialog.show("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", dialogColors[0], dialogColors[1]);
                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    if (confirmStep.equals("1")) {
                        showConfirmDialog(jsonObject);
                    } else {
                        showPrintDialog(jsonObject);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that is not valid JSON, or that lacks "status", is turned into a VolleyError
            // so the user sees the same alert as for a network failure.
            onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Order matters here: the layout must be set before views are looked up, the intent extras
     * must be read before the title is applied, and views must be bound before theming and
     * listeners use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.garranex.manis.mobile.payment.bro.R.layout.activities_bpjs);
        initGlobals();
        bindViews();
        applyTheme();
        setClickListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes are 1 for the contact picker, 2 for number history and 3 for the month
        // list. Only the contact case checks RESULT_OK; cases 2 and 3 act whenever result data is
        // present.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri returnUri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(returnUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int cNum = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // The picked number goes into the customer phone field when it has focus,
                        // else into the customer number field.
                        EditText mEdit = getCurrentFocus() == customerPhoneInput ? customerPhoneInput : numberInput;
                        // Strips spaces, dashes and plus signs, so "+62 812-3456" becomes
                        // "628123456"; unlike the history case, a leading 62 is kept.
                        String mobileNumber = cursor.getString(cNum).replace(" ", "").replace("-", "").replace("+", "");
                        mEdit.setText(mobileNumber);
                    }
                    // Closes the cursor whether or not it had a row.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 2:
                if(data != null) {
                    EditText mEdit = getCurrentFocus() == customerPhoneInput ? customerPhoneInput : numberInput;
                    // Beyond the contact cleanup, a leading 62 is rewritten to 0 and parentheses
                    // are removed. For example, "+62 (812) 3456" becomes "+62(812)3456", then
                    // "62(812)3456", then "0(812)3456", and finally "08123456".
                    String mobileNumber = data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceAll("^62", "0").replace("(", "").replace(")", "");
                    mEdit.setText(mobileNumber);
                }
                break;
            case 3:
                if(data != null) {
                    // The key, such as "3", becomes the "bulan" value of later requests. The
                    // value, such as "Bayar 3 Bulan", replaces the placeholder text so validation
                    // passes.
                    monthButton.setTag(data.getStringExtra("key"));
                    monthButton.setText(data.getStringExtra("value"));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view ID to the four actions registered in setClickListeners; any other ID
        // is ignored.
        switch (view.getId()) {
            case com.garranex.manis.mobile.payment.bro.R.id.btnBulan:
                openMonthPicker();
                break;
            case com.garranex.manis.mobile.payment.bro.R.id.ivHistory:
                openHistory();
                break;
            case com.garranex.manis.mobile.payment.bro.R.id.ivKontak:
                pickContact();
                break;
            case com.garranex.manis.mobile.payment.bro.R.id.btnProses:
                validateAndSubmit();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A dialog pointing to app settings appears only when contacts permission was
                // refused and no rationale may be shown, meaning the user chose not to be asked
                // again. Before API 23, or for an interrupted request (empty arrays), nothing is shown.
                if ((permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || shouldShowRequestPermissionRationale(permissions[0])) {
                    break;
                }
                DialogHelper dialogHelper = new DialogHelper(activities_bpjs.this);
                // Gives the dialog a target action: the app-details settings screen for this
                // package, addressed as "package:" followed by the package name.
                dialogHelper.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                dialogHelper.setKey("permission_contacts");
                dialogHelper.show("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", dialogColors[0], dialogColors[1]);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // overridePendingTransition is called right after finish so the closing animation uses
        // these transitions instead of the defaults.
        overridePendingTransition(com.garranex.manis.mobile.payment.bro.R.anim.home_in, com.garranex.manis.mobile.payment.bro.R.anim.home_out);
    }
}
