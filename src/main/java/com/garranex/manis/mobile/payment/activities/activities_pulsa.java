/*
 * Runs a two-round purchase against the server for the "pulsa" menu and a second menu variant. The
 * user enters a number and a transaction PIN, and the first request fetches a product list.
 * Confirming one product sends a second request that makes the purchase. Both rounds go through
 * sendTopupRequest and return to onResponse, which reads the shared confirmFlag field to tell them
 * apart. The chosen product's code, nominal and price stay in fields between rounds, and the
 * number can be filled from contacts or the number history screen through onActivityResult.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.PulsaProductAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, spinner-selection and Volley success/error listener, so the one
 * request sent here always reports back to onResponse or onErrorResponse.
 */
public class activities_pulsa extends MasterActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, Response.ErrorListener, Response.Listener<Object> {

    /**
     * Launch values copied from the starting Intent by initGlobals; systemMenu must be present,
     * because bindViews and sendTopupRequest call equals on it.
     */
    private String systemMenu, input, title, description, descriptionUpdate;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    private LoadingDialog progressHelper;
    private RequestSender requestSender;
    private MessageDialog messageDialog;
    private LinearLayout background, inputLayout;
    private RadioGroup ojekGroup;
    private EditText numberInput, pinInput;
    private Spinner roSpinner, groupSpinner;
    private ImageView historyIcon, kontakIcon;
    private Button kontakButton, prosesButton, refreshButton;
    private FrameLayout spinnerFrame;
    private DatabaseHelper dbHelper;
    private ListView respList;
    /**
     * products is rebuilt on every product-list reply. groupNames is one list reused across
     * replies, holding the spinner labels in the same order as groupSpinner's positions so
     * onItemSelected can index it.
     */
    private List<JSONObject> products;
    private List<String> groupNames = new ArrayList<>();
    private PulsaProductAdapter productAdapter;
    // confirmFlag "0" requests the product list, "1" confirms the chosen product
    private String productCode, nominal, price, confirmFlag;
    private String logTag = "activities_pulsa";

    /**
     * Reads the five launch extras; must run before bindViews, which uses title and systemMenu.
     */
    private void initGlobals() {
        Intent intent = getIntent();
        systemMenu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    /**
     * Creates the helpers, looks up the views, then sets up the toolbar and the initial field
     * state. Must run after setContentView, otherwise each findViewById returns null, and before
     * applyTheme and setClickListeners, which use these fields.
     */
    private void bindViews() {
        requestSender = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        dbHelper = new DatabaseHelper(this);
        progressHelper = new LoadingDialog(this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        inputLayout = (LinearLayout) findViewById(R.id.linearInput);
        ojekGroup = (RadioGroup) findViewById(R.id.ojek);
        numberInput = (EditText) findViewById(R.id.etNumber);
        roSpinner = (Spinner) findViewById(R.id.spinRO);
        pinInput = (EditText) findViewById(R.id.etPin);
        kontakButton = (Button) findViewById(R.id.btnKontak);
        historyIcon = (ImageView) findViewById(R.id.ivHistory);
        kontakIcon = (ImageView) findViewById(R.id.ivKontak);
        prosesButton = (Button) findViewById(R.id.btnProses);
        refreshButton = (Button) findViewById(R.id.btnRefresh);
        spinnerFrame = (FrameLayout) findViewById(R.id.frameSpinner);
        groupSpinner = (Spinner) findViewById(R.id.spinnerGroup);
        respList = (ListView) findViewById(R.id.respData);
        // The title is drawn by toolbarTitle, so the toolbar's own title text is made transparent;
        // both content insets are set to the start-with-navigation inset.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(
                toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation()
        );
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // The ojek group is only hidden, not removed; sendTopupRequest still reads its checked
        // button on the pulsa menu.
        if (systemMenu.equals("pulsa")) ojekGroup.setVisibility(View.GONE);
        // The PIN is prefilled from the session store, and resetForm restores the same value after
        // each purchase.
        pinInput.setText(sessionStore.getString("pin"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setupRoSpinner();
    }

    private void setupRoSpinner() {
        // "RO" is the unselected placeholder; whichever text is selected, including "RO", is sent
        // as the ro parameter, and resetForm returns to it.
        String[] roTypes = new String[]{"RO", "1", "2", "3", "4"};
        ArrayAdapter<String> roAdapter = new ArrayAdapter<>(currentActivity, android.R.layout.simple_list_item_1, roTypes);
        roSpinner.setAdapter(roAdapter);
    }

    /**
     * Styling only: colours, fonts and the home screen's background come from MasterActivity
     * fields and activities_home, and no data changes here.
     */
    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        kontakButton.setBackgroundColor(Color.parseColor(colorDefault));
        prosesButton.setBackgroundColor(Color.parseColor(colorDefault));
        refreshButton.setBackgroundColor(Color.parseColor(color3D));
        // setBackground needs API 16; the else branch does the same through the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // This copies the home screen's background when activities_home.contentFrame exists
            // (not in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
            numberInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            numberInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        // Setting a background drawable can replace a view's padding, so padding is applied again
        // after the outline drawables.
        numberInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        pinInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        numberInput.setHintTextColor(Color.parseColor(colorTextHint));
        numberInput.setTextColor(Color.parseColor(colorText));
        numberInput.setTypeface(condensedFont);
        pinInput.setHintTextColor(Color.parseColor(colorTextHint));
        pinInput.setTextColor(Color.parseColor(colorText));
        pinInput.setTypeface(condensedFont);
        toolbarTitle.setTypeface(condensedFont);
        kontakButton.setTypeface(condensedFont);
        prosesButton.setTypeface(condensedFont);
    }

    /**
     * The four views route to onClick, which switches on view id; groupSpinner routes to
     * onItemSelected.
     */
    private void setClickListeners() {
        historyIcon.setOnClickListener(this);
        kontakIcon.setOnClickListener(this);
        prosesButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        groupSpinner.setOnItemSelectedListener(this);
    }

    private void openNumberHistory() {
        // Request code 2 brings the chosen number back through the history case of
        // onActivityResult.
        startActivityForResult(new Intent(this, activities_number_history.class), 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void pickContact() {
        // On API 23+ without READ_CONTACTS only the permission prompt appears; the picker does not
        // open afterwards, so the user taps the icon again once granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Limiting the pick to phone entries lets onActivityResult read the NUMBER column from
            // the returned row.
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    /**
     * Stores the entered number before each product-list request, whatever the server later
     * answers.
     */
    private void saveNumberHistory() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", numberInput.getText().toString());
        // Fixed service label written with each entry from this screen.
        values.put("service", "Pulsa, Kuota, Grab, Gojek");
        try {
            // A constraint violation is printed and swallowed, so a failed history insert does not
            // stop the submission.
            db.insertOrThrow("number_history", null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the number first, then the PIN; only the first empty field gets focus and an error,
     * and nothing is sent until both are filled.
     */
    private void validateAndSubmit() {
        if (numberInput.getText().toString().equals("")) {
            numberInput.requestFocus();
            numberInput.setError("Masukan nomor");
        } else if (pinInput.getText().toString().equals("")) {
            pinInput.requestFocus();
            pinInput.setError("Masukan pin transaksi anda");
        } else {
            saveNumberHistory();
            // Marks the first round, so a status "1" reply is shown as a product list.
            confirmFlag = "0";
            sendTopupRequest();
        }
    }

    /**
     * Sends the request for either round; the reply is told apart only by confirmFlag, so the flag
     * must be set before this call.
     */
    private void sendTopupRequest() {
        progressHelper.show("Tunggu...");
        JSONObject params = new JSONObject();
        try {
            RadioButton selectedOjek = (RadioButton) findViewById(ojekGroup.getCheckedRadioButtonId());
            // On the pulsa menu the hidden radio button's text is overwritten with input, so the
            // jenis field below equals type.
            if (systemMenu.equals("pulsa")) selectedOjek.setText(input);
            // The request id picks the server operation: 40001 for the pulsa menu, 40005 for any
            // other menu.
            params.put("id", systemMenu.equals("pulsa") ? "40001" : "40005");
            params.put("username", activities_home.username);
            params.put("password", activities_home.password);
            params.put("type", input);
            params.put("jenis", selectedOjek.getText().toString());
            params.put("confirm", confirmFlag);
            params.put("number", numberInput.getText().toString());
            params.put("pin", pinInput.getText().toString());
            // In the first round these three fields are still null, and org.json's put drops a key
            // whose value is null. After a confirmation they keep the last chosen product until
            // the next confirmation replaces them.
            params.put("kode", productCode);
            params.put("nominal", nominal);
            params.put("harga", price);
            params.put("ro", roSpinner.getSelectedItem().toString());
            params.put("token", sessionStore.getString("token"));
            // The activity is passed as both the success and the error listener.
            ApiRequest.create(this, activities_home.serverUrl).send(params, this, this);
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Returns to the number entry state: input shown, product list, group spinner and refresh
     * button hidden. The PIN is refilled from the session, not cleared.
     */
    private void resetForm() {
        numberInput.setText("");
        pinInput.setText(sessionStore.getString("pin"));
        roSpinner.setSelection(0);
        inputLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        respList.setAdapter(null);
        spinnerFrame.setVisibility(View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressHelper.dismiss();
        messageDialog.show("message_alert", toolbarTitle.getText().toString(),
                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center",
                dialogColors[0], dialogColors[1]);
        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        // Hides the keyboard that bindViews forced visible, since a reply brings up a dialog or
        // list in place of typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(logTag, response.toString());
        progressHelper.dismiss();
        try {
            JSONObject mainObject = new JSONObject(response.toString());
            // Any reply carrying saldo, whatever its status, updates the stored balance and both
            // balance labels on the home screen, each prefixed with "Rp. ".
            if (!mainObject.isNull("saldo")) {
                sessionStore.putString("saldo", mainObject.getString("saldo"));
                activities_home.balanceText.setText("Rp. "+currencyFormat.format(Double.valueOf(mainObject.getString("saldo"))));
                activities_home.drawerBalanceText.setText("Rp. "+currencyFormat.format(Double.valueOf(mainObject.getString("saldo"))));
            }
            // Only status "0" and "1" act; any other status changes nothing apart from the balance
            // update above.
            switch (mainObject.getString("status")) {
                case "0":
                    String message;
                    // info is preferred over msg when both are present.
                    if (mainObject.isNull("info")) {
                        message = mainObject.getString("msg");
                    } else {
                        message = mainObject.getString("info");
                    }
                    // A message mentioning "profil" turns the button into a shortcut to the
                    // profile screen.
                    final String buttonLabel = message.contains("profil") ? "UPDATE SEKARANG" : "OK";
                    messageDialog.show("message_alert", toolbarTitle.getText().toString(), message, "", buttonLabel, "center",
                            dialogColors[0], dialogColors[1]);
                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageDialog.dialog.dismiss();
                            if (buttonLabel.equals("UPDATE SEKARANG")) {
                                Intent openIntent = new Intent(activities_pulsa.this, activities_profil.class);
                                openIntent.putExtra("systemMenu", "profil");
                                openIntent.putExtra("input", "profil");
                                openIntent.putExtra("title", "PROFIL");
                                openIntent.putExtra("description", "");
                                openIntent.putExtra("descriptionUpdate", "");
                                startActivity(openIntent);
                            }
                        }
                    });
                    break;
                case "1":
                    // "0" means the reply answers validateAndSubmit's request; "1" means it
                    // answers the confirm dialog's request.
                    if (confirmFlag.equals("0")) {
                        showProducts(mainObject);
                    } else {
                        showSuccessMessage(mainObject);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Builds the group spinner and the product list from respdata, with keys telling
     * PulsaProductAdapter which fields to show.
     */
    private void showProducts(JSONObject mainObject) {
        try {
            // keys is pipe-separated, e.g. "kode|nominal|harga" splits into three keys; the pipe
            // is escaped because split takes a regex.
            String[] keys = mainObject.getString("keys").split("\\|");
            products = new ArrayList<>();
            groupNames.clear();
            // Position 0 is the "Pilih Produk" placeholder, so group labels start at position 1.
            groupNames.add("Pilih Produk");
            JSONArray responseData = mainObject.getJSONArray("respdata");
            for (int i = 0; i < responseData.length(); i++) {
                JSONObject item = responseData.getJSONObject(i);
                // A group is added only when it differs from the last label, so adjacent
                // duplicates collapse but later repeats do not: groups A, A, B, A give "Pilih
                // Produk", A, B, A. The first item is compared with the placeholder.
                if (groupNames.size() == 0) groupNames.add(item.getString("group"));
                else if (!item.getString("group").equals(groupNames.get(groupNames.size() - 1)))
                    groupNames.add(item.getString("group"));
                products.add(item);
            }
            ArrayAdapter<String> groupSpinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groupNames);
            groupSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            groupSpinner.setAdapter(groupSpinnerAdapter);
            // The spinner frame shows even for an empty list, while the input stays visible and no
            // refresh button appears.
            spinnerFrame.setVisibility(View.VISIBLE);
            if (products.size() == 0) {
                respList.setAdapter(null);
            } else {
                inputLayout.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                // A new adapter replaces the previous one on each reply; onItemSelected filters
                // whichever one is current.
                productAdapter = new PulsaProductAdapter(keys, products, this);
                respList.setAdapter(productAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the receipt for the second round and resets the form under the dialog right away.
     */
    private void showSuccessMessage(JSONObject mainObject) {
        try {
            // Pipes become line breaks, e.g. "Sukses|SN 123" shows as two lines; the same text is
            // what gets printed.
            final String info = mainObject.getString("info").replace("|", "\n");
            messageDialog.show("message_success", toolbarTitle.getText().toString(), info,
                    "OK", "CETAK", "left", dialogColors[0], dialogColors[1]);
            // The left button is labelled OK and the positive one CETAK; both end in
            // backToMenuIfNeeded.
            messageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dialog.dismiss();
                    backToMenuIfNeeded(activities_pulsa.this);
                }
            });
            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageDialog.dialog.dismiss();
                    // Printing needs the connected printer helper held statically by
                    // activities_printer; without it only a toast is shown.
                    if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected())
                        activities_printer.printerHelper.print(info);
                    else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenuIfNeeded(activities_pulsa.this);
                }
            });
            // Runs while the dialog is still open; the receipt text is already held in info, so
            // clearing the form does not affect it.
            resetForm();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the user to confirm one product; the view's tag must hold that product as a JSON
     * string, and keys names the fields to list.
     */
    public void showConfirmDialog(String[] keys, View view) {
        try {
            final JSONObject data = new JSONObject(view.getTag().toString());
            final android.support.v7.app.AlertDialog.Builder builderConfirm = new android.support.v7.app.AlertDialog.Builder(this);
            builderConfirm.setTitle("Konfirmasi");
            String message = "Topup produk yang terpilih untuk " + numberInput.getText().toString() + " ?\n\n";
            for (int i = 0; i < keys.length; i++) {
                // Each key is shown with only its first letter upper-case, e.g. "nominal" becomes
                // "Nominal : " followed by its value.
                String firstLetter = keys[i].substring(0, 1).toUpperCase();
                String remainder = keys[i].substring(1).toLowerCase();
                message += firstLetter + remainder + " : " + data.getString(keys[i]) + "\n";
            }
            builderConfirm.setMessage(message);
            // Cancelling sends nothing and leaves the product list in place for another choice.
            builderConfirm.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int i) {}
            });
            builderConfirm.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int i) {
                    try {
                        // Stores the chosen product for sendTopupRequest; if kode, nominal or
                        // harga is missing, nothing is sent.
                        productCode = data.getString("kode");
                        nominal = data.getString("nominal");
                        price = data.getString("harga");
                        // Switches to the second round, so onResponse shows the receipt.
                        confirmFlag = "1";
                        sendTopupRequest();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            android.support.v7.app.AlertDialog alertConfirm = builderConfirm.create();
            // Touching outside does not dismiss the dialog, so the choice is made with a button.
            alertConfirm.setCanceledOnTouchOutside(false);
            alertConfirm.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnData) {
        super.onActivityResult(requestCode, resultCode, returnData);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri contactData = returnData.getData();
                    // The cursor is closed on each path where it is non-null.
                    Cursor c = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        int numberColumn = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // The picked number goes into the number field.
                        // Spaces, dashes and plus signs are stripped, e.g. "+62 812-345" becomes
                        // "62812345".
                        String phoneNumber = c.getString(numberColumn).replace(" ", "").replace("-", "").replace("+","");
                        numberInput.setText(phoneNumber);
                    }
                    if (c != null) {
                        c.close();
                    }
                }
                break;
            case 2:
                // The history case skips only a null Intent and does not check the result code.
                if (returnData != null) {
                    // Order matters: spaces, dashes and plus signs go first, so a leading 62
                    // becomes 0, e.g. "+62 812-3456" becomes "08123456". Brackets go last, so
                    // "(62)812" keeps its 62 and becomes "62812".
                    numberInput.setText(
                            returnData.getStringExtra("number")
                                    .replace(" ", "").replace("-", "")
                                    .replace("+", "").replaceFirst("^62","0")
                                    .replace("(", "").replace(")","")
                    );
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View view) {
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
            case R.id.btnRefresh:
                resetForm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsa);
        initGlobals();
        bindViews();
        applyTheme();
        setClickListeners();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (respList.getAdapter() != null) productAdapter.getFilter().filter(groupNames.get(i));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // permission denied with "don't ask again": offer the app settings screen
                // (an interrupted request delivers empty arrays: nothing is shown)
                if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !shouldShowRequestPermissionRationale(permissions[0])) {
                    // The settings action with this package's URI points the dialog at this app's
                    // details page.
                    final DialogHelper dialogHelper = new DialogHelper(this);
                    dialogHelper.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    dialogHelper.setKey("permission_contacts");
                    dialogHelper.show("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya",
                            "left", dialogColors[0], dialogColors[1]);
                }
                break;
            default:
                break;
        }
    }
}
