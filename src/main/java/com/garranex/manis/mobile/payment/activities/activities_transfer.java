/*
 * Collects a destination number, an amount and a transaction PIN, then submits a transfer to the
 * server in two rounds. The first request is sent with confirm "0" and returns a summary for the
 * user to approve; the approval sends a second request with confirm "1". onCreate reads the
 * launching intent, builds the views, applies the inherited theme colors and font, and wires the
 * clicks. The number field can be filled from the device contacts (request code 1) or from a
 * number history screen (request code 2). Server replies land in onResponse, where the
 * confirmState field decides whether the reply is the confirmation or the final result.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two overrides below are the request callbacks: onErrorResponse handles a failed request and
 * onResponse handles a response body; this activity passes itself as both listeners in sendTransfer.
 */
public class activities_transfer extends MasterActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener {
    /**
     * Resolved in initViews, so these stay null until onCreate has called setContentView and
     * initViews.
     */
    private LinearLayout backgroundLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText numberInput, nominalInput, pinInput;
    private Button contactButton, processButton;
    private ImageView historyIcon, contactIcon;

    //Variable
    private String systemMenu;
    /**
     * Sent twice in every request, as both "type" and "jenis".
     */
    private String inputType;
    /**
     * Shown in the toolbar; every dialog then reads its title back from toolbarTitle rather than
     * from this field.
     */
    private String title;
    private String description;

    //STATUS
    // "0" asks the server for a confirmation, "1" confirms the transfer
    private String confirmState;
    private String descriptionUpdate;

    //HANDLER
    private RequestSender dataHelper;
    /**
     * A single dialog is reused for every message, so each call to show is followed by setting
     * fresh button listeners for that message.
     */
    private MessageDialog alertDialog;
    private LoadingDialog progressDialog;

    //LOG
    private String logTag = "activities_transfer";

    /**
     * The order matters: the layout must be set before findViewById runs in initViews. The extras
     * must be read before initViews puts the title into the toolbar. The views must exist before
     * applyTheme and setClickListeners touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_transfer);
        readIntentExtras();
        initViews();
        applyTheme();
        setClickListeners();
    }

    /**
     * getStringExtra returns null for an absent extra, so any of these fields can be null if the
     * caller left it out.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        inputType = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        // Helpers are created per activity instance and bound to this activity as their context.
        dataHelper = new RequestSender(this);
        alertDialog = new MessageDialog(this);
        progressDialog = new LoadingDialog(this);
        //RESOLVE ID's
        backgroundLayout = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        numberInput = findViewById(R.id.etNumber);
        nominalInput = findViewById(R.id.etNominal);
        pinInput = findViewById(R.id.etPin);
        contactButton = findViewById(R.id.btnKontak);
        historyIcon = findViewById(R.id.ivHistory);
        contactIcon = findViewById(R.id.ivKontak);
        processButton = findViewById(R.id.btnProses);
        //TOOLBAR
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both start and end insets are set to the inset used beside the navigation icon, so the
        // custom title area is padded equally on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        //UPDATE Additional Data
        pinInput.setText(sessionStore.getString("pin"));
        //SHOW keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Color strings come from inherited fields; Color.parseColor throws IllegalArgumentException
     * if one is malformed.
     */
    private void applyTheme() {
        //ACTION BAR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        //ACTIONS COLOR
        contactButton.setBackgroundColor(Color.parseColor(colorDefault));
        processButton.setBackgroundColor(Color.parseColor(colorDefault));
        //INPUT FIELDS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The background is copied from the home screen only when its static content frame has
            // been set.
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
            numberInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nominalInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            numberInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nominalInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        // Padding is applied after the backgrounds because setting a background drawable can
        // replace a view's padding with the drawable's own.
        numberInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        nominalInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        pinInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        numberInput.setHintTextColor(Color.parseColor(colorTextHint));
        numberInput.setTextColor(Color.parseColor(colorText));
        numberInput.setTypeface(condensedFont);

        nominalInput.setHintTextColor(Color.parseColor(colorTextHint));
        nominalInput.setTextColor(Color.parseColor(colorText));
        nominalInput.setTypeface(condensedFont);

        pinInput.setHintTextColor(Color.parseColor(colorTextHint));
        pinInput.setTextColor(Color.parseColor(colorText));
        pinInput.setTypeface(condensedFont);
        //TEXT
        toolbarTitle.setTypeface(condensedFont);
        contactButton.setTypeface(condensedFont);
        processButton.setTypeface(condensedFont);
    }

    /**
     * Every listener is this activity, so taps are routed through onClick by view id.
     */
    private void setClickListeners() {
        historyIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        processButton.setOnClickListener(this);
    }

    /**
     * The chosen number returns through onActivityResult under request code 2.
     */
    private void openNumberHistory() {
        final Intent intent = new Intent(this, activities_number_history.class);
        this.startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * On API 23 and above without the permission, only the permission request is made and the
     * picker does not open. The user has to tap again once access is granted.
     */
    private void pickContact() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{ Manifest.permission.READ_CONTACTS }, 1);
            }else{
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
                contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, 1);
            }
        } else {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, 1);
        }
    }

    /**
     * Request code 1 matches the contacts permission request made in pickContact.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // A grant just returns; the picker is not reopened here.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // While Android still allows asking again, nothing is shown. The settings
                    // dialog appears only when the request can no longer be shown, e.g. after
                    // "don't ask again". An interrupted request delivers empty arrays and shows
                    // nothing.
                    if (permissions.length == 0 || shouldShowRequestPermissionRationale(permissions[0])) {
                        return;
                    }
                    DialogHelper dialogHelper = new DialogHelper(this);
                    dialogHelper.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    dialogHelper.setKey("permission_contacts");
                    dialogHelper.show("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", dialogColors[0], dialogColors[1]);
                }
                break;
        }
    }

    /**
     * Fields are checked in order: number, amount, then PIN. Only the first empty one gets focus
     * and an error, and nothing is sent. Input made only of spaces is not equal to "" and passes.
     */
    private void validateAndSubmit() {
        if (numberInput.getText().toString().equals("")) {
            numberInput.requestFocus();
            numberInput.setError("Masukan nomor");
        } else if (nominalInput.getText().toString().equals("")) {
            nominalInput.requestFocus();
            nominalInput.setError("Masukan nominal");
        } else if (pinInput.getText().toString().equals("")) {
            pinInput.requestFocus();
            pinInput.setError("Masukan pin transaksi anda");
        } else {
            // Resetting to "0" makes every new submission start with the confirmation round, even
            // if an earlier flow left the state at "1".
            confirmState = "0";
            sendTransfer();
        }
    }

    /**
     * Called from onResponse when the first round succeeds.
     */
    private void showConfirmation(JSONObject result) {
        try {
            // The state is switched before the dialog appears, so pressing IYA sends the second
            // round with confirm "1". If BATAL is pressed the state stays "1", but the next press
            // of the process button sets it back to "0".
            confirmState = "1";
            // Each "|" becomes a line break, so "A|B" shows on two lines. A missing "info" key
            // throws here and no dialog appears, though confirmState is already "1".
            final String info = result.getString("info").replace("|", "\n");
            alertDialog.show("message_success", toolbarTitle.getText().toString(), info, "BATAL", "IYA", "left", dialogColors[0], dialogColors[1]);
            alertDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dialog.dismiss();
                }
            });
            alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dialog.dismiss();
                    sendTransfer();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON errors propagate to the catch in onResponse.
     */
    private void showResult(JSONObject result) throws JSONException {
        // The balance is updated only when "saldo" is present and not JSON null. For example,
        // "150000" is stored in the session, parsed as a double, formatted by currencyFormat and
        // shown after "Rp. " in both balance views.
        if (!result.isNull("saldo")) {
            sessionStore.putString("saldo", result.getString("saldo"));
            balanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(result.getString("saldo"))));
            drawerBalanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(result.getString("saldo"))));
        }
        // Kept final because the print button prints this same text.
        final String info = result.getString("info").replace("|", "\n");
        alertDialog.show("message_success", toolbarTitle.getText().toString(), info, "OK", "CETAK", "left", dialogColors[0], dialogColors[1]);
        // OK dismisses the dialog and hands off to backToMenuIfNeeded.
        alertDialog.leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dialog.dismiss();
                backToMenuIfNeeded(activities_transfer.this);
            }
        });
        alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dialog.dismiss();
                // The shared printer helper is used only when it exists and reports a connection;
                // otherwise a centered toast is shown. In both cases the flow continues to
                // backToMenuIfNeeded.
                if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                    activities_printer.printerHelper.print(info);
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                backToMenuIfNeeded(activities_transfer.this);
            }
        });
        // Runs as soon as the dialog is shown, without waiting for a button press.
        resetFields();
    }

    /**
     * The PIN is refilled from the session instead of being cleared, matching the value set in
     * initViews.
     */
    private void resetFields() {
        numberInput.setText("");
        nominalInput.setText("");
        pinInput.setText(sessionStore.getString("pin"));
    }

    /**
     * Transport failures show a fixed message with one OK button; confirmState is left as it was.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        alertDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
        alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dialog.dismiss();
            }
        });
    }

    /**
     * Handles replies from both rounds of sendTransfer.
     */
    @Override
    public void onResponse(Object jsonResult) {
        // Hides the keyboard that initViews forced to stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(logTag, jsonResult.toString());
        // The progress dialog is hidden in both the success and the error callback, so every
        // request started by sendTransfer closes it.
        progressDialog.dismiss();
        try {
            JSONObject result = new JSONObject(jsonResult.toString());
            // Only statuses "1" and "0" are handled; any other status leaves just the progress
            // dialog dismissed and shows nothing.
            switch (result.getString("status")) {
                case "1":
                    // "0" means this reply answers the first round, so the user is asked to
                    // confirm; otherwise the transfer is finished and its result is shown.
                    if (confirmState.equals("0")) {
                        showConfirmation(result);
                    } else {
                        showResult(result);
                    }
                    break;
                case "0":
                    // isNull is true when the key is absent or JSON null, so "info" is preferred
                    // and "msg" is the fallback.
                    String msg = "";
                    if (result.isNull("info")) {
                        msg = result.getString("msg");
                    } else {
                        msg = result.getString("info");
                    }
                    alertDialog.show("message_alert", toolbarTitle.getText().toString(), msg, "", "OK", "center", dialogColors[0], dialogColors[1]);
                    alertDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dialog.dismiss();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //SEND transfer request
    public void sendTransfer() {
        // The progress dialog is closed by whichever callback answers the request.
        progressDialog.show("Sedang diproses...");
        JSONObject data = new JSONObject();
        try {
            // A fixed value sent with every transfer request.
            data.put("id", "10005");
            // Credentials come from static fields on the home activity.
            data.put("username", activities_home.username);
            data.put("password", activities_home.password);
            // In org.json, putting a null value removes the key, so if the "input" extra was
            // absent, "type" and "jenis" are left out of the request.
            data.put("type", inputType);
            data.put("jenis", inputType);
            // "0" asks for the summary and "1" performs the transfer; validateAndSubmit and
            // showConfirmation set this before each send.
            data.put("confirm", confirmState);
            data.put("msisdn", numberInput.getText().toString());
            data.put("nominal", nominalInput.getText().toString());
            data.put("pin", pinInput.getText().toString());
            data.put("token", sessionStore.getString("token"));
            // This activity is both the success and the error listener, so the result arrives in
            // onResponse or onErrorResponse.
            ApiRequest.create(this, activities_home.serverUrl).send(data, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on any other view id fall through and do nothing.
        switch (view.getId()) {
            case R.id.ivHistory:
                openNumberHistory();
                break;
            case R.id.ivKontak:
                pickContact();
                break;
            case R.id.btnProses:
                validateAndSubmit();
                break;
        }
    }

    /**
     * Request code 1 is the contacts picker and request code 2 is the number history screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // A cancelled pick is ignored. The cursor is closed whether or not it returned a
                // row.
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor cursorContact = getContentResolver().query(contactData, null, null, null, null);
                    if (cursorContact != null && cursorContact.moveToFirst()) {
                        String contactNumberName = ContactsContract.CommonDataKinds.Phone.NUMBER;
                        // getColumnIndex returns -1 when the column is absent from the result.
                        int contactNumberColumnIndex = cursorContact.getColumnIndex(contactNumberName);
                        // The picked number goes into the number field, whichever view has focus.
                        // Spaces, dashes and plus signs are stripped. For example, "+62 812-345"
                        // becomes "62812345"; the country code is kept here, unlike the history
                        // path.
                        numberInput.setText(cursorContact.getString(contactNumberColumnIndex).replace(" ", "").replace("-", "").replace("+", ""));
                    }
                    if (cursorContact != null) {
                        cursorContact.close();
                    }
                }
                break;
            case 2:
                // Only a null result is skipped; the result code is not checked. For example, "+62
                // (812) 345" loses its spaces, dashes and plus to become "62(812)345", then "62"
                // is replaced to give "0(812)345", then the parentheses go, leaving "0812345". A
                // number written "(62) 812" does not start with 62 when the prefix is checked, so
                // it ends as "62812".
                if (data != null) {
                    // leading country code 62 becomes a local 0
                    numberInput.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
        }
    }

    /**
     * Also reached from the toolbar navigation icon; the activity finishes with the home
     * transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
