/*
 * Price-check screen that works in two steps, driven by the shared confirmFlag. The product button
 * sends an inquiry with confirm "0", and the reply's pipe-separated "operator" list fills the
 * spinner. The check button first requires loaded products, then sends confirm "1" with the
 * selected operator, and the reply's parallel field lists fill a PriceCheckAdapter. Both steps
 * share one onResponse, which branches on the value confirmFlag held when the last button was
 * clicked. Credentials and the server URL come from static fields of activities_home; colours,
 * fonts, dialog colours and sessionStore come from MasterActivity.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.adapters.PriceCheckAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_cek_harga extends MasterActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private Spinner productSpinner;
    private Button productButton;
    private Button checkButton;
    private ListView priceList;

    private LoadingDialog loadingDialog;
    private RequestSender serviceClient;
    private MessageDialog messageDialog;

    private LinearLayout background;
    /**
     * Stays null until an operator reply arrives; submitCheck uses it to block the price request.
     */
    private String[] products = null;

    private String systemMenu;
    private String inputField;
    private String titleText;
    private String descriptionText;
    private String descriptionUpdate;
    /**
     * "0" asks for products and "1" for prices. It is set before sendInquiry and read again when
     * the reply arrives.
     */
    private String confirmFlag;

    private String logTag = "activities_bpjs";

    /**
     * Fungsi untuk mengolah produk
     *
     * @param response respon server
     */
    private void showProducts(JSONObject response) {

        // Called for a status-"1" reply to a product request.
        try {
            // Jika produk terisi
            if (!response.isNull("operator")) {

                // The pipe is escaped because split takes a regex. "A|B|C" gives three items; an
                // empty string gives one empty item.
                products = response.getString("operator").split("\\|");

                // Length 0 happens only when every item is empty, as in "||", because split drops
                // trailing empty strings.
                if (products.length == 0) {
                    Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                } else {
                    // Each operator name is placed in R.id.tv of the rows_helpers_list row.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                            R.layout.rows_helpers_list, R.id.tv, products);

//                  Mengatur adapter ke spinner
                    productSpinner.setAdapter(adapter);
                    productSpinner.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPriceList(JSONObject response) {

        try {
            // The four arrays are passed as parallel lists by position; their lengths are not
            // compared here.
            String[] lstProduk = response.getString("fields").split("\\|");
            String[] lstHarga = response.getString("values").split("\\|");
            String[] lstKeterangan = response.getString("keterangan").split("\\|");
            String[] lstGroup = response.getString("group_name").split("\\|");

            // An empty list still splits into one empty code
            if (lstProduk.length == 1 && lstProduk[0].isEmpty()) {
                Toast.makeText(getApplicationContext(), "Data harga tidak tersedia", Toast.LENGTH_SHORT).show();
            } else {
                priceList.setAdapter(
                        new PriceCheckAdapter(
                                getApplicationContext(),
                                colorDefault,
                                lstProduk,
                                lstKeterangan,
                                lstHarga,
                                lstGroup));
                // A null divider removes the separators between price rows.
                priceList.setDivider(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method initialization
     */
    private void initGlobals() {
        // Only extras are read here; titleText is used by initViews, so this must run first.
        Intent callerIntent = getIntent();

        systemMenu = callerIntent.getStringExtra("systemMenu");
        inputField = callerIntent.getStringExtra("input");
        titleText = callerIntent.getStringExtra("title");
        descriptionText = callerIntent.getStringExtra("description");
        descriptionUpdate = callerIntent.getStringExtra("descriptionUpdate");

    }

    /**
     * Inisialisasi views
     */
    private void initViews() {
        serviceClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        loadingDialog = new LoadingDialog(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        productSpinner = (Spinner) findViewById(R.id.spinnerProduk);
        productButton = (Button) findViewById(R.id.btnProduk);
        checkButton = (Button) findViewById(R.id.btnCek);
        priceList = (ListView) findViewById(R.id.lvProduk);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both content insets are set to the start-with-navigation inset, so the title has equal
        // spacing on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(titleText);
    }

    /**
     * Fungsi untuk melakukan theme kebutuhan setelan warna, style dan parameter lain
     */
    private void applyTheme() {
        // setStatusBarColor and setElevation need API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        } // Kompatibilitas warna statusbar untuk android > 4.4 / kitkat

        // Mengubah warna elemen sesuai tema
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);

        productButton.setBackgroundColor(Color.parseColor(colorDefault));
        checkButton.setBackgroundColor(Color.parseColor(colorDefault));

        // setBackground needs API 16; older devices use setBackgroundDrawable. The home screen's
        // frame background is reused only when that static view exists.
        if (Build.VERSION.SDK_INT >= 16) {
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
        }

        productButton.setTypeface(condensedFont);
        checkButton.setTypeface(condensedFont);
    }

    /**
     * Binding Event Listener
     */
    private void bindListeners() {
        productButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
    }

    private void submitCheck() {
        // Product selection is required before prices can be requested.
        if (products == null || products.length == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Muat produk dahulu", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            // Confirm "1" makes onResponse show the price list.
            confirmFlag = "1";
            sendInquiry();
        }
    }

    private void sendInquiry() {
        // The loading dialog is dismissed in both onResponse and onErrorResponse.
        loadingDialog.show("Tunggu...");

        JSONObject requestParams = new JSONObject();
        try {
            // Credentials are read from activities_home's static fields at send time; inputField
            // is sent as both "type" and "jenis".
            requestParams.put("id", "9997");
            requestParams.put("username", activities_home.username);
            requestParams.put("password", activities_home.password);
            requestParams.put("type", inputField);
            requestParams.put("jenis", inputField);
            requestParams.put("confirm", confirmFlag);

            // On the first product request products is still null, so no operator is sent.
            if (products != null)
                requestParams.put("operator", productSpinner.getSelectedItem().toString());

            // The token is read from the inherited sessionStore.
            requestParams.put("token", sessionStore.getString("token"));

            ApiRequest.create(this, activities_home.serverUrl).send(requestParams, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fungsi yang dijalankan oleh Volley apabila respon error
     *
     * @param error Class error request
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Mematikan  dialog loading
        loadingDialog.dismiss();

        // Memberikan pesan alert ke pengguna
        messageDialog.show("message_alert", toolbarTitle.getText().toString(),
                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK",
                "center", dialogColors[0], dialogColors[1]);

        // The OK button only closes the dialog, and the user stays on this screen.
        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {

        Log.d(logTag, response.toString());

        // Mematikan dialog loading
        loadingDialog.dismiss();

        try {
            JSONObject responseObj = new JSONObject(response.toString());
            // Only statuses "1" and "0" are handled; any other value does nothing more, since the
            // loading dialog is already closed.
            String status = responseObj.getString("status");

            switch (status) {
                // Branches on whichever confirmFlag the most recent click set.
                case "1": {
                    // Memuat daftar produk atau daftar harga
                    if (confirmFlag.equals("0"))
                        showProducts(responseObj);
                    else
                        showPriceList(responseObj);
                    break;
                }
                case "0": {
                    // Pesan error menyesuaikan keadaan atau response server
                    String dialogMessage;

                    // "info" is used when present and non-null; otherwise "msg" is shown.
                    if (responseObj.isNull("info"))
                        dialogMessage = responseObj.getString("msg");
                    else
                        dialogMessage = responseObj.getString("info");

                    messageDialog.show("message_alert", toolbarTitle.getText().toString(),
                            dialogMessage, "", "OK", "center", dialogColors[0], dialogColors[1]);

                    messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dialog.dismiss();
                        }
                    });
                    break;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // A non-JSON body or a missing status key is reported through the same dialog as a
            // network failure.
            onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the custom home_in/home_out animations replace the default
        // transition.
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProduk:
                // The product request needs no precondition, so the flag is set here directly.
                confirmFlag = "0";
                sendInquiry();
                break;

            case R.id.btnCek:
                // submitCheck checks for loaded products before setting the flag.
                submitCheck();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cek_harga);

        // Order matters: the extras are read before the views use titleText, and the views exist
        // before the theme and listeners are applied.
        initGlobals();
        initViews();
        applyTheme();
        bindListeners();
    }

}
