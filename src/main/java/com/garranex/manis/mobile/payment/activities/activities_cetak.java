/*
 * Screen that posts a reprint ("Cetak ulang") request built from a product, a customer number, a
 * date and a PIN, and can print the server's receipt on a connected printer. Tapping the product
 * button posts the form with confirm "0". A status "1" reply opens activities_list, and the chosen
 * key and value come back through onActivityResult under request code 3. The process button
 * validates the form, stores the number in number_history and posts with confirm "1"; a status "1"
 * reply then shows the receipt dialog. Both posts go through sendRequest, and requestMode, set
 * just before each post, tells onResponse which kind of reply it is handling.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the form views and its own Volley success and error
 * listener, so every server reply arrives in onResponse or onErrorResponse.
 */
public class activities_cetak extends MasterActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener {

    private LinearLayout backgroundLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button productButton;
    private EditText numberInput;
    private Button dateButton;
    private EditText pinInput;
    private Button contactButton;
    private ImageView historyIcon;
    private ImageView contactIcon;
    private Button processButton;
    private String systemMenu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private RequestSender requestSender;
    private MessageDialog alertHelper;
    private DatabaseHelper databaseHelper;
    private LoadingDialog progressHelper;
    /**
     * Tag for the raw server replies that onResponse logs.
     */
    private String logTag = activities_cetak.class.getSimpleName();
    /**
     * "0" while fetching the product list, "1" while submitting the reprint; it is written just
     * before sendRequest and read in onResponse to route a status "1" reply.
     */
    private String requestMode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cetak);
        initGlobals();
        initViews();
        applyTheme();
        setClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is the one pickContact uses to ask for READ_CONTACTS, so only that
        // request is handled here.
        switch (requestCode) {
            case 1: {
                // A grant does not reopen the contact picker; the user has to tap the contact icon
                // again.
                if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted: nothing more to do here
                } else {
                    // an interrupted request delivers empty arrays: nothing to ask about
                    if (Build.VERSION.SDK_INT >= 23 && permissions.length > 0) {
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);
                        // No rationale after a denial means the system will not show the
                        // permission prompt again, so the dialog instead offers to open this app's
                        // details page in Settings.
                        if (!showRationale) {
                            DialogHelper dialogHelper = new DialogHelper(this);
                            dialogHelper.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            dialogHelper.setKey("permission_contacts");
                            dialogHelper.show("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "", "left", dialogColors[0], dialogColors[1]);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onResponse(Object responseBody) {
        // The form opens with the keyboard shown (see applyTheme); it is hidden here so the
        // keyboard does not cover the result dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(logTag, responseBody.toString());
        // The loading dialog from sendRequest is closed first, before any parsing, so every path
        // below starts without it.
        progressHelper.dismiss();
        try {

            JSONObject responseObject = new JSONObject(responseBody.toString());

            // The string status is mapped to an int for the switch below. Any status other than
            // "0" or "1" becomes -1, matches no case there, and leaves only the progress dialog
            // closed.
            int i = 0;
            switch(responseObject.getString("status")) {
                case "0": i = 0; break;
                case "1": i = 1; break;
                default: i = -1; break;
            }

            switch(i) {
                case 0:
                    String msg = "";
                    // For a failure, "info" is preferred and "msg" is used only when "info" is
                    // absent or JSON null; getString throws if the chosen key is missing, which
                    // ends in onErrorResponse.
                    if(responseObject.isNull("info")) {
                        msg = responseObject.getString("msg");
                    } else {
                        msg = responseObject.getString("info");
                    }
                    alertHelper.show("message_alert", toolbarTitle.getText().toString(), msg, "", "", "center", dialogColors[0], dialogColors[1]);
                    alertHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertHelper.dialog.dismiss();
                        }
                    });
                    break;
                case 1:
                    // A successful reply to the product request ("0") carries the product list,
                    // while a successful reply to the submit carries the receipt.
                    if(requestMode.equals("0")) {
                        openProductList(responseObject, toolbarTitle.getText().toString());
                    } else {
                        showSuccessDialog(responseObject);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed or incomplete reply is reported with the same generic alert as a network
            // failure.
            onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * Shows the receipt from a successful submit, and prints it only when the user chooses to. The
     * form is reset as soon as the dialog is up, while msg and responseObject stay captured for
     * the button handlers.
     */
    private void showSuccessDialog(final JSONObject responseObject) {
        try {

            // The balance is updated in the session only when the reply has a non-null "saldo".
            if(!responseObject.isNull("saldo")) {
                sessionStore.putString("saldo", responseObject.getString("saldo"));
            }

            // The server separates receipt lines with "|"; for example "A|B" is shown and printed
            // as "A" and "B" on separate lines.
            final String msg = responseObject.getString("info").replace("|", "\n");
            alertHelper.show("message_success", toolbarTitle.getText().toString(), msg, "", "CETAK", "left", dialogColors[0], dialogColors[1]);
            // This button dismisses the dialog without printing, then runs the same return step as
            // the print path.
            alertHelper.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertHelper.dialog.dismiss();
                    backToMenuIfNeeded(activities_cetak.this);
                }
            });
            alertHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertHelper.dialog.dismiss();

                    // Printing needs the shared printer helper from activities_printer to exist
                    // and be connected; otherwise only a toast is shown, and the return step still
                    // runs.
                    if(activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {

                        // Without a token, or when msg does not contain it, the whole receipt is
                        // printed in one call.
                        if(responseObject.isNull("token") || !msg.contains(responseObject.optString("token"))) {
                            activities_printer.printerHelper.print(msg);
                        } else {                            try {
                                // the token is literal text; a receipt ending with it leaves an empty last part
                                String[] msgParts = msg.split(Pattern.quote(responseObject.getString("token")), -1);
                                // The receipt is printed in three calls, with a write before each:
                                // text before the token, the token, then text after it. For
                                // "A\nT\nB" with token "T" the parts are "A\n" and "\nB", so the
                                // calls print "A\n", "T" and "\nB\n".
                                activities_printer.printerHelper.write(new byte[]{});
                                activities_printer.printerHelper.print(msgParts[0]);

                                activities_printer.printerHelper.write(new byte[]{});
                                activities_printer.printerHelper.print(responseObject.getString("token"));

                                activities_printer.printerHelper.write(new byte[]{});
                                // Because msg contains the token, the split always yields at least
                                // two parts, so index 1 exists, even if it is empty.
                                activities_printer.printerHelper.print(msgParts[1] + "\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    backToMenuIfNeeded(activities_cetak.this);
                }
            });
            // Runs while the dialog is still showing, so a new entry can start right after it is
            // closed.
            resetForm();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the product chooser with the reply's JSON as a string. A missing, null or empty "data"
     * array only shows a toast. The chosen item comes back under request code 3.
     */
    private void openProductList(JSONObject responseObject, String title) throws JSONException {
        if(responseObject.isNull("data") || responseObject.getJSONArray("data").length() < 1) {
            Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(this, activities_list.class);
            i.putExtra("title", toolbarTitle.getText().toString());
            i.putExtra("data", responseObject.toString());
            i.putExtra("requestCode", 3);
            startActivityForResult(i, 3);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Also reached from onResponse when parsing fails; there the loading dialog has already
        // been closed.
        progressHelper.dismiss();
        alertHelper.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "", "center", dialogColors[0], dialogColors[1]);
        alertHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertHelper.dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: //return from contact picker
                // A cancelled pick returns a result code other than RESULT_OK and is ignored.
                if(resultCode == RESULT_OK) {
                    Cursor cursor = getApplicationContext().getContentResolver().query(data.getData(), null, null, null, null);
                    if(cursor!=null && cursor.moveToFirst()) {
                        // The picker was opened for phone data rows, so the returned row's DATA1
                        // column holds the phone number.
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1);
                        // Spaces, dashes and plus signs are removed, so "+1 23-45" becomes
                        // "12345".
                        numberInput.setText(cursor.getString(phoneIndex).replace(" ", "").replace("-", "").replace("+", ""));
                    }
                    // The cursor is closed whether or not it had a row.
                    if(cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 2: //return from number history
                // History and product results are not checked for RESULT_OK; any returned Intent
                // is used.
                if(data != null) {
                    // After spaces, dashes and plus signs are removed, a leading 62 becomes 0 and
                    // the parentheses are dropped. For example "+62 (812) 34-56" becomes
                    // "62(812)3456", then "0(812)3456", then "08123456".
                    numberInput.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
            case 3:
                if(data != null) {
                    // The product key is kept in the button's tag and the label in its text;
                    // resetForm clears both.
                    productButton.setTag(data.getStringExtra("key"));
                    productButton.setText(data.getStringExtra("value"));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Plays the custom transition back to the previous screen after finishing.
        overridePendingTransition(R.anim.home_in,R.anim.home_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnProduk:
                // The product button posts the current form with confirm "0"; the reply is
                // expected to hold the product list.
                requestMode = "0";
                sendRequest();
                break;
            case R.id.ivHistory:
                openNumberHistory();
                break;
            case R.id.ivKontak:
                pickContact();
                break;
            case R.id.btnProses:
                validateAndSubmit();
                break;
            case R.id.btnTanggal:
                showDatePicker();
                break;
        }
    }

    /**
     * The launching Intent supplies the title shown in the toolbar and the "input" value that
     * sendRequest sends as "type".
     */
    private void initGlobals() {
        Intent i = getIntent();
        systemMenu = i.getStringExtra("systemMenu");
        input = i.getStringExtra("input");
        title = i.getStringExtra("title");
        description = i.getStringExtra("description");
        descriptionUpdate = i.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        requestSender = new RequestSender(this);
        alertHelper = new MessageDialog(this);
        databaseHelper = new DatabaseHelper(this);
        progressHelper = new LoadingDialog(this);
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        productButton = (Button) findViewById(R.id.btnProduk);
        numberInput = (EditText) findViewById(R.id.etNumber);
        dateButton = (Button) findViewById(R.id.btnTanggal);
        pinInput = (EditText) findViewById(R.id.etPin);
        contactButton = (Button) findViewById(R.id.btnKontak);
        historyIcon = (ImageView) findViewById(R.id.ivHistory);
        contactIcon = (ImageView) findViewById(R.id.ivKontak);
        processButton = (Button) findViewById(R.id.btnProses);

        // The built-in toolbar title is made transparent because toolbarTitle shows the title
        // instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The start inset is used on both sides, which keeps the custom title centred between the
        // navigation icon and the far edge.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // The PIN field is prefilled from the session, and resetForm restores the same value.
        pinInput.setText(sessionStore.getString("pin"));
        setTodayDate();
    }

    /**
     * Writes today's date as yyyy-MM-dd, the format that showDatePicker parses back. Each part is
     * zero-padded by adding a "0" and keeping the last two characters: month 3 gives "03", and
     * month 11 gives "011", which becomes "11".
     */
    private void setTodayDate() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String date = "0" + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String today = year + "-" + month.substring(month.length() - 2, month.length()) + "-" + date.substring(date.length() - 2, date.length());

        dateButton.setText(today);
    }

    private void applyTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colour and toolbar elevation exist only from Lollipop, so older devices
            // skip them.
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5.0f);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        productButton.setBackgroundColor(Color.parseColor(color3D));
        processButton.setBackgroundColor(Color.parseColor(colorDefault));

        // setBackground is available only from Jelly Bean; older devices use
        // setBackgroundDrawable. Each view gets its own outline drawable, because one Drawable
        // instance should not back several views.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            backgroundLayout.setBackground(contentFrame.getBackground());
            productButton.setBackground( drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2") );
            numberInput.setBackground( drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2") );
            dateButton.setBackground( drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2") );
            pinInput.setBackground( drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2") );
        } else {
            backgroundLayout.setBackgroundDrawable(contentFrame.getBackground());
            productButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            numberInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            dateButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }

        productButton.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        numberInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        pinInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        productButton.setHintTextColor(Color.parseColor(colorTextHint));
        productButton.setTextColor(Color.parseColor(colorText));
        productButton.setTypeface(condensedFont);

        numberInput.setHintTextColor(Color.parseColor(colorTextHint));
        numberInput.setTextColor(Color.parseColor(colorText));
        numberInput.setTypeface(condensedFont);

        pinInput.setHintTextColor(Color.parseColor(colorTextHint));
        pinInput.setTextColor(Color.parseColor(colorText));
        pinInput.setTypeface(condensedFont);

        toolbarTitle.setTypeface(condensedFont);
        dateButton.setTypeface(condensedFont);
        contactButton.setTypeface(condensedFont);
        processButton.setTypeface(condensedFont);

        // The keyboard is forced open for typing; onResponse hides it when a reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void setClickListeners() {
        productButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        historyIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        processButton.setOnClickListener(this);
    }

    /**
     * Opens a date picker at the date now on the button and writes the chosen date back in the
     * same yyyy-MM-dd form. The parse expects that form, which setTodayDate and the listener below
     * both write.
     */
    private void showDatePicker() {
        // Locale.US keeps the digits ASCII, so the split and Integer.valueOf calls above can parse
        // the text later.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String[] selectedDate = dateButton.getText().toString().split("\\-");
        // the button shows a 1-based month, Calendar expects a 0-based one
        calendar.set(Integer.valueOf(selectedDate[0]), Integer.valueOf(selectedDate[1]) - 1, Integer.valueOf(selectedDate[2]));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker also reports a 0-based month, so it goes to Calendar unchanged.
                calendar.set(year, month, day);
                dateButton.setText(sdf.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        datePickerDialog.show();
    }

    private void openNumberHistory() {
        Intent i = new Intent(activities_cetak.this, activities_number_history.class);
        // The chosen number comes back under request code 2.
        startActivityForResult(i, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * From API 23, READ_CONTACTS must be granted at runtime, so the picker opens only when it is
     * already granted; otherwise the request goes out under code 1. Below API 23 the picker opens
     * directly.
     */
    private void pickContact() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 1);
            } else {
                Intent i = new Intent( Intent.ACTION_PICK );
                // Filtering to phone rows makes the picker return a phone data URI, which
                // onActivityResult reads as DATA1.
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, 1);
            }
        } else {
            Intent i = new Intent( Intent.ACTION_PICK );
            i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(i, 1);
        }
    }

    /**
     * Records the number just submitted so the history screen can offer it later. insertOrThrow
     * throws SQLiteConstraintException when a constraint rejects the row; it is caught and logged
     * so the submit still goes ahead.
     */
    private void saveNumberHistory() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", numberInput.getText().toString());
        contentValues.put("service", "Cetak ulang");
        try {
            db.insertOrThrow("number_history", null, contentValues);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and stop at the first failure: the product, then the number, then the
     * date, then the PIN. Only when all pass is the number saved and the form sent with confirm
     * "1".
     */
    private void validateAndSubmit() {
        // "Produk" is the placeholder that resetForm writes, and the comparison ignores case.
        if(productButton.getText().toString().toLowerCase().equals("produk")) {
            showToast("Pilih Produk dahulu");
        } else if (numberInput.getText().toString().equals("")) {
            numberInput.setError("Masukan nomor terlebih dahulu");
        } else if (dateButton.getText().toString().equals("Tanggal")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Tanggal belum dipilih", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (pinInput.getText().toString().equals("")) {
            pinInput.setError("Masukan pin transaksi anda");
        } else {
            // The number is saved before the request is sent, so it stays in history even if the
            // server rejects the reprint.
            saveNumberHistory();
            requestMode = "1";
            sendRequest();
        }
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds the JSON body from the form and the static login fields of activities_home and posts
     * it to activities_home.serverUrl. This activity is passed as both the success and the error
     * listener.
     */
    private void sendRequest() {
        progressHelper.show("Tunggu...");
        JSONObject object = new JSONObject();
        try {
            object.put("id", "99999");
            object.put("username", activities_home.username);
            object.put("password", activities_home.password);
            object.put("type", input);
            // The product's label, not the key kept in the button's tag, is sent as "jenis".
            object.put("jenis", productButton.getText().toString());
            // Tells the server whether this is the product request ("0") or the reprint ("1");
            // onResponse reads the same mode.
            object.put("confirm", requestMode);
            object.put("number", numberInput.getText().toString());
            object.put("tanggal", dateButton.getText().toString());
            object.put("pin", pinInput.getText().toString());
            object.put("token", sessionStore.getString("token"));
            ApiRequest.create(this ,activities_home.serverUrl).send(object, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the product placeholder that validateAndSubmit checks for, clears the number and
     * restores the session PIN, while keeping the selected date.
     */
    private void resetForm() {
        productButton.setText("Produk");
        productButton.setTag("");
        numberInput.setText("");
        pinInput.setText(sessionStore.getString("pin"));
    }
}
