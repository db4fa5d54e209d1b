/*
 * Runs a billing payment screen. It reads its mode from intent extras, builds and themes a form,
 * and drives one server endpoint through the three steps held in confirmStep. Tapping the product
 * button sends step "0" and opens a list, and the key picked there lands in the button's tag. The
 * process button validates the form, records the number and sends step "1", and the confirmation
 * dialog's BAYAR button sends step "2", whose reply updates the balance, offers printing and
 * resets the form. Every reply returns to onResponse, which picks the next action from the current
 * confirmStep, while contacts, number history and the product list come back through
 * onActivityResult by request code.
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
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the form controls and as both Volley listeners, so every server
 * reply for this screen arrives in onResponse or onErrorResponse.
 */
public class activities_billing extends MasterActivity implements OnClickListener, Response.ErrorListener, Response.Listener<Object> {

    /**
     * Destination number, sent as "number" and saved to history; contact and history picks fill it
     * whenever the customer phone field does not hold focus.
     */
    private EditText numberInput;
    /**
     * Transaction PIN, prefilled from the session store's "pin" entry and restored to that value
     * by resetForm.
     */
    private EditText pinInput;
    /**
     * Customer phone, sent as "hp_pelanggan"; validateInput does not check it and resetForm leaves
     * it as typed.
     */
    private EditText phoneInput;
    /**
     * Only the value "pdam" changes behavior: it switches the request id and the product button's
     * placeholder text. initViews and sendRequest call equals on it, so the intent must supply it.
     */
    private  String  systemMenu;
    // "0" loads the product list, "1" requests a confirmation, "2" submits the payment
    private  String          confirmStep;
    /**
     * Shown in toolbarTitle, whose text then titles every dialog and the product list.
     */
    private  String          title;
    /**
     * "-" lets the user pick a product; any other value is a preset product that fills the
     * button's text and tag and hides the button. It is sent as "type" in every request and must
     * be supplied, since initViews calls equals on it.
     */
    private  String          inputType;
    private  String          description;
    private  String          descriptionUpdate;
    private  ImageView       contactIcon;
    private  MessageDialog   messageDialog;
    private  LoadingDialog   loadingDialog;
    private  ImageView       historyIcon;
    private  Toolbar         toolbar;
    private  RequestSender requestSender;
    private  Button          contactButton;
    private  Button          processButton;
    private  Button          productButton;
    private  TextView        toolbarTitle;
    private  LinearLayout    backgroundLayout;
    private String    logTag          = activities_billing.class.getSimpleName();

    /**
     * Must run before initViews, which reads title, inputType and systemMenu from the fields set
     * here.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        this.systemMenu = intent.getStringExtra("systemMenu");
        this.inputType = intent.getStringExtra("input");
        this.title = intent.getStringExtra("title");
        this.description = intent.getStringExtra("description");
        this.descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        // The sender and both dialogs are created before any click can arrive, since sendRequest,
        // onResponse and onErrorResponse use them.
        this.requestSender = new RequestSender(this);
        this.messageDialog = new MessageDialog(this);
        this.loadingDialog = new LoadingDialog(this);
        this.backgroundLayout = (LinearLayout) findViewById(R.id.background);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.productButton = (Button) findViewById(R.id.btnProduk);
        this.numberInput = (EditText) findViewById(R.id.etNumber);
        this.phoneInput = (EditText) findViewById(R.id.etNumber2);
        this.pinInput = (EditText) findViewById(R.id.etPin);
        this.contactButton = (Button) findViewById(R.id.btnKontak);
        this.historyIcon = (ImageView) findViewById(R.id.ivHistory);
        this.contactIcon = (ImageView) findViewById(R.id.ivKontak);
        this.processButton = (Button) findViewById(R.id.btnProses);
        // The built-in toolbar title is made transparent. The title is shown in toolbarTitle
        // instead.
        this.toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Start and end insets both take the navigation inset, so the title area is padded equally
        // on both sides.
        this.toolbar.setContentInsetsAbsolute(this.toolbar.getContentInsetStartWithNavigation(), this.toolbar.getContentInsetStartWithNavigation());
        this.toolbar.setNavigationIcon(R.mipmap.arrow_back);
        this.toolbar.setNavigationOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                activities_billing.this.onBackPressed();
            }
        });
        this.toolbarTitle.setText(this.title);
        // A preset product needs no picking: its name serves as both label and request key, and
        // hiding the button also makes validateInput skip the product check.
        if (!this.inputType.equals("-")) {
            this.productButton.setText(this.inputType);
            this.productButton.setTag(this.inputType);
            this.productButton.setVisibility(View.GONE);
        }
        // The PDAM text is a placeholder that validateInput treats as "no product picked yet",
        // just like "Pilih Produk".
        if (this.systemMenu.equals("pdam")) {
            this.productButton.setText("Pembayaran PDAM*");
        }
        this.pinInput.setText(sessionStore.getString("pin"));
        // Keeps the keyboard up while the form is being filled; onResponse switches it to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Uses the color strings and font held by the base screen; each color must be a string
     * Color.parseColor accepts, or it throws.
     */
    private void applyTheme() {
        if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(this.color3D));
        }
        this.toolbar.setBackgroundColor(Color.parseColor(this.colorDefault));
        this.productButton.setBackgroundColor(Color.parseColor(this.color3D));
        this.processButton.setBackgroundColor(Color.parseColor(this.colorDefault));
        // setBackground exists only from Jelly Bean on, so older devices take the
        // setBackgroundDrawable branch, which applies the same drawables.
        if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            // The background is copied from activities_home.contentFrame when that static field
            // is set (not in a restored process).
            if (activities_home.contentFrame != null) {
                this.backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
            this.productButton.setBackground(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.numberInput.setBackground(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.phoneInput.setBackground(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.pinInput.setBackground(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.contactButton.setBackground(drawableFactory.createButtonStyle(this.contactButton, 30, this.color3D, this.colorPressed, this.colorDefault));
        } else {
            if (activities_home.contentFrame != null) {
                this.backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            this.productButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.numberInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.phoneInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(this.colorDefault, "#B2B2B2"));
            this.contactButton.setBackgroundDrawable(drawableFactory.createButtonStyle(this.contactButton, 30, this.color3D, this.colorPressed, this.colorDefault));
        }
        // Padding is applied after the backgrounds, because setting a background can replace a
        // view's padding with the drawable's own.
        this.productButton.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        this.numberInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        this.phoneInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        this.pinInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        this.productButton.setHintTextColor(Color.parseColor(this.colorTextHint));
        this.productButton.setTextColor(Color.parseColor(this.colorText));
        this.productButton.setTypeface(this.condensedFont);
        this.numberInput.setHintTextColor(Color.parseColor(this.colorTextHint));
        this.numberInput.setTextColor(Color.parseColor(this.colorText));
        this.numberInput.setTypeface(this.condensedFont);
        this.phoneInput.setHintTextColor(Color.parseColor(this.colorTextHint));
        this.phoneInput.setTextColor(Color.parseColor(this.colorText));
        this.phoneInput.setTypeface(this.condensedFont);
        this.pinInput.setHintTextColor(Color.parseColor(this.colorTextHint));
        this.pinInput.setTextColor(Color.parseColor(this.colorText));
        this.pinInput.setTypeface(this.condensedFont);
        this.toolbarTitle.setTypeface(this.condensedFont);
        this.contactButton.setTypeface(this.condensedFont);
        this.processButton.setTypeface(this.condensedFont);
    }

    /**
     * All four views share onClick, which routes by view id.
     */
    private void setClickListeners() {
        this.historyIcon.setOnClickListener(this);
        this.contactIcon.setOnClickListener(this);
        this.processButton.setOnClickListener(this);
        this.productButton.setOnClickListener(this);
    }

    /**
     * Records the typed number under service "Billing" for the history screen. A constraint
     * violation from insertOrThrow is printed and skipped, and the database is still closed
     * afterwards.
     */
    private void saveNumberHistory() {
        SQLiteDatabase writableDatabase = new DatabaseHelper(getApplicationContext()).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", this.numberInput.getText().toString());
        contentValues.put("service", "Billing");
        try {
            writableDatabase.insertOrThrow("number_history", null, contentValues);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        writableDatabase.close();
    }

    /**
     * Checks run in a fixed order and stop at the first problem: product, then number, then PIN.
     * Only a form that passes all three is saved to history and sent as step "1".
     */
    private void validateInput() {
        // The product check applies only while the button is visible; a hidden preset button
        // always passes even if its text matches a placeholder.
        if (this.productButton.getVisibility() == View.VISIBLE && this.productButton.getText().toString().equals("Pilih Produk") || (this.productButton.getVisibility() == View.VISIBLE && this.productButton.getText().toString().equals("Pembayaran PDAM*"))) {
            Toast toast = Toast.makeText(this, "Pilih produk dahulu", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (this.numberInput.getText().toString().equals("")) {
            this.numberInput.requestFocus();
            this.numberInput.setError("Masukan nomor");
        } else if (this.pinInput.getText().toString().equals("")) {
            this.pinInput.requestFocus();
            this.pinInput.setError("Masukan pin transaksi anda");
        } else {
            // History is written before the request goes out, so the number is kept even if the
            // server later rejects or fails the request.
            saveNumberHistory();
            // The step is set before sendRequest, because sendRequest reads confirmStep into the
            // request body.
            this.confirmStep = "1";
            sendRequest();
        }
    }

    /**
     * Request code 2 routes the chosen entry to the history case in onActivityResult.
     */
    private void openNumberHistory() {
        startActivityForResult(new Intent(this, activities_number_history.class), 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Passes the whole reply as a string together with the toolbar title, and uses request code 3
     * both as the launch code and as an extra, so the chosen item returns to case 3 of
     * onActivityResult.
     */
    private void openProductList(JSONObject response, String title) throws JSONException {
        // A null or empty "data" array ends with a toast. A "data" value that is not an array
        // makes getJSONArray throw, which onResponse catches and turns into the generic error
        // dialog.
        if (response.isNull("data") || response.getJSONArray("data").length() <= 0) {
            Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, activities_list.class);
        intent.putExtra("title", this.toolbarTitle.getText().toString());
        intent.putExtra("data", response.toString());
        intent.putExtra("requestCode", 3);
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Request code 1 serves both the contact picker and the permission request, which come back to
     * different callbacks.
     */
    private void pickContact() {
        // Below Marshmallow, permissions are granted at install time, so the picker opens
        // directly.
        if (VERSION.SDK_INT < VERSION_CODES.M || checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
            return;
        }
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The settings dialog appears only when the user has denied access and Android
                // will no longer show a rationale, meaning "don't ask again" is in effect. An
                // ordinary denial does nothing, and so does an interrupted request, which delivers
                // empty arrays. Every case returns, so pickContact must be tapped again after a grant.
                if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && VERSION.SDK_INT >= VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    DialogHelper dialogHelper = new DialogHelper(this);
                    dialogHelper.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    dialogHelper.setKey("permission_contacts");
                    dialogHelper.show("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", this.dialogColors[0], this.dialogColors[1]);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Cursor query;
        switch (requestCode) {
            case 1:
                // A cancelled pick leaves the fields untouched; on success the returned URI is
                // queried for its phone number column.
                if (resultCode == RESULT_OK) {
                    query = getContentResolver().query(intent.getData(), null, null, null, null);
                    // This writes into the customer phone field when it holds focus, else into the
                    // number field. Spaces, dashes and plus signs are stripped, so "+62 812-3"
                    // becomes "628123".
                    if (query != null && query.moveToFirst()) {
                        (getCurrentFocus() == this.phoneInput ? this.phoneInput : this.numberInput).setText(query.getString(query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").replace("-", "").replace("+", ""));
                    }
                    if (query != null) {
                        query.close();
                    }
                    return;
                }
                return;
            case 2:
                // Strips spaces, dashes and plus signs first, then turns a leading "62" into "0",
                // then drops parentheses. For example, "+62 812-345" becomes "62812345" and then
                // "0812345". Because parentheses are removed last, "(62)812" ends as "62812".
                if (intent != null) {
                    (getCurrentFocus() == this.phoneInput ? this.phoneInput : this.numberInput).setText(intent.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                    return;
                }
                return;
            case 3:
                // The key goes into the tag, which sendRequest sends as "jenis", and the label
                // goes into the text, which validateInput compares against the placeholders.
                if (intent != null) {
                    this.productButton.setTag(intent.getStringExtra("key"));
                    this.productButton.setText(intent.getStringExtra("value"));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Runs after a payment result. The number field empties, the PIN returns to the session value,
     * and the customer phone field is left as it was.
     */
    private void resetForm() {
        // A preset product (inputType other than "-") stays, as its button is hidden.
        if (this.inputType.equals("-")) {
            this.productButton.setTag("");
            this.productButton.setText("Pilih Produk");
        }
        this.numberInput.setText("");
        this.pinInput.setText(sessionStore.getString("pin"));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnProduk:
                // The product button always sends step "0", so opening the list also resets a
                // leftover step "2" from a cancelled confirmation.
                this.confirmStep = "0";
                sendRequest();
                return;
            case R.id.btnProses:
                validateInput();
                return;
            case R.id.ivHistory:
                openNumberHistory();
                return;
            case R.id.ivKontak:
                pickContact();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Extras are read before views are set up, and views before theming and listeners, because
        // each step uses fields set by the one before.
        super.onCreate(bundle);
        setContentView(R.layout.activities_billing);
        readIntentExtras();
        initViews();
        applyTheme();
        setClickListeners();
    }

    /**
     * Builds one body for all three steps; the server tells them apart by "confirm", and "jenis"
     * comes from the product button's tag. The loading dialog shown first is dismissed by
     * whichever callback receives the reply.
     */
    public void sendRequest() {
        this.loadingDialog.show("Sedang diproses...");
        JSONObject jSONObject = new JSONObject();
        // The request id depends only on systemMenu: "pdam" selects the second value and any other
        // menu keeps the first.
        String menuId = "70001";
        try {
            if (this.systemMenu.equals("pdam")) {
                menuId = "70010";
            }
            jSONObject.put("id", menuId);
            // Credentials and the server address come from static fields on activities_home, while
            // the token comes from the session store.
            jSONObject.put("username", activities_home.username);
            jSONObject.put("password", activities_home.password);
            jSONObject.put("type", this.inputType);
            jSONObject.put("jenis", this.productButton.getTag().toString());
            jSONObject.put("confirm", this.confirmStep);
            jSONObject.put("number", this.numberInput.getText().toString());
            jSONObject.put("hp_pelanggan", this.phoneInput.getText().toString());
            jSONObject.put("pin", this.pinInput.getText().toString());
            jSONObject.put("token", sessionStore.getString("token"));
            ApiRequest.create(this, activities_home.serverUrl).send(jSONObject, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.loadingDialog.dismiss();
        this.messageDialog.show("message_alert", this.toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", this.dialogColors[0], this.dialogColors[1]);
        this.messageDialog.positiveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                activities_billing.this.messageDialog.dialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object obj) {
        // The keyboard is hidden once a reply arrives. initViews made it always visible when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The raw reply is logged before parsing, so a malformed reply is still visible in the
        // log.
        Log.d(this.logTag, obj.toString());
        this.loadingDialog.dismiss();
        try {
            JSONObject jSONObject = new JSONObject(obj.toString());
            String str;
            String str2 = jSONObject.getString("status");
            // 65535 marks "no match", so any status other than "0" or "1" reaches the default
            // branch.
            char c = 65535;
            // Branches on the status hash and then confirms with equals: "0" hashes to 48 and "1"
            // to 49, and the equals check rules out another string that happens to share the hash.
            switch (str2.hashCode()) {
                case 48:
                    if (str2.equals("0")) {
                        c = 0;
                        break;
                    }
                    break;
                case 49:
                    if (str2.equals("1")) {
                        c = 1;
                        break;
                    }
                    break;
            }
            // Status "0" is a failure whatever the step; status "1" is a success whose handling
            // depends on the step the request was sent with.
            switch (c) {
                case 0:
                    // Failure text comes from "info" when present and from "msg" otherwise. If
                    // both are missing, getString throws and the catch below shows the generic
                    // error message.
                    if (!jSONObject.isNull("info")) {
                        str2 = jSONObject.getString("info");
                    } else {
                        str2 = jSONObject.getString("msg");
                    }
                    this.messageDialog.show("message_alert", this.toolbarTitle.getText().toString(), str2, "", "OK", "center", this.dialogColors[0], this.dialogColors[1]);
                    this.messageDialog.positiveButton.setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            activities_billing.this.messageDialog.dialog.dismiss();
                        }
                    });
                    return;
                case 1:
                    // Step "0" opens the product list, step "1" opens the confirmation, and any
                    // other value, in practice "2", is handled as a completed payment.
                    if (this.confirmStep.equals("0")) {
                        if (this.systemMenu.equals("pdam")) {
                            str = "PDAM";
                        } else {
                            str = "Produk";
                        }
                        openProductList(jSONObject, str);
                        return;
                    } else if (this.confirmStep.equals("1")) {
                        showConfirmDialog(jSONObject);
                        return;
                    } else {
                        showPrintDialog(jSONObject);
                        return;
                    }
                // An unknown status does nothing beyond the keyboard and loading-dialog changes
                // already made above.
                default:
                    return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Each "|" in "info" becomes a line break, so "Nama A|Tagihan 5000" shows as two lines.
     */
    private void showConfirmDialog(JSONObject jSONObject) {
        try {
            // The step moves to "2" before the dialog appears, so the next sendRequest call, made
            // only from BAYAR, submits the payment. If the user presses BATAL, the step stays "2"
            // until the product button or the process button sets it again.
            this.confirmStep = "2";
            // If "info" is missing, getString throws after the step has already moved to "2", so
            // no dialog appears but the next product-less call would still be a payment step.
            final String info = jSONObject.getString("info").replace("|", "\n");
            this.messageDialog.show("message_success", this.toolbarTitle.getText().toString(), info, "BATAL", "BAYAR", "left", this.dialogColors[0], this.dialogColors[1]);
            this.messageDialog.leftButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    activities_billing.this.messageDialog.dialog.dismiss();
                }
            });
            // BAYAR dismisses the dialog and resends the same form fields, now carrying "confirm"
            // set to "2".
            this.messageDialog.positiveButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    activities_billing.this.messageDialog.dialog.dismiss();
                    activities_billing.this.sendRequest();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a successful step "2" reply: it updates the balance if one is present, shows the
     * receipt text and offers printing.
     */
    private void showPrintDialog(JSONObject jSONObject) {
        try {
            // The new balance goes to the session store and to both balance labels. "saldo" must
            // parse as a number for Double.valueOf.
            if (!jSONObject.isNull("saldo")) {
                sessionStore.putString("saldo", jSONObject.getString("saldo"));
                balanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(jSONObject.getString("saldo"))));
                drawerBalanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(jSONObject.getString("saldo"))));
            }
            // The same "|"-to-newline conversion as the confirmation is used, and the converted
            // text is also what gets printed.
            final String info = jSONObject.getString("info").replace("|", "\n");
            this.messageDialog.show("message_success", this.toolbarTitle.getText().toString(), info, "OK", "CETAK", "left", this.dialogColors[0], this.dialogColors[1]);
            // Both buttons end by calling backToMenuIfNeeded, so whether the screen leaves after a
            // payment is decided the same way with or without printing.
            this.messageDialog.leftButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    activities_billing.this.messageDialog.dialog.dismiss();
                    activities_billing.this.backToMenuIfNeeded(activities_billing.this);
                }
            });
            this.messageDialog.positiveButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    activities_billing.this.messageDialog.dialog.dismiss();
                    // Printing needs the printer helper to exist and report itself as
                    // connected. Otherwise a long toast appears, and the screen still proceeds to
                    // backToMenuIfNeeded.
                    if (activities_printer.printerHelper == null || !activities_printer.printerHelper.isConnected()) {
                        Toast toast = Toast.makeText(activities_billing.this.getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        activities_printer.printerHelper.print(info);
                    }
                    activities_billing.this.backToMenuIfNeeded(activities_billing.this);
                }
            });
            // The form resets as soon as the result dialog is shown, before either button is
            // pressed. This clears a picked product and the number and restores the saved PIN.
            resetForm();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
