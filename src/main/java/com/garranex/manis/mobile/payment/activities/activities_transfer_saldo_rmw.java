/*
 * Sends a transfer for an entered member ID or phone number, amount and transaction PIN, and lets
 * the user check the recipient with the server before sending. The number can also be filled from
 * the phone's contacts or from a saved number history, and both return through onActivityResult
 * under request codes 1 and 2. onCreate reads the launching intent, binds the views, themes them
 * and wires the clicks, in that order. onClick sends each tap to openNumberHistory, pickContact,
 * checkId or processTransfer. checkId and sendTransfer post the same JSON fields to
 * activities_home.serverUrl and differ only in "confirm" being "0" or "1".
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.DetailAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_transfer_saldo_rmw extends MasterActivity implements View.OnClickListener{

    /**
     * Menu key from the launching intent; initViews only compares it with "tarik_saldo_rmw", to
     * change the amount hint.
     */
    private String systemMenu;
    /**
     * Value of the intent's "input" extra, sent as the "id" field of both server requests.
     */
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String confirm;
    private LoadingDialog loadingDialog;
    private DatabaseHelper dbHelper;
    private ConstraintLayout background;
    private TextView descriptionView;
    private EditText numberInput;
    private EditText nominalInput;
    private EditText pinInput;
    private ImageView historyIcon;
    private ImageView contactIcon;
    private Button checkIdButton;
    private Button submitButton;

    /**
     * Shows the rows returned by a successful check in a list dialog built from the helpers_detail
     * layout, with the given title as its heading.
     */
    private void showHelperDialog(final String title, JSONArray rows){
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activities_transfer_saldo_rmw.this);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View view = layoutInflater.inflate(R.layout.helpers_detail, null);
        TextView dialogtitleView = (TextView)view.findViewById(R.id.tvTitle);
        ListView list = (ListView)view.findViewById(R.id.listItem);
        TextView okView = (TextView)view.findViewById(R.id.tvOk);
        dialogtitleView.setText(title);
        dialogtitleView.setTypeface(condensedFont);
        list.setAdapter(new DetailAdapter(getApplicationContext(), rows));
        alertBuilder.setView(view);
        final AlertDialog dialog = alertBuilder.create();
        // A transparent window background means only the inflated layout's own drawing is shown,
        // without the default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The listener is attached after show(); dialog is final, so the click dismisses this same
        // instance.
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Must run before initViews, which reads the title, description and systemMenu set here.
     */
    private void initGlobals(){
        Intent receiveIntent = getIntent();
        systemMenu = receiveIntent.getStringExtra("systemMenu");
        input = receiveIntent.getStringExtra("input");
        title = receiveIntent.getStringExtra("title");
        description = receiveIntent.getStringExtra("description");
        descriptionUpdate = receiveIntent.getStringExtra("descriptionUpdate");
    }

    private void initViews(){
        // apiClient, messageDialog, toolbar and toolbarTitle are declared outside this class and
        // are assigned here.
        apiClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        dbHelper = new DatabaseHelper(this);
        loadingDialog = new LoadingDialog(this);
        background = (ConstraintLayout)findViewById(R.id.background);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbarTitle = (TextView)findViewById(R.id.toolbarTitle);
        descriptionView = (TextView)findViewById(R.id.tvDescription);
        numberInput = (EditText)findViewById(R.id.etNumber);
        nominalInput = (EditText)findViewById(R.id.etNominal);
        pinInput = (EditText)findViewById(R.id.etPin);
        historyIcon = (ImageView)findViewById(R.id.ivHistory);
        contactIcon = (ImageView)findViewById(R.id.ivKontak);
        checkIdButton = (Button)findViewById(R.id.btnCheckID);
        submitButton = (Button)findViewById(R.id.btnProses);
        // The toolbar's built-in title is made invisible so that only toolbarTitle shows the
        // screen title.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both the start and end insets get the navigation inset, so the custom title is padded
        // equally on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                activities_transfer_saldo_rmw.this.onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        descriptionView.setText(description);
        // The same screen serves the "tarik_saldo_rmw" menu, and only the amount hint changes for
        // it.
        if(systemMenu.equals("tarik_saldo_rmw")){
            nominalInput.setHint("Nominal penarikan*");
        }
        // Prefills the PIN field from the session store under the key "pin", so the user may not
        // have to type it.
        pinInput.setText(sessionStore.getString("pin"));
        // Asks for the soft keyboard to be shown whenever this window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Colors and the font come from fields declared outside this class; Color.parseColor throws on
     * a malformed color string.
     */
    private void applyTheme(){
        // Window.setStatusBarColor exists only from Lollipop on, so older devices keep their
        // default status bar.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        checkIdButton.setBackgroundColor(Color.parseColor(colorDefault));
        submitButton.setBackgroundColor(Color.parseColor(colorDefault));
        // View.setBackground exists from Jelly Bean on; the else branch applies the same drawables
        // with setBackgroundDrawable.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
            // Copies the home screen's content background when that static frame exists; otherwise
            // the layout's own background stays.
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
            numberInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nominalInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }else{
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            numberInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nominalInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        // Padding is set after the backgrounds because setting a background drawable can replace a
        // view's padding with the drawable's own padding.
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
        toolbarTitle.setTypeface(condensedFont);
        descriptionView.setTypeface(condensedFont);
    }

    /**
     * All four views share onClick, which tells them apart by view id.
     */
    private void setListeners(){
        historyIcon.setOnClickListener(this);
        contactIcon.setOnClickListener(this);
        checkIdButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Request code 2 is matched in onActivityResult to fill the number field from the chosen
     * history number.
     */
    private void openNumberHistory(){
        startActivityForResult(new Intent(this, activities_number_history.class), 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * On Marshmallow and later, a missing READ_CONTACTS grant only triggers the permission request
     * with code 1, and no picker opens on that call. When the permission is held, or on older
     * versions where it is granted at install, the phone-number picker opens with request code 1.
     */
    private void pickContact(){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            }else{
                Intent contactIntent = new Intent(Intent.ACTION_PICK);
                // Limiting the picker to the Phone content type makes it return a phone-number
                // row, whose NUMBER column onActivityResult reads.
                contactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(contactIntent, 1);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        }else{
            Intent contactIntent = new Intent(Intent.ACTION_PICK);
            contactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(contactIntent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    /**
     * Records the entered number in number_history under the service "Transfer".
     */
    private void saveNumberHistory(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", numberInput.getText().toString());
        values.put("service", "Transfer");
        // insertOrThrow raises SQLiteConstraintException when a table constraint rejects the row;
        // it is printed and ignored, so processTransfer still goes on to send.
        try{
            db.insertOrThrow("number_history", null, values);
        }catch(SQLiteConstraintException e){
            e.printStackTrace();
        }
    }

    /**
     * Only the number is required here. The amount and PIN are sent as typed, even when empty,
     * together with confirm "0".
     */
    private void checkId(){
        if(numberInput.getText().toString().equals("")){
            numberInput.requestFocus();
            numberInput.setError("Masukan ID Member / No HP");
        }else{
            try{
                // The loading dialog shown here is dismissed first thing in both the success and
                // the error listener.
                loadingDialog.show("Mohon tunggu...");
                JSONObject request = new JSONObject();
                request.put("id", input);
                request.put("confirm", "0");
                request.put("msisdn", numberInput.getText().toString());
                request.put("nominal", nominalInput.getText().toString());
                request.put("pin", pinInput.getText().toString());
                ApiRequest.create(getApplicationContext(), activities_home.serverUrl).send(request, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response){
                        loadingDialog.dismiss();
                        try{
                            JSONObject result = new JSONObject(response.toString());
                            // On status "1", the response's "data" array becomes the dialog rows;
                            // any other status shows the server's text in a snackbar.
                            if(result.getString("status").equals("1")){
                                showHelperDialog(toolbarTitle.getText().toString(), result.getJSONArray("data"));
                            }else{
                                String errorMessage;
                                // "info" is used whenever it is present and not JSON null;
                                // otherwise "msg" is read, and a missing "msg" throws into the
                                // catch below.
                                if(result.isNull("info")){
                                    errorMessage = result.getString("msg");
                                }else{
                                    errorMessage = result.getString("info");
                                }
                                // LENGTH_INDEFINITE keeps the message on screen. The empty action
                                // still adds an OK button, and Snackbar closes itself when its
                                // action is tapped.
                                Snackbar errorSnackbar = Snackbar.make(background, errorMessage, Snackbar.LENGTH_INDEFINITE);
                                TextView snackbarTextView = (TextView)errorSnackbar.getView().findViewById(R.id.snackbar_text);
                                // Raises the line limit so that long server messages are not cut
                                // off at the snackbar's default.
                                snackbarTextView.setMaxLines(7);
                                errorSnackbar.setAction("OK", new View.OnClickListener(){
                                    @Override
                                    public void onClick(View v){

                                    }
                                });
                                errorSnackbar.show();
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        loadingDialog.dismiss();
                        // A network or server failure shows a fixed message for LENGTH_LONG, with
                        // the same seven-line limit.
                        final Snackbar errorSnackbar = Snackbar.make(background, "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", Snackbar.LENGTH_LONG);
                        TextView snackbarTextView = (TextView)errorSnackbar.getView().findViewById(R.id.snackbar_text);
                        snackbarTextView.setMaxLines(7);
                        errorSnackbar.show();
                    }
                });
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks number, amount and PIN in that order, and the first empty one gets focus and an error
     * while nothing is sent. For example, with a number filled in and an empty amount, the error
     * lands on the amount and the PIN is not checked.
     */
    private void processTransfer(){
        if(numberInput.getText().toString().equals("")){
            numberInput.requestFocus();
            numberInput.setError("Masukan ID Member / No HP");
        }else if(nominalInput.getText().toString().equals("")){
            nominalInput.requestFocus();
            nominalInput.setError("Nominal transfer tidak boleh kosong");
        }else if(pinInput.getText().toString().equals("")){
            pinInput.requestFocus();
            pinInput.setError("Masukan pin transaksi anda");
        }else{
            // History is written before the request, so the number is saved whatever the server
            // answers.
            saveNumberHistory();
            confirm = "0";
            sendTransfer();
        }
    }

    /**
     * Posts the same fields as checkId, but with confirm "1".
     */
    private void sendTransfer(){
        try{
            loadingDialog.show("Mohon tunggu...");
            JSONObject request = new JSONObject();
            request.put("id", input);
            request.put("confirm", "1");
            request.put("msisdn", numberInput.getText().toString());
            request.put("nominal", nominalInput.getText().toString());
            request.put("pin", pinInput.getText().toString());
            ApiRequest.create(getApplicationContext(), activities_home.serverUrl).send(request, new Response.Listener<Object>() {
                @Override
                public void onResponse(Object response){
                    loadingDialog.dismiss();
                    try{
                        JSONObject result = new JSONObject(response.toString());
                        String status = result.getString("status");
                        // The fields are cleared only on status "1". The server message is shown
                        // for every status, with the "message_success" style on status "1" and
                        // "message_alert" otherwise.
                        if(status.equals("1")){
                            numberInput.setText("");
                            nominalInput.setText("");
                            pinInput.setText("");
                        }
                        String responseMessage;
                        if(result.isNull("info")){
                            responseMessage = result.getString("msg");
                        }else{
                            responseMessage = result.getString("info");
                        }
                        // Each "|" in the server text becomes a line break, so "A|B" shows A and B
                        // on separate lines; the dialog style follows the status.
                        messageDialog.show(status.equals("1") ? "message_success" : "message_alert", toolbarTitle.getText().toString(), responseMessage.replace("|", "\n"), "", "OK", "left", dialogColors[0], dialogColors[1]);
                        // positiveButton and dialog are read from messageDialog after show(), and
                        // this is when the listener is attached.
                        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                messageDialog.dialog.dismiss();
                            }
                        });
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error){
                    loadingDialog.dismiss();
                    final Snackbar errorSnackbar = Snackbar.make(background, "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", Snackbar.LENGTH_LONG);
                    TextView snackbarTextView = (TextView)errorSnackbar.getView().findViewById(R.id.snackbar_text);
                    snackbarTextView.setMaxLines(7);
                    errorSnackbar.show();
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 is the contact picker and 2 is the number history. Both write into the number
     * field, whichever view has focus.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 1 acts only on RESULT_OK, so a cancelled contact pick leaves the field as
        // it was.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    Uri contactUri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(contactUri, null, null, null, null);
                    if(cursor != null){
                        if(cursor.moveToFirst()){
                            // Spaces, dashes and plus signs are removed, so "+62 812-3456" becomes
                            // "628123456"; the country prefix is kept on this path.
                            int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            numberInput.setText(cursor.getString(columnIndex).replace(" ", "").replace("-", "").replace("+", ""));
                        }
                        cursor.close();
                    }
                }
                break;
            case 2:
                // The history result is checked only for non-null data, not for resultCode.
                if(data != null){
                    // The steps run in order, so "+62 (812) 345-678" becomes "62(812)345678" after
                    // the first three replaces, then "0(812)345678", then "0812345678". A leading
                    // "62" is turned into "0" only when it comes first once the plus sign is
                    // removed.
                    numberInput.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
        }
    }

    @Override
    public void onClick(View view){
        // Views with other ids fall through the switch and are ignored.
        switch(view.getId()){
            case R.id.ivHistory:
                openNumberHistory();
                break;
            case R.id.ivKontak:
                pickContact();
                break;
            case R.id.btnProses:
                processTransfer();
                break;
            case R.id.btnCheckID:
                checkId();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle instanceState){
        // Order matters here: the layout must be set before findViewById, initGlobals must fill
        // title and systemMenu before initViews reads them, and applyTheme needs the views bound.
        super.onCreate(instanceState);
        setContentView(R.layout.activities_transfer_saldo_rmw);
        initGlobals();
        initViews();
        applyTheme();
        setListeners();
    }
}
