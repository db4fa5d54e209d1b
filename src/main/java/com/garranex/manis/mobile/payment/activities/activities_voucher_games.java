/*
 * Lets the user buy a game voucher: pick a game, pick one of its products, enter a destination
 * number and PIN, then send the purchase. Each of these actions goes through sendRequest with a
 * code held in the step field, and onResponse reads the same field to decide whether a reply holds
 * a game list, a product list or a purchase result. Lists open in activities_list, and
 * onActivityResult stores the chosen key in the button's tag so the next request can send it as
 * "jenis". The number can also come from the contact picker or the number history screen. Colors,
 * fonts, the session store and the balance views are inherited from MasterActivity.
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
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is its own click listener and its own Volley success and error listener, so all
 * button clicks and all server replies come back to the methods below.
 */
public class activities_voucher_games extends MasterActivity implements View.OnClickListener,Response.ErrorListener,Response.Listener {
    private ImageView ivKontak,ivHistory;
    private Button btnProses,btnPermainan,btnProduk,btnKontak;
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etNumber,etPin;
    private RequestSender sender;
    private MessageDialog messageDialog;
    private LoadingDialog ldDialog;
    private String logTag="activities_v_games";
    /**
     * step is shared state: onClick sets it, sendRequest sends it as "confirm", and onResponse
     * reads it again when the reply arrives. "3" asks for games, "0" asks for products and "2"
     * sends a purchase.
     */
    private String systemMenu, input, step, title, description, descriptionUpdate;
    private Spinner spinRO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_voucher_games);

        // Must run before bindingResource, which puts the title read here into the toolbar text
        // view.
        initGlobals();

        // The views are bound here before settingLayout and listener use them.
        bindingResource();
        settingLayout();
        listener();
    }

    private void initGlobals() {
        Intent i = getIntent();
        systemMenu = i.getStringExtra("systemMenu");
        input=i.getStringExtra("input");
        title=i.getStringExtra("title");
        description=i.getStringExtra("description");
        descriptionUpdate=i.getStringExtra("descriptionUpdate");
    }

    private void bindingResource() {
        sender=new RequestSender(this);
        messageDialog=new MessageDialog(this);
        ldDialog=new LoadingDialog(this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        btnPermainan = (Button) findViewById(R.id.btnPermainan);
        btnProduk = (Button) findViewById(R.id.btnProduk);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etPin = (EditText) findViewById(R.id.etPin);
        spinRO = (Spinner) findViewById(R.id.spinRO);
        btnKontak = (Button) findViewById(R.id.btnKontak);
        ivHistory=(ImageView) findViewById(R.id.ivHistory);
        ivKontak=(ImageView)findViewById(R.id.ivKontak);
        btnProses=(Button) findViewById(R.id.btnProses);

        // The toolbar's own title is hidden, and the custom toolbarTitle view shows the title
        // instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both the start and end insets are set to the inset used when a navigation icon is shown.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);

        // The PIN is prefilled from the session store, and resetClear fills it in again after each
        // purchase.
        etPin.setText(sessionStore.getString("pin"));
        // Opens the keyboard when the screen opens; onResponse hides it again once a reply
        // arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // "RO" is the first entry and the one resetClear selects again, and sendRequest sends whatever
        // entry is selected.
        String[] ro={"RO","1","2","3","4"};
        ArrayAdapter<String> arrAdp=new ArrayAdapter<String>(currentActivity, android.R.layout.simple_list_item_1,ro);
        spinRO.setAdapter(arrAdp);
    }

    private void settingLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // inherited color strings must be valid color codes.
            window.setStatusBarColor(Color.parseColor(color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);
        btnPermainan.setBackgroundColor(Color.parseColor(colorDefault));
        btnProduk.setBackgroundColor(Color.parseColor(colorDefault));
        btnProses.setBackgroundColor(Color.parseColor(colorDefault));

        // API 16 is Jelly Bean, the first version with setBackground; older versions get the same
        // drawables through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            // The background is taken from the home screen's content frame when that static field
            // is set (not in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }

            btnPermainan.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            btnProduk.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            etNumber.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            etPin.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }

            btnPermainan.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            btnProduk.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            etNumber.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }

        // dpToPx turns dp into pixels, so the vertical padding of 10 dp scales with screen
        // density.
        btnPermainan.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        btnProduk.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        etNumber.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        etPin.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        btnPermainan.setHintTextColor(Color.parseColor(colorTextHint));
        btnPermainan.setTextColor(Color.parseColor(colorText));
        btnPermainan.setTypeface(condensedFont);
        btnProduk.setHintTextColor(Color.parseColor(colorTextHint));
        btnProduk.setTextColor(Color.parseColor(colorText));
        btnProduk.setTypeface(condensedFont);
        etNumber.setHintTextColor(Color.parseColor(colorTextHint));
        etNumber.setTextColor(Color.parseColor(colorText));
        etNumber.setTypeface(condensedFont);
        etPin.setHintTextColor(Color.parseColor(colorTextHint));
        etPin.setTextColor(Color.parseColor(colorText));
        etPin.setTypeface(condensedFont);
        btnKontak.setTypeface(condensedFont);
        btnProses.setTypeface(condensedFont);
    }

    private void listener() {
        btnPermainan.setOnClickListener(this);
        btnProduk.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click from a view not listed here falls through without doing anything.
        switch (v.getId()) {
            case R.id.btnPermainan:
                // Picking a new game sets the product label back to its placeholder text, so the
                // old product has to be chosen again.
                btnProduk.setText("Produk Permainan");
                step = "3";
                sendRequest();
                break;
            case R.id.btnProduk:
                // "Permainan" is the placeholder label that resetClear sets, so products can only
                // be asked for after onActivityResult has put a chosen game on the button.
                if (!btnPermainan.getText().toString().equals("Permainan")) {
                    step = "0";
                    sendRequest();
                }
                else {
                    toastS("Pilih permainan dahulu");
                }
                break;
            case R.id.ivHistory:
                Intent historyIntent = new Intent(this, activities_number_history.class);
                // Request code 2 sends the chosen number back to onActivityResult, where it is
                // cleaned before it is shown.
                startActivityForResult(historyIntent, 2);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
                break;
            case R.id.ivKontak:
                requestAllowContacts();
                break;
            case R.id.btnProses:
                // The checks run in order and only the first failing one is reported. The game
                // label is compared without case, and the product label counts as unset when it
                // holds its placeholder or is empty.
                if (btnPermainan.getText().toString().toLowerCase().equals("permainan")) {
                    toastS("Klik Permainan dahulu");
                }
                else if (btnProduk.getText().toString().toLowerCase().equals("produk permainan")) {
                    toastS("Klik Produk Permainan dahulu");
                }
                else if (btnProduk.getText().toString().equals("")) {
                    toastS("Klik Produk Permainan dahulu");
                }

                else if (etNumber.getText().toString().equals("")) {
                    etNumber.setError("Masukan nomor terlebih dahulu");
                }

                else if (etPin.getText().toString().equals("")) {
                    etPin.setError("Masukan pin transaksi anda");
                }

                else {
                    // Each purchase attempt first saves the number with service "Games" to the
                    // local history table.
                    SQLiteDatabase db = new DatabaseHelper(getApplicationContext()).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("number", etNumber.getText().toString());
                    contentValues.put("service", "Games");

                    try {
                        db.insertOrThrow("number_history", null, contentValues);
                    }
                    catch (SQLiteConstraintException e) {
                        e.printStackTrace();
                    }
                    db.close();
                    step = "2";
                    sendRequest();
                }
                break;
        }
    }

    /**
     * Shows the loading dialog; onResponse or onErrorResponse dismisses it.
     */
    private void sendRequest() {
        ldDialog.show("Tunggu...");
        JSONObject jsonReq = new JSONObject();
        String jenis = "";
        // For step "0" the selected game's key is sent, so the server returns that game's
        // products. For any other step the product button's tag is sent.
        if (step.equals("0")) {
            jenis = btnPermainan.getTag().toString();
        }
        else {
            jenis = btnProduk.getTag().toString();
        }

        try {
            // The request id is a fixed number. The credentials come from static fields on
            // activities_home, and "type" carries the "input" extra this screen was started with.
            jsonReq.put("id", 70011);
            jsonReq.put("username", activities_home.username);
            jsonReq.put("password", activities_home.password);
            jsonReq.put("type", input);
            jsonReq.put("jenis", jenis);
            jsonReq.put("confirm", step);
            jsonReq.put("msisdn", etNumber.getText().toString());
            jsonReq.put("pin", etPin.getText().toString());
            jsonReq.put("ro", spinRO.getSelectedItem().toString());
            jsonReq.put("token", sessionStore.getString("token"));

            // Passing this as both listeners sends the reply to onResponse and a network failure
            // to onErrorResponse.
            ApiRequest.create(this, activities_home.serverUrl).send(
                    jsonReq,
                    this,
                    this);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing first and then overriding the transition plays the home animations instead of
        // the default ones.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any Volley failure, and any malformed reply passed on from onResponse, ends here with
        // the same generic message.
        ldDialog.dismiss();
        messageDialog.show(
                "message_alert",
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

    @Override
    public void onResponse(Object response) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(logTag, response.toString());
        ldDialog.dismiss();

        JSONObject json = null;

        try {
            json = new JSONObject(response.toString());
            int caze;

            // The status is read as a string. "0" means the server reported a failure and "1"
            // means success. Any other value maps to -1, which no case below handles, so the
            // loading dialog closes with nothing shown.
            switch (json.getString("status")) {
                case "0":
                    caze = 0;
                    break;
                case "1":
                    caze = 1;
                    break;
                default:
                    caze = -1;
                    break;
            }

            String message = "";

            switch (caze) {
                case 0:
                    // A failure message is taken from "info" when that key is present and not
                    // null, and otherwise from "msg".
                    if (json.isNull("info")) {
                        message = json.getString("msg");
                    }
                    else {
                        message = json.getString("info");
                    }

                    messageDialog.show(
                            "message_alert",
                            toolbarTitle.getText().toString(),
                            message,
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
                case 1:
                    // step "3" asked for the games, "0" for the products of a game, otherwise a purchase was sent
                    if (step.equals("3")) {
                        showTheList(json, toolbarTitle.getText().toString());
                    }
                    else if (step.equals("0")) {
                        showTheProduct(json, toolbarTitle.getText().toString());
                    }
                    else {
                        showSuccess(json);
                    }
                    break;
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            // a reply without a status or message is shown as a failed request
            onErrorResponse(new VolleyError(e));
        }
    }

    private void requestAllowContacts() {
        int hasContactsPermission = 0;

        // Runtime permission checks exist only from API 23. Below that, hasContactsPermission
        // stays 0, which is the value of PERMISSION_GRANTED, so the picker opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            hasContactsPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS);
        }

        if (hasContactsPermission != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= 23) {
            // Permission request code 1 is separate from the activity request code 1 used for the
            // picker result.
            requestPermissions(
                    new String[] {Manifest.permission.READ_CONTACTS},
                    1
            );
        }
        else {
            // The picker is limited to phone entries, so the returned URI points at a row that has
            // a phone number column.
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
            contactPickerIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactPickerIntent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a denial is handled. A grant does nothing here, so the user taps the contact icon
        // again to open the picker.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty and nothing is shown.
                if (grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT < 23) {
                        return;
                    }

                    // After a denial, a false rationale means the system will not ask again, so a
                    // dialog is set up to lead to this app's settings screen instead.
                    if (!shouldShowRequestPermissionRationale(permissions[0])) {
                        DialogHelper dlgHelper = new DialogHelper(this);
                        dlgHelper.setAction(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + getPackageName())
                        );
                        dlgHelper.setKey("permission_contacts");

                        dlgHelper.show(
                                "message_denied",
                                "Konfirmasi",
                                "Ijin dibutuhkan untuk membaca kontak",
                                "Jangan",
                                "Iya",
                                "left",
                                dialogColors[0],
                                dialogColors[1]
                        );
                    }
                }
            }
        }
    }

    private void showTheList(JSONObject json, String title) throws JSONException {
        // A missing, null or empty "data" array shows a toast and opens no list.
        if (json.isNull("data") || json.getJSONArray("data").length() <= 0) {
            Toast.makeText(getApplicationContext(), "Permainan tidak tersedia", Toast.LENGTH_SHORT).show();
        }
        else {
            int requestCodeChoose = 3;

            // The whole reply is passed to activities_list as a string. The result comes back
            // under request code 3, and onActivityResult puts the chosen game on btnPermainan.
            Intent listIntent = new Intent(this, activities_list.class);
            listIntent.putExtra("title", toolbarTitle.getText().toString());
            listIntent.putExtra("data", json.toString());
            listIntent.putExtra("requestCode", requestCodeChoose);
            startActivityForResult(listIntent, requestCodeChoose);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    private void showTheProduct(JSONObject json, String title) throws JSONException {
        if (json.isNull("data") || json.getJSONArray("data").length() <= 0) {
            Toast.makeText(getApplicationContext(), "Produk " + btnPermainan.getText().toString() + " tidak tersedia", Toast.LENGTH_SHORT).show();
        }
        else {
            // Request code 4 sends the chosen product back to btnProduk through onActivityResult.
            int requestCodeChoose = 4;

            Intent listIntent = new Intent(this, activities_list.class);
            listIntent.putExtra("title", toolbarTitle.getText().toString());
            listIntent.putExtra("data", json.toString());
            listIntent.putExtra("requestCode", requestCodeChoose);
            startActivityForResult(listIntent, requestCodeChoose);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    private void showSuccess(JSONObject json) {
        try {
            // When the reply has a balance, it is saved to the session and shown in both the
            // screen and drawer balance views. For example, "50000" is parsed to 50000.0 before it
            // is formatted.
            if (!json.isNull("saldo")) {
                sessionStore.putString("saldo", json.getString("saldo"));
                balanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(json.getString("saldo"))));
                drawerBalanceText.setText("Rp. " + currencyFormat.format(Double.valueOf(json.getString("saldo"))));
            }

            // "|" marks line breaks, so "Sukses|SN 123" is shown and printed as two lines. It is
            // kept in a final local, so the print button still has it after resetClear runs.
            final String message = json.getString("info").replace("|", "\n");
            messageDialog.show(
                    "message_success",
                    toolbarTitle.getText().toString(),
                    message,
                    "OK",
                    "CETAK",
                    "left",
                    dialogColors[0],
                    dialogColors[1]
            );

            messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();

                    backToMenuIfNeeded(activities_voucher_games.this);
                }
            });

            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();

                    // The print button checks the shared printer helper when it is pressed.
                    // Without a connected printer it shows a toast, and either way it goes back to
                    // the menu when needed.
                    if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                        activities_printer.printerHelper.print(message);
                    }
                    else {
                        Toast t = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }

                    backToMenuIfNeeded(activities_voucher_games.this);
                }
            });

            // Clears the form while the success dialog is still shown, so the next purchase starts
            // from the placeholders.
            resetClear();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resetClear() {
        btnPermainan.setText("Permainan");
        // The tags are cleared together with the labels, because sendRequest sends the tags, not
        // the labels.
        btnPermainan.setTag("");
        btnProduk.setText("Produk Permainan");
        btnProduk.setTag("");
        etNumber.setText("");
        etPin.setText(sessionStore.getString("pin"));
        // Selects index 0, the "RO" entry again.
        spinRO.setSelection(0);
    }

    private void toastS(String text) {
        Toast t = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    Cursor c = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                    // The cursor is closed whether or not a row was found. The picked number has
                    // spaces, dashes and "+" removed, so "+62 812-3456" becomes "628123456".
                    if (c != null && c.moveToFirst()) {
                        int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String num = c.getString(phoneIndex);
                        etNumber.setText(num.replace(" ", "").replace("-", "").replace("+", ""));
                    }
                    if (c != null) {
                        c.close();
                    }
                }
                break;
            case 2:
                // A null intent means nothing was chosen, and the field is left as it was.
                if (data != null) {
                    // The history number is cleaned further than a contact number. For "+62
                    // 812-3456", removing spaces, "-" and "+" gives "628123456", and the leading
                    // "62" then becomes "0", giving "08123456".
                    etNumber.setText(data.getStringExtra("number")
                                    .replace(" ", "")
                                    .replace("-", "")
                                    .replace("+", "")
                                    .replaceFirst("^62", "0")
                                    .replace("(", "")
                                    .replace(")", ""));
                }
                break;
            case 3:
                if (data != null) {
                    // The key is kept in the tag for sendRequest, and the label is shown to the
                    // user.
                    btnPermainan.setTag(data.getStringExtra("key"));
                    btnPermainan.setText(data.getStringExtra("value"));
                }
                break;
            case 4:
                if (data != null) {
                    btnProduk.setTag(data.getStringExtra("key"));
                    btnProduk.setText(data.getStringExtra("value"));
                }
                break;
            default:
                break;
        }
    }
}
