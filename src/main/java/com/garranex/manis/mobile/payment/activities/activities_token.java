/*
 * Runs a two-round token purchase screen. The first request sends the customer number and PIN, and
 * a successful reply replaces the form with nominal and unsold choices plus a session id. The
 * second request sends the chosen item with that session id and shows the receipt. The field
 * transactionStep is set to "1" or "2" just before each sendRequest and tells onResponse which
 * reply it is reading, so it must be set before sending. Both rounds share one request builder and
 * one Volley listener pair, and resetForm returns to the input layout after a payment.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, spinner-selection and Volley response listener, so each callback switches
 * on a view id or on the current step.
 */
public class activities_token extends MasterActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, Response.ErrorListener, Response.Listener<Object> {
    private Toolbar toolbar;
    private TextView titleView;
    private HorizontalScrollView scrollInfo;
    private TextView infoText;
    private EditText phoneInput;
    private Spinner providerSpinner;
    private ImageView historyIcon ;
    private ImageView contactIcon;
    private EditText backupPhoneInput;
    private EditText pinInput;
    private Button contactButton;
    private Button processButton;
    private Button processButton2;
    private Button refreshButton;
    private CardView infoCard;
    private LinearLayout backgroundLayout;
    private LinearLayout contentLayout;
    private LinearLayout resultLayout;
    private RequestSender requestSender;
    private MessageDialog messageDialog;
    private LoadingDialog progressDialog;
    /**
     * Taken from the launching intent and sent as both the "type" and the "jenis" request field.
     */
    private String inputType;
    /**
     * "1" for the number-and-PIN request, "2" for the purchase; onResponse treats any value other
     * than "1" as the purchase reply.
     */
    private String transactionStep;
    private String systemMenu;
    private String title;
    private String description;
    private String descriptionUpdate;
    /**
     * Text of the spinner row picked last, which may be a placeholder label; it is sent as
     * "nominal" and resetForm does not clear it.
     */
    private String selectedNominal;
    /**
     * Returned by the first round and sent back in the second; it stays set after resetForm until
     * the next first-round reply replaces it.
     */
    private String sessionId;
    private String logTag = "activities_token";
    private Spinner nominalSpinner;
    private Spinner unsoldSpinner;

    /**
     * Must run before bindViews, which puts title on the toolbar; getStringExtra leaves a field
     * null when its extra is absent.
     */
    private void initGlobals() {
        Intent intent = getIntent();

        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void bindViews() {
        // The sender and both dialogs are built once here and reused by every round of requests.
        requestSender = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        progressDialog = new LoadingDialog(this);

        backgroundLayout = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.toolbarTitle);
        infoCard = findViewById(R.id.cardViewInfo);
        scrollInfo = findViewById(R.id.hsvInfo);
        infoText = findViewById(R.id.tvInfo);

        contentLayout = findViewById(R.id.linear1);
        resultLayout = findViewById(R.id.linear2);
        phoneInput = findViewById(R.id.etNumber);
        backupPhoneInput = findViewById(R.id.etNumber2);
        pinInput = findViewById(R.id.etPin);

        providerSpinner = findViewById(R.id.spinRO);
        contactButton = findViewById(R.id.btnKontak);
        historyIcon = findViewById(R.id.ivHistory);
        contactIcon = findViewById(R.id.ivKontak);
        processButton = findViewById(R.id.btnProses);
        processButton2 = findViewById(R.id.btnProses2);
        refreshButton = findViewById(R.id.btnRefresh);

        nominalSpinner = findViewById(R.id.spinNominal);
        unsoldSpinner = findViewById(R.id.spinUnsold);

        // The toolbar's own title is hidden so that titleView, whose text also becomes the title
        // of every dialog here, is the only visible title.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Gives the end side the same inset as the start side has when a navigation icon is shown.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText(title);

        pinInput.setText(sessionStore.getString("pin"));  //set default pin transaksi
        // Reversed in onResponse, which hides the keyboard as soon as any reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); //selalu tampilkan keyboard

        //set pilihan kosong, 1, 2, 3, 4 pada spinner
        setupProviderSpinner();
    }

    private void setupProviderSpinner() {
        // The empty first entry is the default row, so an untouched spinner sends an empty "ro"
        // value; resetForm moves the selection back to it.
        final String[] provider = new String[]{"", "1", "2", "3", "4"};

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(currentActivity, android.R.layout.simple_list_item_1, provider);
        providerSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Only API 21+ gets the status-bar colour and elevation; below API 16 the older
     * setBackgroundDrawable is used because setBackground does not exist there.
     */
    private void applyTheme() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        titleView.setTypeface(condensedFont);
        scrollInfo.setBackgroundColor(Color.parseColor(colorPressed));
        infoText.setBackgroundColor(Color.parseColor(colorPressed));
        infoText.setTextColor(Color.WHITE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The home screen's background is copied only when that static frame is set; otherwise
            // the layout keeps its own background.
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
            phoneInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            backupPhoneInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            contactButton.setBackground(drawableFactory.createButtonStyle(contactButton, 30, color3D, colorPressed, colorDefault));
            processButton.setBackground(drawableFactory.createButtonStyle(processButton, 30, color3D, colorPressed, colorDefault));
            processButton2.setBackground(drawableFactory.createButtonStyle(processButton2, 30, color3D, colorPressed, colorDefault));
            refreshButton.setBackground(drawableFactory.createButtonStyle(refreshButton, 30, color3D, colorPressed, colorDefault));
        } else {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            phoneInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            backupPhoneInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            contactButton.setBackgroundDrawable(drawableFactory.createButtonStyle(contactButton, 30, color3D, colorPressed, colorDefault));
            processButton.setBackgroundDrawable(drawableFactory.createButtonStyle(processButton, 30, color3D, colorPressed, colorDefault));
            processButton2.setBackgroundDrawable(drawableFactory.createButtonStyle(processButton2, 30, color3D, colorPressed, colorDefault));
            refreshButton.setBackgroundDrawable(drawableFactory.createButtonStyle(refreshButton, 30, color3D, colorPressed, colorDefault));
        }

        //setting padding & color pada semua edit teks.
        phoneInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        // Padding is set after the backgrounds because assigning a background drawable can replace
        // a view's padding with the drawable's own.
        backupPhoneInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        pinInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        phoneInput.setHintTextColor(Color.parseColor(colorTextHint));
        phoneInput.setTextColor(Color.parseColor(colorText));
        phoneInput.setTypeface(condensedFont);
        backupPhoneInput.setHintTextColor(Color.parseColor(colorTextHint));
        backupPhoneInput.setTextColor(Color.parseColor(colorText));
        backupPhoneInput.setTypeface(condensedFont);
        pinInput.setHintTextColor(Color.parseColor(colorTextHint));
        pinInput.setTextColor(Color.parseColor(colorText));
        pinInput.setTypeface(condensedFont);

        contactButton.setTypeface(condensedFont);
        processButton.setTypeface(condensedFont);
        refreshButton.setTypeface(condensedFont);
        processButton2.setTypeface(condensedFont);
    }

    /**
     * First-round success: swaps the input layout for the choice layout and fills both spinners,
     * each with a placeholder row at index 0 ahead of the server entries. For example, Nominal
     * ["20000","50000"] gives the rows "Pilih Nominal", "20000", "50000". A missing key throws
     * JSONException, which is only printed, leaving the layouts switched but the spinners and
     * sessionId unchanged.
     */
    private void showProductOptions(JSONObject obj) {
        infoCard.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        try {
            // Pipe characters in the info text stand for line breaks.
            infoText.setText(obj.getString("info").replace("|", "\n"));

            JSONArray nominal = obj.getJSONArray("Nominal");
            JSONArray unsold = obj.getJSONArray("Unsold");
            sessionId = obj.getString("SessionId");
            List<String> nominalList = new ArrayList<String>();
            List<String> unsoldList = new ArrayList<String>();
            nominalList.add("Pilih Nominal");
            unsoldList.add("Pilih Unsold");
            for (int i = 0; i < nominal.length(); i++) {
                nominalList.add(nominal.getString(i));
            }
            for (int i = 0; i < unsold.length(); i++) {
                unsoldList.add(unsold.getString(i));
            }

            // With no unsold entries the spinner is hidden but still receives an adapter holding
            // only its placeholder; no code in this class makes it visible again.
            if (unsold.length() == 0) {
                unsoldSpinner.setVisibility(View.GONE);
            }

            ArrayAdapter<String> nominalAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nominalList);
            nominalAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            nominalSpinner.setAdapter(nominalAdapter);

            ArrayAdapter<String> unsoldAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, unsoldList);
            unsoldAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            unsoldSpinner.setAdapter(unsoldAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second-round success: stores and displays the new balance when "saldo" is present, shows the
     * receipt dialog with a print action, and then resets the form at once. The click handlers
     * capture obj and output, so printing still works after resetForm has cleared the inputs.
     */
    private void showPaymentResult(final JSONObject obj) {
        try {
            //start cek apakah value saldo ada/null, kalao ada maka update balance
            if (!obj.isNull("saldo")) {
                //kemudian update saldo TextView
                sessionStore.putString("saldo", obj.getString("saldo"));
                // Double.valueOf parses the balance string; for example, "150000" becomes 150000.0
                // before currencyFormat renders it.
                balanceText.setText("" + currencyFormat.format(Double.valueOf(obj.getString("saldo"))));
                drawerBalanceText.setText("" + currencyFormat.format(Double.valueOf(obj.getString("saldo"))));
            }

            final String output = obj.getString("info").replace("|", "\n");

            messageDialog.show("message_success", titleView.getText().toString(), output, "", "CETAK", "left", dialogColors[0], dialogColors[0]);
            // Both buttons dismiss the dialog and then call backToMenuIfNeeded; only the positive
            // button prints.
            messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();
                    backToMenuIfNeeded(activities_token.this);
                }
            });
            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();

                    if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                        // The receipt is printed in one piece when no token was returned or the
                        // text does not contain it. Otherwise it is split around the token, so the
                        // header, the token and the footer go out as three prints, each preceded
                        // by an empty write.
                        if (obj.isNull("token") || !output.contains(obj.optString("token"))) {
                            activities_printer.printerHelper.print(output);
                        } else {
                            try {
                                // the token is literal text; a receipt ending with it leaves an empty footer
                                String[] header_footer = output.split(Pattern.quote(obj.getString("token")), -1);

                                // For example, output "ID 123\nTOKEN 9999\nTHANKS" with token
                                // "9999" splits into "ID 123\nTOKEN " and "\nTHANKS". The contains
                                // check above guarantees at least two parts, so index 1 exists.
                                activities_printer.printerHelper.write(new byte[]{});
                                activities_printer.printerHelper.print(header_footer[0]);

                                activities_printer.printerHelper.write(new byte[]{});
                                activities_printer.printerHelper.print(obj.getString("token"));

                                activities_printer.printerHelper.write(new byte[]{});
                                activities_printer.printerHelper.print(header_footer[1] + "\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Without a connected printer only this toast appears, and the handler
                        // still goes on to backToMenuIfNeeded.
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG); //menampilkan pesan
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    backToMenuIfNeeded(activities_token.this);
                }
            });

            // Runs while the dialog is still on screen, so the form is already back in its input
            // layout when the user closes the dialog.
            resetForm();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two icons, both process buttons and the refresh button all route through onClick; both
     * spinners route through onItemSelected.
     */
    private void setListeners() {
        historyIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        processButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        processButton2.setOnClickListener(this);

        nominalSpinner.setOnItemSelectedListener(this);
        unsoldSpinner.setOnItemSelectedListener(this);
    }

    private void openNumberHistory() {
        // Request code 2 sends the picked number to the history branch of onActivityResult.
        startActivityForResult(new Intent(this, activities_number_history.class), 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void pickContact() {
        // On API 23+ without READ_CONTACTS, the permission is requested instead of opening the
        // picker, and the answer arrives in onRequestPermissionsResult with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            // Limiting the type to phone rows makes the returned URI point at one phone entry,
            // whose NUMBER column onActivityResult reads.
            Intent pickContactIntent = new Intent(Intent.ACTION_PICK);
            pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(pickContactIntent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    /**
     * Records the main number under the "PLN Token" service label before each first-round request.
     * A constraint violation on insert is printed and the request still goes ahead; the database
     * is closed in both cases.
     */
    private void saveNumberHistory() {
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("number", phoneInput.getText().toString());
        values.put("service", "PLN Token");

        try {
            db.insertOrThrow("number_history", null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Checks only that the number and the PIN are non-empty, so the backup number is optional. The
     * history row is saved before the network call and is kept even if the request later fails.
     */
    private void validateAndSubmit() {

        if (phoneInput.getText().toString().equals("")) {
            phoneInput.requestFocus();
            phoneInput.setError("Masukan nomor");
        } else if (pinInput.getText().toString().equals("")) {
            pinInput.requestFocus();
            pinInput.setError("Masukan pin transaksi anda");
        } else {
            saveNumberHistory();
            transactionStep = "1";
            sendRequest();
        }
    }

    /**
     * Rejects either placeholder label. Because selectedNominal is set in onItemSelected, it
     * reflects whichever spinner was picked last.
     */
    private void validateSelection() {
        if (selectedNominal.equals("Pilih Nominal") || selectedNominal.equals("Pilih Unsold")) {
            Toast toast = Toast.makeText(this, "Pilih nominal atau unsold dahulu", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            transactionStep = "2";
            sendRequest();
        }
    }

    /**
     * Builds one JSON body for both rounds, so fields that matter only in the second round are
     * sent in the first as well. org.json's put drops a key whose value is null, so on the very
     * first round "nominal" and "sessionId" are left out. The reply arrives in onResponse or
     * onErrorResponse, and each of them closes the loading dialog.
     */
    private void sendRequest() {
        progressDialog.show("Tunggu...");

        JSONObject params = new JSONObject();

        try {
            params.put("id", "70005");
            params.put("confirm", transactionStep);
            params.put("username", activities_home.username);
            params.put("password", activities_home.password);
            params.put("type", inputType);
            params.put("jenis", inputType);
            params.put("confirm", transactionStep);
            params.put("number", phoneInput.getText().toString());
            params.put("hp_pelanggan", backupPhoneInput.getText().toString());
            params.put("pin", pinInput.getText().toString());
            params.put("nominal", selectedNominal);
            params.put("sessionId", sessionId);
            // The selected provider label is sent as it is, which is an empty string for the
            // default row.
            params.put("ro", providerSpinner.getSelectedItem().toString());
            params.put("token", sessionStore.getString("token")); //get token untuk authorisasi request ke server

            ApiRequest.create(this, activities_home.serverUrl).send(params, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to the input layout, clears the main number and restores the stored PIN. The backup
     * number, the chosen nominal and the session id are left as they are.
     */
    private void resetForm() {
        contentLayout.setVisibility(View.VISIBLE);
        infoCard.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);

        //reset
        phoneInput.setText("");
        pinInput.setText(sessionStore.getString("pin"));  //set default pin transaksi
        providerSpinner.setSelection(0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Called for network failures and also by onResponse when the reply cannot be parsed,
        // which is why the message covers both connection and data problems.
        progressDialog.dismiss();

        messageDialog.show("message_alert", titleView.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "", "center", dialogColors[0], dialogColors[1]);
        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dialog.dismiss();
            }
        });
    }

    /**
     * Parses the body as JSON and maps status "0" to an error dialog and "1" to the success view
     * for the current step. Any other status leaves statusCode at -1, so the loading dialog closes
     * and nothing else is shown. A body that is not JSON, or has no "status", goes to
     * onErrorResponse.
     */
    @Override
    public void onResponse(Object response) {
        //sembunyikan keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(this.logTag, response.toString());

        progressDialog.dismiss(); //Tutup Loading Dialog yang sebelumnya muncul

        try {
            JSONObject obj = new JSONObject(response.toString());
            String status = obj.getString("status");
            String message;
            int statusCode = -1;
            switch (status) {
                //Kondisi Error
                case "0":
                    statusCode = 0;
                    break;
                //Kondisi Sukses
                case "1":
                    statusCode = 1;
                    break;
            }

            switch (statusCode) {
                //Error Condition
                case 0:
                    // The error text is "info" when that key is present and not JSON null,
                    // otherwise "msg"; if both are missing, getString throws and the catch block
                    // shows the generic error dialog.
                    message = obj.isNull("info")?obj.getString("msg"):obj.getString("info");

                    messageDialog.show("message_alert", titleView.getText().toString(), message, "", "", "center", dialogColors[0], dialogColors[1]);
                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dialog.dismiss();
                        }
                    });
                    break;
                //Success Condition
                case 1:
                    // Relies on transactionStep still holding the value set before this request
                    // was sent.
                    if (transactionStep.equals("1")) {
                        showProductOptions(obj);
                    } else {
                        showPaymentResult(obj);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);

                    if (c != null) {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            EditText number = getCurrentFocus() == backupPhoneInput ? backupPhoneInput : phoneInput;
                            // Spaces, dashes and plus signs are stripped, so "+62 812-3456"
                            // becomes "628123456"; unlike the history branch, this branch keeps a
                            // leading 62.
                            String contactNumber = c.getString(columnIndex).replace(" ", "").replace("-", "").replace("+", "");
                            number.setText(contactNumber);
                        }
                        c.close();
                    }
                }
                break;
            case 2:
                // The result code is not checked here; any returned data is used.
                if (data != null) {
                    EditText number = getCurrentFocus() == backupPhoneInput ? backupPhoneInput : phoneInput;
                    // After spaces, dashes and plus signs are stripped, a leading 62 becomes 0 and
                    // then parentheses are removed, so "+62 812-3456" becomes "08123456".
                    String selectedNumber = data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", "");
                    number.setText(selectedNumber);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View v) {
        // The ids match the views registered in setListeners; any other id falls through and is
        // ignored.
        switch (v.getId()) {
            case R.id.ivHistory:
                openNumberHistory();
                break;
            case R.id.ivKontak:
                pickContact();
                break;
            case R.id.btnProses:
                validateAndSubmit();
                break;
            case R.id.btnRefresh:
                resetForm();
                break;
            case R.id.btnProses2:
                validateSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initGlobals must run before bindViews reads title, and views must be
        // bound before applyTheme styles them and before setListeners attaches handlers.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_token);

        initGlobals();
        bindViews();
        applyTheme();
        setListeners();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // a pick resets the other spinner; that reset's own callback leaves this pick alone
            case R.id.spinNominal:
                if (position > 0 || unsoldSpinner.getSelectedItemPosition() == 0) {
                    unsoldSpinner.setSelection(0);
                    selectedNominal = nominalSpinner.getSelectedItem().toString();
                }
                break;
            case R.id.spinUnsold:
                if (position > 0 || nominalSpinner.getSelectedItemPosition() == 0) {
                    nominalSpinner.setSelection(0);
                    selectedNominal = unsoldSpinner.getSelectedItem().toString();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // an interrupted request delivers empty arrays: nothing to ask about
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0) {
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        if (!showRationale) {
                            final DialogHelper dialogHelper = new DialogHelper(this);

                            // The package: URI targets this app's own details page in the system
                            // settings.
                            final Uri uri = Uri.parse("package:" + getPackageName());
                            dialogHelper.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);

                            dialogHelper.setKey("permission_contacts");
                            dialogHelper.show("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "", "left", dialogColors[0], dialogColors[1]);
                        }
                    }
                }
            }
        }
    }
}
