package com.garranex.manis.mobile.payment.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.activities.activities_berita_rmw;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_ibadah;
import com.garranex.manis.mobile.payment.activities.activities_infaq_rmw;
import com.garranex.manis.mobile.payment.activities.activities_info_downline;
import com.garranex.manis.mobile.payment.activities.activities_login_rmw;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_transfer_saldo_rmw;
import com.garranex.manis.mobile.payment.activities.activities_umroh;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DrawableFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnClickListener for every tile frame that getView creates. It also serves as the
 * Volley success and error listener, but only for the single request that sendDeviceInfo posts
 * through requestSender. Every other request in the class passes its own anonymous listeners, so
 * changes to onResponse and onErrorResponse here affect only that request path.
 */
public class MenuAdapter extends BaseAdapter implements View.OnClickListener,
        Response.Listener, Response.ErrorListener{
    /**
     * Public and rewritten on each getView call with the getWidth() of the tile view that was just
     * inflated. Both layout branches assign it, so after a redraw it holds the value from
     * whichever position was bound last.
     */
    public  int columnWidth;

    /**
     * Serves as the context for inflating tiles, building every AlertDialog, resolving mipmap and
     * drawable identifiers, and starting activities. Dialogs are built directly on it, so it has
     * to be a context that can host windows.
     */
    private Context context;
    /**
     * Created once in the constructor from the context. getView inflates every tile with it; the
     * dialog helpers create their own LayoutInflater instances from the same context.
     */
    private LayoutInflater inflater = null;
    /**
     * Holds one JSONObject per tile, and getCount returns its size. getView reads "imagesType",
     * "systemMenu", "images" and "title". onClick additionally requires "input", "description" and
     * "descriptionUpdate", and any missing key makes getString throw, so the tap ends in the catch
     * without action.
     */
    private List<JSONObject> items;
    /**
     * Loaded once from the assets and applied to every EditText the dialog helpers style: bank
     * account fields, the password field and the e-wallet transfer fields.
     */
    private Typeface typeface;
    /**
     * Draws fresh tile colours on every getView call. Because getView runs again whenever the list
     * redraws, a tile's colour is not stable across redraws.
     */
    private Random random = new Random();
    /**
     * Supplies the tile backgrounds in getView: an oval for non-Box layouts and a rectangle behind
     * the title for Box. The dialog helpers use activities_home.drawableFactory for their input
     * outlines instead of this instance.
     */
    private DrawableFactory drawableFactory;
    /**
     * Built in the constructor. It is used only by sendDeviceInfo, which posts with this adapter
     * as both success and error listener.
     */
    private RequestSender requestSender;
    /**
     * The literal "default" leaves tile icons unfiltered. Any other value goes through
     * Color.parseColor in getView and is applied only when layoutStyle is "Circle", so it must be
     * a colour string that parseColor accepts, such as "#RRGGBB".
     */
    private String circleColor;
    /**
     * Passed to createRectDrawable as the background behind the tile title. It is used only when
     * layoutStyle is "Box".
     */
    private String boxColor;
    /**
     * Compared with exact strings. "Box" picks page_menu_col with a rectangle behind the title;
     * any other value picks page_menu_col_2 with a random-coloured oval. "Circle" additionally
     * enables the circleColor icon filter.
     */
    private String layoutStyle;
    /**
     * Replaced by a new Intent on every tile tap and null until the first tap. Helpers read its
     * "title", "input" and "systemMenu" extras when they run or when their reply arrives, and
     * several reuse it to start the next activity, so the extras of the last tapped tile travel
     * along.
     */
    private Intent intent;
    /**
     * Tag for the debug logs in sendBankUpdate, sendUpgradeRequest and requestSponsorUpline. Other
     * log calls in the class pass their own tags.
     */
    private String logTag = "adapter_activities_home";
    /**
     * Tells the shared onResponse which request it is answering. It has to be assigned before
     * requestSender.post is called.
     */
    private  String requestType;

    /**
     * Stores the caller's item list and style settings. It then prepares the inflater, typeface
     * and requestSender once, so getView and the dialogs reuse them instead of recreating them on
     * every call.
     */
    public MenuAdapter(Context context,
                       List<JSONObject> items,
                       String circleColor,
                       String boxColor,
                       String layoutStyle,
                       DrawableFactory drawableFactory){
        this.context = context;
        this.items = items;
        this.circleColor = circleColor;
        this.boxColor = boxColor;
        this.layoutStyle = layoutStyle;
        this.inflater = LayoutInflater.from(context);
        // Loaded a single time for the adapter's lifetime. Typeface.createFromAsset throws if the
        // named asset cannot be read, so construction fails when calibri.otf is absent.
        this.typeface = Typeface.createFromAsset(context.getAssets(),
                "calibri.otf");
        this.drawableFactory = drawableFactory;
        // Each adapter gets its own RequestSender bound to the same context as the rest of the
        // adapter.
        this.requestSender = new RequestSender(context);
    }

    /**
     * Posts id "20001" to activities_home.serverUrl and picks the reply handler from the tapped
     * tile's "systemMenu" extra. onClick reaches this method from "mlm_cek_downline", which leads
     * to the package summary in handleDownlineResponse, and from "mlm_cek_downline_solusi212",
     * which falls to the downline list in showDataList.
     */
    private void requestDownlineInfo(){
        try{
            // Shown before the request is built. Both the success and the error listener dismiss
            // it first thing, so it stays up exactly for the round trip.
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "20001");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();

                            // The intent field is read when the reply arrives, not when the
                            // request was sent. Because onClick replaces that field on every tap,
                            // the branch follows whichever tile was tapped most recently.
                            if (intent.getStringExtra("systemMenu").equals("mlm_cek_downline")){
                                handleDownlineResponse(response.toString());
                            } else {
                                showDataList(response.toString());
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a Volley error, the loading dialog is dismissed and the generic
                            // connection message is shown under the current toolbar title. The
                            // title is read from activities_home.toolbarTitle at the moment the
                            // error arrives.
                            activities_home.loadingDialog.dismiss();
                            activities_home.homeMessageDialog.show(
                                "message_alert",
                                activities_home.toolbarTitle.getText().toString(),
                                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                        "Anda dan Silahkan Coba Lagi",
                                "",
                                "OK",
                                "center",
                                activities_home.dialogColors[0],
                                activities_home.dialogColors[1]);
                            // The message dialog is reached through activities_home, so it is
                            // shared by every caller. Each caller therefore attaches its own
                            // dismiss listener to positiveButton right after calling show().
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });
        }catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Shows the second stage of the bank account update. The spinner is filled from the bank names
     * the server returned in the first stage, and the user enters an account number and an account
     * holder name. The flow runs sendBankUpdate("1", ...), then a status "1" reply split into the
     * adapter passed here, then this dialog, then sendBankUpdate("2", bank, number, name).
     */
    private void showUpdateBankDialog(ArrayAdapter arrayAdapter){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(intent.getStringExtra("title"));

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_update_rekening, null);
        final Spinner spinnerBank = (Spinner) layoutView.findViewById(R.id.spinnerBank);
        final EditText etNomorRekening = (EditText) layoutView.findViewById(R.id.etNomorRekening);
        final EditText etAtasNama = (EditText) layoutView.findViewById(R.id.etAtasNama);
        // The adapter arrives already built, with one entry per "|"-separated name from the
        // reply's "info". For example, "A|B|C" gives three choices, and the first one is selected
        // until the user picks another.
        spinnerBank.setAdapter(arrayAdapter);

        // setBackground exists only from API 16. Older devices get the same outline drawable
        // through the deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            etNomorRekening.setBackground(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
            etAtasNama.setBackground(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
        } else {
            etAtasNama.setBackgroundDrawable(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
            etNomorRekening.setBackgroundDrawable(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
        }

        // Padding is applied after the background because setting a background drawable can
        // replace the view's padding with the drawable's own. Reversing the order could lose the
        // 10dp vertical padding.
        etNomorRekening.setPadding(activities_home.dpToPx(1), activities_home.dpToPx(10), activities_home.dpToPx(1), activities_home.dpToPx(10));
        etAtasNama.setPadding(activities_home.dpToPx(1), activities_home.dpToPx(10), activities_home.dpToPx(1), activities_home.dpToPx(10));
        etNomorRekening.setHintTextColor(Color.parseColor(activities_home.colorTextHint));
        etNomorRekening.setTextColor(Color.parseColor(activities_home.colorText));
        etNomorRekening.setTypeface(this.typeface);
        etAtasNama.setHintTextColor(Color.parseColor(activities_home.colorTextHint));
        etAtasNama.setTextColor(Color.parseColor(activities_home.colorText));
        etAtasNama.setTypeface(this.typeface);

        builder.setView(layoutView);
        // The empty builder listeners still give each button its default behaviour of closing the
        // dialog when tapped.
        builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // The positive listener is left empty here because the real handler replaces it on the
        // button after show(). That replacement lets a tap with missing input keep the dialog
        // open.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();

        // show() must come first: AlertDialog.getButton returns null until the dialog has been
        // shown. Overriding the button's click listener bypasses the builder's auto-dismiss, so
        // this dialog closes only when dismiss() is called below.
        dialog.show();
        Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account number is checked before the name, so only one hint appears per tap.
                // The hint snackbar is attached to activities_home.contentFrame rather than to the
                // dialog.
                if (etNomorRekening.getText().toString().equals("")){
                    Snackbar.make(activities_home.contentFrame, "Masukan nomor rekening anda", Snackbar.LENGTH_LONG).show();
                } else if (etAtasNama.getText().toString().equals("")){
                    Snackbar.make(activities_home.contentFrame, "Silahkan masukan 'Atas Nama' nomor rekening anda", Snackbar.LENGTH_LONG).show();
                } else {
                    // The dialog closes before the request is sent. The bank value is the selected
                    // spinner item's text, so the name the server listed is echoed back as the
                    // "bank" field.
                    dialog.dismiss();
                    sendBankUpdate("2",
                                    spinnerBank.getSelectedItem().toString(),
                                    etNomorRekening.getText().toString(),
                                    etAtasNama.getText().toString());
                }
            }
        });
    }

    /**
     * Handles the reply to id "20001" for the "mlm_cek_downline" tile. Status "0" shows the
     * server's message, and status "1" lists package names with their member counts in a dialog.
     * Any other status shows nothing, and the loading dialog has already been dismissed by the
     * caller.
     */
    private void handleDownlineResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            switch (jsonObject.getString("status")){
                case "0" : {
                    String pesan;
                    // Prefers "info" and falls back to "msg" when "info" is absent or JSON null,
                    // because isNull is true in both cases. If "info" is null and "msg" is also
                    // missing, getString throws and the method ends in the catch without a
                    // message. The other helpers repeat the same selection.
                    if (jsonObject.isNull("info")){
                        pesan = jsonObject.getString("msg");
                    } else {
                        pesan = jsonObject.getString("info");
                    }

                    activities_home.homeMessageDialog.show(
                            "message_alert",
                            activities_home.toolbarTitle.getText().toString(),
                            pesan,
                            "",
                            "OK",
                            "center",
                            activities_home.dialogColors[0],
                            activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                    break;
                }

                case "1" : {
                    // The count is sent as a string and converted here. It sets the length of both
                    // parallel arrays and the number of numbered keys read below.
                    int limit = Integer.valueOf(jsonObject.getString("limit"));
                    String[] namaPaket = new String[limit];
                    String[] jumlahPartner = new String[limit];

                    // The keys in the "info" object are numbered from 1, so index i reads suffix i
                    // + 1. For example, a limit of "2" reads nama_paket1/jml_paket1 into slot 0
                    // and nama_paket2/jml_paket2 into slot 1, and every numbered key up to limit
                    // must exist.
                    for (int i = 0; i < limit; i++){
                        namaPaket[i] = jsonObject.getJSONObject("info").getString("nama_paket" + (i + 1));
                        jumlahPartner[i] = jsonObject.getJSONObject("info").getString("jml_paket" + (i + 1));
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setTitle(intent.getStringExtra("title"));

                    LayoutInflater layoutInflater = LayoutInflater.from(this.context);
                    View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
                    final ListView lv = (ListView) layoutView.findViewById(R.id.listItem);
                    // PackageSummaryAdapter receives the two arrays as parallel columns, so entry
                    // i of each describes the same package.
                    lv.setAdapter(new PackageSummaryAdapter(this.context, namaPaket, jumlahPartner));
                    builder.setView(layoutView);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    break;
                }
            }
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Handles both stages of the bank update. confirm is the values[0] that sendBankUpdate sent.
     * Status "0" shows the server's message in either stage. Status "1" opens the entry dialog
     * after stage "1" and, for any other confirm value, shows the server's confirmation as a
     * persistent snackbar.
     */
    private void handleConfirmResponse(String response, String confirm){
        try{
            final JSONObject jsonObject = new JSONObject(response);
            switch (jsonObject.getString("status")){
                case "0" : {
                    String pesan;
                    if (jsonObject.isNull("info")){
                        pesan = jsonObject.getString("msg");
                    } else {
                        pesan = jsonObject.getString("info");
                    }

                    activities_home.homeMessageDialog.show(
                            "message_alert",
                            activities_home.toolbarTitle.getText().toString(),
                            pesan,
                            "",
                            "OK",
                            "center",
                            activities_home.dialogColors[0],
                            activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                    break;
                }

                case "1" : {
                    switch (confirm){
                        case "1" : {
                            String list = jsonObject.getString("info");
                            // The pipe is escaped because String.split takes a regular expression,
                            // and an unescaped "|" matches the empty string, which would split
                            // between every character. For example, "A|B" becomes ["A", "B"].
                            String[] items = list.split("\\|");
                            // The same simple_list_item_1 layout is used for the closed spinner
                            // and for its dropdown rows.
                            ArrayAdapter<String> adapter = new ArrayAdapter(this.context, android.R.layout.simple_list_item_1, items);
                            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                            showUpdateBankDialog(adapter);
                            break;
                        }
                        default:
                            // LENGTH_INDEFINITE keeps the confirmation on screen until it is
                            // dismissed. The empty OK action below provides that dismissal, since
                            // a snackbar closes when its action is tapped.
                            Snackbar snackbar = Snackbar.make(activities_home.contentFrame,
                                    jsonObject.getString("info"),
                                    Snackbar.LENGTH_INDEFINITE);

                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            snackbar.show();
                            break;
                    }
                }

            }
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Opens the second list dialog reached from showUserList's action button. The "users" array
     * from the profile reply is shown with the rows_helpers_list2_2 row layout under a fixed
     * title. The action button is hidden here, so this dialog leads nowhere further and only the
     * close icon shuts it.
     */
    private void showRegisteredIdList(JSONArray jsonArray){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater li = LayoutInflater.from(this.context);
        View layoutView = li.inflate(R.layout.helpers_list2, null);
        FrameLayout frameTitle = (FrameLayout) layoutView.findViewById(R.id.frameTitle);
        TextView tvTitle = (TextView) layoutView.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) layoutView.findViewById(R.id.ivClose);
        ListView listItem = (ListView) layoutView.findViewById(R.id.listItem);
        Button btnAction = (Button) layoutView.findViewById(R.id.btnAction);

        frameTitle.setBackgroundColor(Color.parseColor(activities_home.colorDefault));
        tvTitle.setText("ID TERDAFTAR");
        // The close icon is tinted white with SRC_ATOP so it stands out against the title bar,
        // which is painted in activities_home.colorDefault.
        ivClose.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        listItem.setAdapter(new RowListAdapter(this.context, jsonArray, R.layout.rows_helpers_list2_2));
        btnAction.setBackgroundColor(Color.parseColor(activities_home.colorDefault));
        btnAction.setVisibility(View.GONE);

        builder.setView(layoutView);
        final AlertDialog dialog = builder.create();
        // The window background is set to transparent so only the inflated layout's own title
        // frame and list are drawn, without the default dialog panel behind them.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The listener is attached after create() because it must capture the final dialog
        // reference it dismisses.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Second step of the upgrade flow, fed by the status "1" reply to sendUpgradeRequest's first
     * stage. "type_mlm" and "price" are parallel "|"-separated lists, so type_mlm "A|B" with price
     * "10|20" gives two rows, A at 10 and B at 20. Tapping a row asks for confirmation, and a
     * "Iya" answer sends stage two with the chosen type.
     */
    private void showUpgradeDialog(JSONObject jsonObject){
        try {
            final String[] items = jsonObject.getString("type_mlm").split("\\|");
            String[] prices = jsonObject.getString("price").split("\\|");

            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setTitle(intent.getStringExtra("title"));

            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
            ListView listItem = (ListView) layoutView.findViewById(R.id.listItem);
            // The final argument true is passed to MlmListAdapter for the upgrade list.
            // showInfoList and showTableData pass false for their read-only lists.
            listItem.setAdapter(new MlmListAdapter(this.context, items, prices, true));
            builder.setView(layoutView);
            builder.setPositiveButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
            // The listener is set after show(). The position it receives indexes items, which is
            // why items is declared final and captured here.
            listItem.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MenuAdapter.this.context);
                    builder.setTitle("Konfirmasi");
                    builder.setMessage("Upgrade sekarang ?");
                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface confirmDialog, int which) {
                            // dialog here is the outer list dialog, not the confirmation, which is
                            // named confirmDialog and closes by itself. Closing both means the
                            // user lands back on the menu while stage two is posted with the
                            // tapped type, for example items[1] for the second row.
                            dialog.dismiss();
                            sendUpgradeRequest(new String[]{"20005", "2", items[position]});
                        }
                    });

                    builder.create().show();
                }
            });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "20003" with exactly four values in a fixed order: confirm, bank, norek, nama.
     * Fewer than four values throws ArrayIndexOutOfBoundsException. onClick starts stage one with
     * ("1", "", "", "") to fetch the bank list, and showUpdateBankDialog sends stage two as "2"
     * with the user's input.
     */
    private void sendBankUpdate(final String... values){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "20003");
            postData.put("confirm", values[0]);
            postData.put("bank", values[1]);
            postData.put("norek", values[2]);
            postData.put("nama", values[3]);
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Log.d(logTag, "response : " + response.toString());
                            activities_home.loadingDialog.dismiss();
                            // The confirm value travels with the reply because
                            // handleConfirmResponse needs it to tell the bank-list stage from the
                            // submit stage. Both stages send the same id.
                            handleConfirmResponse(response.toString(), values[0]);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "20011" for the "mlm_info_paket" tile. Status "0" shows the server's message in the
     * shared dialog; status "1" shows a persistent snackbar.
     */
    private void requestPackageInfo(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "20011");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());

                                switch (jsonObject.getString("status")){
                                    case "0" :{
                                        String pesan = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");
                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                pesan,
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                        break;
                                    }

                                    case "1" : {
                                        // "info" and "nama_paket" are joined with no separator, so
                                        // any spacing must come from the server. For example, "A "
                                        // and "B" show as "A B". Both keys must be present or
                                        // getString throws and nothing is shown.
                                        Snackbar snackbar = Snackbar.make(activities_home.contentFrame,
                                                jsonObject.getString("info") + jsonObject.getString("nama_paket"),
                                                Snackbar.LENGTH_INDEFINITE);

                                        snackbar.setAction("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                        snackbar.show();
                                        break;
                                    }
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Parses the reply to "mitra_profile". Status "1" shows the "data" array in a custom list
     * dialog titled with the tapped tile's title. Its action button opens showRegisteredIdList
     * with the "users" array; any other status shows the server's message as a snackbar of up to
     * seven lines.
     */
    private void showUserList(Object response){
        try {
            final JSONObject jsonObject = new JSONObject(response.toString());
            String result = jsonObject.getString("status");
            if (result.equals("1")){
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                LayoutInflater li = LayoutInflater.from(this.context);
                View layoutView = li.inflate(R.layout.helpers_list2, null);
                FrameLayout frameTitle = (FrameLayout) layoutView.findViewById(R.id.frameTitle);
                TextView tvTitle = (TextView) layoutView.findViewById(R.id.tvTitle);
                ImageView ivClose = (ImageView) layoutView.findViewById(R.id.ivClose);
                ListView listItem = (ListView) layoutView.findViewById(R.id.listItem);
                Button btnAction = (Button) layoutView.findViewById(R.id.btnAction);
                frameTitle.setBackgroundColor(Color.parseColor(activities_home.colorDefault));
                tvTitle.setText(this.intent.getStringExtra("title"));
                ivClose.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                // RowListAdapter receives the JSONArray and the row layout id directly. The same
                // adapter class renders the registered-ID list with a different row layout.
                listItem.setAdapter(new RowListAdapter(this.context,
                        jsonObject.getJSONArray("data"),
                        R.layout.rows_helpers_list2));
                btnAction.setBackgroundColor(Color.parseColor(activities_home.colorDefault));

                builder.setView(layoutView);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // "users" is read only when the button is tapped, which is why jsonObject is
                // final. A reply without "users" opens the dialog fine, and the tap then ends in
                // the catch.
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            showRegisteredIdList(jsonObject.getJSONArray("users"));
                        } catch (JSONException je){
                            je.printStackTrace();
                        }
                    }
                });
            } else {
                String pesan;
                if (jsonObject.isNull("info")){
                    pesan = jsonObject.getString("msg");
                } else {
                    pesan = jsonObject.getString("info");
                }

                Snackbar sb;
                TextView tvSb;

                sb = Snackbar.make(activities_home.contentFrame, pesan, Snackbar.LENGTH_LONG);
                // snackbar_text is the design library's id for the message view. The line cap is
                // raised because a snackbar limits its text to two lines by default and longer
                // server messages would be cut.
                tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                tvSb.setMaxLines(7);
                sb.show();
            }
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Shows the reply to id "20001" for tiles other than "mlm_cek_downline". Status "1" copies
     * every object of "data" into a list for DownlineAdapter, and status "0" shows the server's
     * message.
     */
    private void showDataList(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            switch (jsonObject.getString("status")){
                case "0" : {
                    String pesan;
                    if (jsonObject.isNull("info")){
                        pesan = jsonObject.getString("msg");
                    } else {
                        pesan = jsonObject.getString("info");
                    }

                    activities_home.homeMessageDialog.show(
                            "message_alert",
                            activities_home.toolbarTitle.getText().toString(),
                            pesan,
                            "",
                            "OK",
                            "center",
                            activities_home.dialogColors[0],
                            activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                    break;
                }

                case "1" : {
                    List<JSONObject> jsonObjects = new ArrayList<>();
                    // The array is looked up again on each pass of the loop. The copy into a List
                    // is needed because DownlineAdapter takes a List<JSONObject> rather than a
                    // JSONArray.
                    for (int i = 0; i <  jsonObject.getJSONArray("data").length(); i++){
                        jsonObjects.add(jsonObject.getJSONArray("data").getJSONObject(i));
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                    builder.setTitle(intent.getStringExtra("title"));

                    LayoutInflater layoutInflater = LayoutInflater.from(this.context);
                    View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
                    final ListView lv = (ListView) layoutView.findViewById(R.id.listItem);
                    lv.setAdapter(new DownlineAdapter(this.context, jsonObjects));
                    builder.setView(layoutView);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            
                        }
                    });
                    builder.create().show();
                    break;
                }
            }
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts the upgrade request with values in the order id, confirm, jenis. onClick sends
     * ("20005", "1", "") to fetch the choices, and showUpgradeDialog sends ("20005", "2", type)
     * once the user confirms. values is final so the reply handler can tell the stages apart.
     */
    private void sendUpgradeRequest(final String[] values){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", values[0]);
            postData.put("confirm", values[1]);
            postData.put("jenis", values[2]);
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Log.d(logTag, "response : " + response.toString());
                            activities_home.loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());

                                switch (jsonObject.getString("status")){
                                    case "0" :{
                                        String pesan = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");
                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                pesan,
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                        break;
                                    }

                                    case "1" : {
                                        // A confirm of "1" means the reply carries "type_mlm" and
                                        // "price" for the selection dialog. Any other confirm
                                        // value treats the reply as the final outcome and shows
                                        // its message in a persistent snackbar.
                                        if (values[1].equals("1")){
                                            showUpgradeDialog(jsonObject);
                                        } else {
                                            final Snackbar snackbar;
                                            TextView tvSb;

                                            String pesan;
                                            if (jsonObject.isNull("info")){
                                                pesan = jsonObject.getString("msg");
                                            } else {
                                                pesan = jsonObject.getString("info");
                                            }

                                            snackbar = Snackbar.make(activities_home.contentFrame, pesan, Snackbar.LENGTH_INDEFINITE);
                                            tvSb = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                            tvSb.setMaxLines(7);
                                            snackbar.setAction("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });
                                            snackbar.show();
                                        }

                                        break;
                                    }
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "20006" for the "mlm_sponsor_upline" tile. On status "1" it fills a two-part dialog
     * with the sponsor's and the upline's id, phone and name.
     */
    private void requestSponsorUpline(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "20006");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            Log.d(logTag, "response : " + response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());

                                switch (jsonObject.getString("status")){
                                    case "0" :{
                                        String pesan = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");
                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                pesan,
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                        break;
                                    }

                                    case "1" : {
                                        // The order of the "data" array is fixed: index 0 holds
                                        // the sponsor fields and index 1 the upline fields. A
                                        // reply with fewer than two objects throws here and no
                                        // dialog appears.
                                        JSONObject dataSponsor = jsonObject.getJSONArray("data").getJSONObject(0);
                                        JSONObject dataUpline = jsonObject.getJSONArray("data").getJSONObject(1);

                                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuAdapter.this.context);
                                        builder.setTitle(intent.getStringExtra("title"));
                                        LayoutInflater inflater = LayoutInflater.from(MenuAdapter.this.context);
                                        View layoutView = inflater.inflate(R.layout.helpers_mlm_sponsor_upline, null);
                                        TextView tvIDSponsor = (TextView) layoutView.findViewById(R.id.tvIDSponsor);
                                        TextView tvHPSponsor = (TextView) layoutView.findViewById(R.id.tvHPSponsor);
                                        TextView tvNamaSponsor = (TextView) layoutView.findViewById(R.id.tvNamaSponsor);
                                        TextView tvDivider = (TextView) layoutView.findViewById(R.id.tvDivider);
                                        TextView tvIDUpline = (TextView) layoutView.findViewById(R.id.tvIDUpline);
                                        TextView tvHPUpline = (TextView) layoutView.findViewById(R.id.tvHPUpline);
                                        TextView tvNamaUpline = (TextView) layoutView.findViewById(R.id.tvNamaUpline);

                                        tvIDSponsor.setText(dataSponsor.getString("id_sponsor"));
                                        tvHPSponsor.setText(dataSponsor.getString("hp_sponsor"));
                                        tvNamaSponsor.setText(dataSponsor.getString("nama_sponsor"));

                                        // The divider between the two blocks takes
                                        // activities_home.colorDefault, the same colour used for
                                        // the custom dialogs' title frames.
                                        tvDivider.setBackgroundColor(Color.parseColor(activities_home.colorDefault));

                                        tvIDUpline.setText(dataUpline.getString("id_upline"));
                                        tvHPUpline.setText(dataUpline.getString("hp_upline"));
                                        tvNamaUpline.setText(dataUpline.getString("nama_upline"));

                                        builder.setView(layoutView);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                        builder.create().show();
                                        break;
                                    }
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts the given id and lists the reply's title/value pairs. onClick calls it with "20002"
     * for "mlm_cek_komisi" and "20008" for "mlm_saldo_eregister". The loading dialog is dismissed
     * inside the try, before any parsing, so a malformed reply still clears it.
     */
    private void showInfoList(String idMenu){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", idMenu);
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            JSONObject jsonObject;
                            try {
                                activities_home.loadingDialog.dismiss();
                                jsonObject = new JSONObject(response.toString());
                                // "data" is read and the arrays sized before "status" is checked.
                                // A reply must therefore carry a "data" array even when its status
                                // is "0"; otherwise getJSONArray throws and neither branch runs.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                String[] title = new String[jsonArray.length()];
                                String[] text = new String[jsonArray.length()];

                                switch (jsonObject.getString("status")){
                                    case "0" : {
                                        String pesan = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");
                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                pesan,
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                        break;
                                    }

                                    case "1" : {
                                        // Each element must have both "title" and "value". Element
                                        // i fills row i of the two parallel arrays that
                                        // MlmListAdapter renders.
                                        for (int i = 0; i < jsonArray.length(); i++){
                                            title[i] = jsonArray.getJSONObject(i).getString("title");
                                            text[i] = jsonArray.getJSONObject(i).getString("value");
                                        }

                                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuAdapter.this.context);
                                        builder.setTitle(intent.getStringExtra("title"));

                                        LayoutInflater layoutInflater = LayoutInflater.from(MenuAdapter.this.context);
                                        View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
                                        final ListView lv = (ListView) layoutView.findViewById(R.id.listItem);
                                        lv.setAdapter(new MlmListAdapter(MenuAdapter.this.context, title, text, false));
                                        builder.setView(layoutView);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        builder.create().show();
                                        break;
                                    }
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Asks for a new password and posts it as id "20007". The field must not be empty before
     * anything is sent. On status "1" the server's message is shown as a toast and logout() runs,
     * so the user must sign in again.
     */
    private void showChangePasswordDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(intent.getStringExtra("title"));
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View layoutView = inflater.inflate(R.layout.helpers_mlm_ganti_password, null);
        final EditText etPass = (EditText) layoutView.findViewById(R.id.etPass);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            etPass.setBackground(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
        } else {
            etPass.setBackgroundDrawable(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
        }

        etPass.setHintTextColor(Color.parseColor(activities_home.colorTextHint));
        etPass.setTextColor(Color.parseColor(activities_home.colorText));
        etPass.setTypeface(this.typeface);
        etPass.setPadding(activities_home.dpToPx(1), activities_home.dpToPx(10), activities_home.dpToPx(1), activities_home.dpToPx(10));
        builder.setView(layoutView);
        // Null listeners still let both buttons close the dialog by default. The positive button's
        // behaviour is replaced after show(), so an empty field keeps the dialog open.
        builder.setNegativeButton("BATAL", null);
        builder.setPositiveButton("OK", null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etPass.getText().toString().equals("")){
                    Snackbar.make(activities_home.contentFrame, "Masukan password baru anda", Snackbar.LENGTH_LONG).show();
                } else {
                    try {
                        dialog.dismiss();
                        activities_home.loadingDialog.show("Mohon tunggu...");
                        final JSONObject postData = new JSONObject();
                        postData.put("id", "20007");
                        postData.put("new_pass", etPass.getText().toString());
                        final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(MenuAdapter.this.context,
                        activities_home.serverUrl);
                        r.send(postData,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        activities_home.loadingDialog.dismiss();
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.toString());
                                            // The message is picked before the status switch so
                                            // both branches can use it. The status "1" path shows
                                            // it as a toast because the home screen is finished
                                            // right after.
                                            String pesan = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");

                                            switch (jsonObject.getString("status")){
                                                case "0" : {
                                                    activities_home.homeMessageDialog.show(
                                                            "message_alert",
                                                            activities_home.toolbarTitle.getText().toString(),
                                                            pesan,
                                                            "",
                                                            "OK",
                                                            "center",
                                                            activities_home.dialogColors[0],
                                                            activities_home.dialogColors[1]);
                                                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            activities_home.homeMessageDialog.dialog.dismiss();
                                                        }
                                                    });

                                                    break;
                                                }
                                                case "1" : {
                                                    Toast.makeText(MenuAdapter.this.context,
                                                            pesan,
                                                            Toast.LENGTH_LONG).show();
                                                    // logout reuses the intent field, which still
                                                    // carries this tile's extras, and finishes
                                                    // activities_home.activity. Nothing in this class
                                                    // runs after that point.
                                                    logout();
                                                    break;
                                                }
                                            }
                                        } catch (JSONException je){
                                            je.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        activities_home.loadingDialog.dismiss();
                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                                        "Anda dan Silahkan Coba Lagi",
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                    } catch (JSONException je){
                        je.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks for a link by posting service "getLink" with the tile's "input". The request goes to
     * the URL stored under the manifest meta-data key "menu", not to activities_home.serverUrl.
     * Status "1" opens the returned "url" with ACTION_VIEW; any other status shows "info" in the
     * shared dialog.
     */
    private void openLink(String input){
        try {
            JSONObject postData = new JSONObject();
            postData.put("service", "getLink");
            postData.put("input", input);

            ApplicationInfo app = null;
            try {
                // GET_META_DATA is required, because without it ApplicationInfo.metaData is not
                // filled and the "menu" key could not be read.
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Bundle bundle = app.metaData;
            activities_home.loadingDialog.show("Mohon tunggu");
            com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context, bundle.getString("menu"));
            r.send(postData, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String status = jsonObject.getString("status");

                        if (status.equals("1")){
                            // Uri.parse accepts any string, so the server's "url" decides which
                            // app handles the view intent.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url")));
                            MenuAdapter.this.context.startActivity(browserIntent);
                        } else {
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    jsonObject.getString("info"),
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    } catch (JSONException je){
                        je.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // On a network error the loading dialog is only dismissed, and the user gets no
                // message.
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loadingDialog.dismiss();
                }
            });

        } catch (JSONException je){
            je.printStackTrace();
        }

    }

    /**
     * Posts id "20009" and flattens the reply's rows into one key/value list. "keys" names which
     * fields to show, separated by "|", and each object in "data" is one row. "keys", "limit" and
     * "data" are all read before "status" is checked, so even a status "0" reply needs them to
     * reach its message.
     */
    private void showTableData(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "20009");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        activities_home.loadingDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response.toString());
                        String[] keys = jsonObject.getString("keys").split("\\|");
                        int limit = Integer.valueOf(jsonObject.getString("limit"));

                        JSONArray orderDetail = jsonObject.getJSONArray("data");
                        // Each row contributes one entry per key plus one separator, so the size
                        // is keys × rows + rows. For example, keys "a|b" with three rows gives 2 ×
                        // 3 + 3 = 9 entries.
                        String[] title = new String[(keys.length * orderDetail.length()) + orderDetail.length()];
                        String[] text = new String[(keys.length * orderDetail.length()) + orderDetail.length()];

                        switch (jsonObject.getString("status")){
                            case "0" : {
                                String pesan;
                                if (jsonObject.isNull("info")){
                                    pesan = jsonObject.getString("msg");
                                } else {
                                    pesan = jsonObject.getString("info");
                                }

                                activities_home.homeMessageDialog.show(
                                        "message_alert",
                                        activities_home.toolbarTitle.getText().toString(),
                                        pesan,
                                        "",
                                        "OK",
                                        "center",
                                        activities_home.dialogColors[0],
                                        activities_home.dialogColors[1]);
                                activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.homeMessageDialog.dialog.dismiss();
                                    }
                                });
                                break;
                            }

                            case "1" : {
                                // each row's key/value pairs, followed by a "divider" entry
                                int no = 0;
                                for (int i = 0; i < orderDetail.length(); i++){
                                    JSONObject order = orderDetail.getJSONObject(i);
                                    for (int j = 0; j < keys.length; j++){
                                        title[no] = keys[j];
                                        // Every row must contain every listed key. A row missing
                                        // one throws here, and the whole list is abandoned.
                                        text[no] = order.getString(keys[j]);
                                        no++;
                                    }
                                    // The literal "divider" marks a separator entry for
                                    // MlmListAdapter. A real key with that name would render
                                    // as a separator.
                                    title[no] = "divider";
                                    text[no] = "divider";
                                    no++;
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(MenuAdapter.this.context);
                                builder.setTitle(intent.getStringExtra("title"));
                                LayoutInflater layoutInflater = LayoutInflater.from(MenuAdapter.this.context);
                                View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
                                ListView lv = (ListView) layoutView.findViewById(R.id.listItem);
                                lv.setAdapter(new MlmListAdapter(MenuAdapter.this.context, title, text, false));
                                builder.setView(layoutView);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.create().show();
                                break;
                            }
                        }
                    } catch (JSONException je){
                        je.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loadingDialog.dismiss();
                    activities_home.homeMessageDialog.show(
                            "message_alert",
                            activities_home.toolbarTitle.getText().toString(),
                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                    "Anda dan Silahkan Coba Lagi",
                            "",
                            "OK",
                            "center",
                            activities_home.dialogColors[0],
                            activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "20012" for the "mlm_member_sponsor" tile. On status "1" it copies the "data"
     * objects into a List and shows them through SponsorAdapter.
     */
    private void showHistoryList(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "20012");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                switch (jsonObject.getString("status")){
                                    case "0" :{
                                        String pesan;
                                        if (jsonObject.isNull("info")){
                                            pesan = jsonObject.getString("msg");
                                        } else {
                                            pesan = jsonObject.getString("info");
                                        }

                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                pesan,
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                        break;
                                    }

                                    case "1" : {
                                        List<JSONObject> jsonObjects = new ArrayList<>();
                                        for (int i = 0; i <  jsonObject.getJSONArray("data").length(); i++){
                                            jsonObjects.add(jsonObject.getJSONArray("data").getJSONObject(i));
                                        }

                                        AlertDialog.Builder builder = new AlertDialog.Builder(MenuAdapter.this.context);
                                        builder.setTitle(intent.getStringExtra("title"));

                                        LayoutInflater layoutInflater = LayoutInflater.from(MenuAdapter.this.context);
                                        View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_list, null);
                                        final ListView lv = (ListView) layoutView.findViewById(R.id.listItem);
                                        lv.setAdapter(new SponsorAdapter(MenuAdapter.this.context, jsonObjects));
                                        builder.setView(layoutView);
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        builder.create().show();
                                        break;
                                    }
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Collects a destination and an amount and posts them as id "20010" with fields "tujuan" and
     * "jumlah". Both fields must be non-empty; the amount is sent as typed text, so this code does
     * not check its format.
     */
    private void showEwalletTransferDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(intent.getStringExtra("title"));

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View layoutView = layoutInflater.inflate(R.layout.helpers_mlm_transfer_ewallet, null);
        final EditText etNomorTujuan = (EditText) layoutView.findViewById(R.id.etNumber);
        final EditText etNominal = (EditText) layoutView.findViewById(R.id.etNominal);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            etNomorTujuan.setBackground(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
            etNominal.setBackground(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
        } else {
            etNomorTujuan.setBackgroundDrawable(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(activities_home.drawableFactory.createOutlineDrawable(activities_home.colorDefault, "#B2B2B2"));
        }

        etNomorTujuan.setPadding(activities_home.dpToPx(1), activities_home.dpToPx(10), activities_home.dpToPx(1), activities_home.dpToPx(10));
        etNominal.setPadding(activities_home.dpToPx(1), activities_home.dpToPx(10), activities_home.dpToPx(1), activities_home.dpToPx(10));
        etNomorTujuan.setHintTextColor(Color.parseColor(activities_home.colorTextHint));
        etNomorTujuan.setTextColor(Color.parseColor(activities_home.colorText));
        etNomorTujuan.setTypeface(this.typeface);
        etNominal.setHintTextColor(Color.parseColor(activities_home.colorTextHint));
        etNominal.setTextColor(Color.parseColor(activities_home.colorText));
        etNominal.setTypeface(this.typeface);

        builder.setNegativeButton("Batal", null);
        builder.setPositiveButton("OK", null);
        builder.setView(layoutView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // The button is fetched after show() because getButton returns null before that. The
        // replaced listener means a failed check keeps the dialog open instead of closing it.
        Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etNomorTujuan.getText().toString().equals("")){
                    Snackbar.make(activities_home.contentFrame, "Masukan nomor tujuan", Snackbar.LENGTH_LONG).show();
                } else if (etNominal.getText().toString().equals("")){
                    Snackbar.make(activities_home.contentFrame, "Masukan nominal yang akan ditransfer", Snackbar.LENGTH_LONG).show();
                } else {
                    try {
                        dialog.dismiss();
                        activities_home.loadingDialog.show("Mohon tunggu...");
                        final JSONObject postData = new JSONObject();
                        postData.put("id", "20010");
                        postData.put("tujuan", etNomorTujuan.getText().toString());
                        postData.put("jumlah", etNominal.getText().toString());
                        final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(MenuAdapter.this.context,
                                activities_home.serverUrl);
                        r.send(postData,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        JSONObject jsonObject;
                                        activities_home.loadingDialog.dismiss();
                                        try {
                                            // The reply's status is not examined: success and
                                            // refusal alike appear as a long snackbar holding
                                            // "info", or "msg" when "info" is null.
                                            jsonObject = new JSONObject(response.toString());
                                            String pesan;
                                            if (jsonObject.isNull("info")){
                                                pesan = jsonObject.getString("msg");
                                            } else {
                                                pesan = jsonObject.getString("info");
                                            }

                                            Snackbar snackbar = Snackbar.make(activities_home.contentFrame,
                                                    pesan,
                                                    Snackbar.LENGTH_LONG);
                                            snackbar.show();
                                        } catch (JSONException je){
                                            je.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        activities_home.loadingDialog.dismiss();
                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                                        "Anda dan Silahkan Coba Lagi",
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                    } catch (JSONException je){
                        je.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * Posts id "1999" with confirm "0" and no loading dialog. On status "1" it opens
     * activities_infaq_rmw with the "data" array passed as a JSON string extra. The other statuses
     * and network errors produce snackbars of up to seven lines.
     */
    private void openInfaqPage(){
        try {
            final JSONObject postData = new JSONObject();
            postData.put("id", "1999");
            postData.put("confirm", "0");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getString("status").equals("1")){
                                    // setClass retargets the intent created by the tap, so the new
                                    // screen also receives the tile's input, title, systemMenu and
                                    // description extras alongside "data".
                                    intent.setClass(context, activities_infaq_rmw.class);
                                    intent.putExtra("data", jsonObject.getJSONArray("data").toString());
                                    context.startActivity(intent);
                                } else {
                                    String pesan;
                                    if (jsonObject.isNull("info")){
                                        pesan = jsonObject.getString("msg");
                                    } else {
                                        pesan = jsonObject.getString("info");
                                    }

                                    TextView tvSb;
                                    Snackbar sb = Snackbar.make(activities_home.contentFrame, pesan, Snackbar.LENGTH_LONG);
                                    tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                                    tvSb.setMaxLines(7);
                                    sb.show();
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            TextView tvSb;
                            Snackbar sb = Snackbar.make(activities_home.contentFrame,
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    Snackbar.LENGTH_LONG);
                            tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                            tvSb.setMaxLines(7);
                            sb.show();
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "2000" and shows a persistent summary built from the reply. No loading dialog is
     * shown and "status" is not checked, so "info", "total_trx", "kali" and "terkumpul" must all
     * be present.
     */
    private void showBonusSummary(){
        try {
            final JSONObject postData = new JSONObject();
            postData.put("id", "2000");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                final Snackbar snackbar;
                                // "info" goes on its own line, and the second line reads as a
                                // product. For example, total_trx "3", kali "500" and terkumpul
                                // "1500" display as "Transaksi 3 x 500 = 1500".
                                String pesan = jsonObject.getString("info") + "\n" +
                                        "Transaksi " + jsonObject.getString("total_trx") + " x " +
                                        jsonObject.getString("kali") + " = " + jsonObject.getString("terkumpul");

                                TextView tvSb;
                                snackbar = Snackbar.make(activities_home.contentFrame, pesan, Snackbar.LENGTH_INDEFINITE);
                                tvSb = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                // Nine lines are allowed here, two more than elsewhere, because
                                // the message always carries the extra line added after "info".
                                tvSb.setMaxLines(9);
                                snackbar.setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                snackbar.show();

                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            final Snackbar snackbar;
                            TextView tvSb;

                            snackbar = Snackbar.make(activities_home.contentFrame,
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    Snackbar.LENGTH_LONG);

                            tvSb = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            tvSb.setMaxLines(7);
                            snackbar.show();
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "2001" with confirm "0". On status "1" it opens activities_berita_rmw with the
     * "data" array as a JSON string. onClick reaches it only through the systemMenu value
     * "berita_rmwxxx".
     */
    private void openBeritaPage(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "2001");
            postData.put("confirm", "0");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getString("status").equals("1")){
                                    intent.setClass(context, activities_berita_rmw.class);
                                    intent.putExtra("data", jsonObject.getJSONArray("data").toString());
                                    // This is the only launch in the class that adds
                                    // FLAG_ACTIVITY_NEW_TASK. The flag stays on the shared intent
                                    // object, but every later tap creates a new Intent, so it does
                                    // not carry over.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } else {
                                    String pesan;
                                    if (jsonObject.isNull("info")){
                                        pesan = jsonObject.getString("msg");
                                    } else {
                                        pesan = jsonObject.getString("info");
                                    }

                                    TextView tvSb;
                                    Snackbar sb = Snackbar.make(activities_home.contentFrame, pesan, Snackbar.LENGTH_LONG);
                                    tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                                    tvSb.setMaxLines(7);
                                    sb.show();
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            TextView tvSb;
                            Snackbar sb = Snackbar.make(activities_home.contentFrame,
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    Snackbar.LENGTH_LONG);
                            tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                            tvSb.setMaxLines(7);
                            sb.show();
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "mitra_rebate" and shows the server's message in either case. Status "1" uses a
     * persistent snackbar with an OK action; any other status uses a long snackbar that disappears
     * by itself.
     */
    private void requestMitraRebate(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "mitra_rebate");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            try {
                                final Snackbar snackbar;
                                JSONObject jsonObject = new JSONObject(response.toString());

                                final String pesan;
                                if (jsonObject.isNull("info")){
                                    pesan = jsonObject.getString("msg");
                                } else {
                                    pesan = jsonObject.getString("info");
                                }

                                if (jsonObject.getString("status").equals("1")){
                                    TextView tvSb;
                                    snackbar = Snackbar.make(activities_home.contentFrame,
                                            pesan,
                                            Snackbar.LENGTH_INDEFINITE);

                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });

                                    tvSb = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    tvSb.setMaxLines(7);
                                    snackbar.show();
                                } else {
                                    TextView tvSb;
                                    snackbar = Snackbar.make(activities_home.contentFrame,
                                            pesan,
                                            Snackbar.LENGTH_LONG);

                                    tvSb = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    tvSb.setMaxLines(7);
                                    snackbar.show();
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            TextView tvSb;
                            Snackbar snackbar = Snackbar.make(activities_home.contentFrame,
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    Snackbar.LENGTH_LONG);
                            tvSb = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                            tvSb.setMaxLines(7);
                            snackbar.show();
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "1996". On status "1" it passes the whole raw reply string, not just a sub-array,
     * to activities_helpers as "data" and plays the same transition onClick uses.
     */
    private void openHelpersPage(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "1996");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                String pesan;

                                if (jsonObject.getString("status").equals("1")){
                                    intent.putExtra("data", response.toString());
                                    intent.setClass(MenuAdapter.this.context, activities_helpers.class);
                                    MenuAdapter.this.context.startActivity(intent);
                                    activities_home.activity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                                } else {
                                    if (jsonObject.isNull("info")){
                                        pesan = jsonObject.getString("msg");
                                    } else {
                                        pesan = jsonObject.getString("info");
                                    }

                                    TextView tvSb;
                                    Snackbar sb = Snackbar.make(activities_home.contentFrame, pesan, Snackbar.LENGTH_LONG);
                                    tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                                    tvSb.setMaxLines(7);
                                    sb.show();
                                }

                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            TextView tvSb;
                            Snackbar sb = Snackbar.make(activities_home.contentFrame,
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    Snackbar.LENGTH_LONG);
                            tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                            tvSb.setMaxLines(7);
                            sb.show();
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "mitra_profile" and hands the untouched reply to showUserList. That method does all
     * the parsing, including the status check.
     */
    private void requestMitraProfile(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "mitra_profile");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            showUserList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            TextView tvSb;
                            Snackbar sb = Snackbar.make(activities_home.contentFrame,
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    Snackbar.LENGTH_LONG);
                            tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                            tvSb.setMaxLines(7);
                            sb.show();
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "REKAP". A status "1" reply goes to activities_home.showTrxRecap along with the
     * tile title. Any other status only dismisses the loading dialog, with no message shown.
     */
    private void requestRecap(){
        try {
            activities_home.loadingDialog.show("Mohon tunggu...");
            final JSONObject postData = new JSONObject();
            postData.put("id", "REKAP");
            final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                if (jsonObject.getString("status").equals("1")){
                                    activities_home.showTrxRecap(intent.getStringExtra("title"), jsonObject);
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            TextView tvSb;
                            Snackbar sb = Snackbar.make(activities_home.contentFrame,
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                            "Anda dan Silahkan Coba Lagi",
                                    Snackbar.LENGTH_LONG);
                            tvSb = (TextView) sb.getView().findViewById(R.id.snackbar_text);
                            tvSb.setMaxLines(7);
                            sb.show();
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Sends free text as id "1995" in the "message" field. An empty field shows a short toast and
     * keeps the dialog open. The reply's message is shown in a persistent snackbar whatever its
     * status.
     */
    private void showComplainDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(intent.getStringExtra("title"));

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View layoutView = layoutInflater.inflate(R.layout.helpers_complain, null);
        final EditText etComplain = (EditText) layoutView.findViewById(R.id.etComplain);

        builder.setView(layoutView);
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog dialog = builder.create();
        dialog.show();

        Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etComplain.getText().toString().equals("")){
                    Toast.makeText(MenuAdapter.this.context,
                            "Tuliskan dahulu pesan anda",
                            Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    activities_home.loadingDialog.show("Mohon tunggu");
                    try {
                        final JSONObject postData = new JSONObject();
                        postData.put("id", "1995");
                        postData.put("message", etComplain.getText().toString());
                        final com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(MenuAdapter.this.context,
                                activities_home.serverUrl);
                        r.send(postData,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        activities_home.loadingDialog.dismiss();
                                        final Snackbar snackbar;
                                        TextView tvSb;
                                        try {
                                            JSONObject jsonObject = new JSONObject(response.toString());
                                            String pesan;
                                            if (jsonObject.isNull("info")){
                                                pesan = jsonObject.getString("msg");
                                            } else {
                                                pesan = jsonObject.getString("info");
                                            }

                                            snackbar = Snackbar.make(activities_home.contentFrame, pesan, Snackbar.LENGTH_INDEFINITE);
                                            tvSb = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                            tvSb.setMaxLines(7);

                                            snackbar.setAction("OK", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            });

                                            snackbar.show();

                                        } catch (JSONException je){
                                            je.printStackTrace();
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        activities_home.loadingDialog.dismiss();
                                        // Unlike the other error paths, this one titles the dialog
                                        // with the tapped tile's "title" extra rather than the
                                        // toolbar text.
                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                intent.getStringExtra("title"),
                                                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data " +
                                                        "Anda dan Silahkan Coba Lagi",
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                    } catch (JSONException je){
                        je.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Posts id "8888" with confirm "0". On status "1" it opens activities_daftar_downline with the
     * whole reply as "data". onClick uses it for both "daftar_downline" and "mlm_daftar_downline".
     */
    private void openDaftarDownline(){
        JSONObject postData = new JSONObject();
        try {
            postData.put("id", "8888");
            postData.put("confirm", "0");
            activities_home.loadingDialog.show("Mohon tunggu");
            com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(this.context,
                    activities_home.serverUrl);
            r.send(postData,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            activities_home.loadingDialog.dismiss();
                            String pesan;
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                switch (jsonObject.getString("status")){
                                    case "0" :{
                                        if (jsonObject.isNull("info")){
                                            pesan = jsonObject.getString("msg");
                                        } else {
                                            pesan = jsonObject.getString("info");
                                        }

                                        activities_home.homeMessageDialog.show(
                                                "message_alert",
                                                activities_home.toolbarTitle.getText().toString(),
                                                pesan,
                                                "",
                                                "OK",
                                                "center",
                                                activities_home.dialogColors[0],
                                                activities_home.dialogColors[1]);
                                        activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                activities_home.homeMessageDialog.dialog.dismiss();
                                            }
                                        });
                                        break;
                                    }

                                    case "1" : {
                                        // The full reply object is serialized back to a string, so
                                        // the next screen parses the same JSON the server sent.
                                        intent.putExtra("data", jsonObject.toString());
                                        intent.setClass(MenuAdapter.this.context, activities_daftar_downline.class);
                                        MenuAdapter.this.context.startActivity(intent);
                                        activities_home.activity.overridePendingTransition(R.anim.all_in, R.anim.all_out);

                                    }
                                }
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            activities_home.loadingDialog.dismiss();
                            // This error dialog is shown without attaching a listener to
                            // positiveButton here.
                            activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                                    "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                        }
                    });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts service "checkVersion" to the manifest meta-data "menu" URL, like openLink. A status
     * "1" reply shows "info" with two buttons, and the right-hand one opens the reply's "url" when
     * it is non-empty. Any other status shows "info" with a single OK.
     */
    private void checkAppVersion(){
        JSONObject postData = new JSONObject();
        try {
            postData.put("service", "checkVersion");
            // A DeviceInfoSender is built with the same postData object before the request is
            // sent. The adapter keeps no reference to it.
            new com.garranex.manis.mobile.payment.requests.DeviceInfoSender(this.context, postData);
            ApplicationInfo app = null;
            try {
                app = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Bundle bundle = app.metaData;
            activities_home.loadingDialog.show("Mohon tunggu");
            com.garranex.manis.mobile.payment.network.ApiRequest r = com.garranex.manis.mobile.payment.network.ApiRequest.create(MenuAdapter.this.context,
                    bundle.getString("menu"));
            r.send(postData, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d("adapter_sidebar", response.toString());
                    activities_home.loadingDialog.dismiss();
                    try{
                        final JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getString("status").equals("1")){
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    jsonObject.getString("info"),
                                    "Tidak",
                                    "Iya",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);

                            // Status "1" is the only place in the class that uses leftButton. It
                            // only closes the dialog, while positiveButton below closes it and may
                            // open the download page.
                            activities_home.homeMessageDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });

                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                    try {
                                        // An empty "url" closes the dialog without starting a
                                        // browser. The reply must still contain the key, or
                                        // getString throws into the inner catch.
                                        if (!jsonObject.getString("url").equals("")){
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url")));
                                            MenuAdapter.this.context.startActivity(browserIntent);
                                        }
                                    } catch (JSONException je){
                                        je.printStackTrace();
                                    }

                                }
                            });
                        } else {
                            activities_home.homeMessageDialog.show(
                                    "message_alert",
                                    activities_home.toolbarTitle.getText().toString(),
                                    jsonObject.getString("info"),
                                    "",
                                    "OK",
                                    "center",
                                    activities_home.dialogColors[0],
                                    activities_home.dialogColors[1]);
                            activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.homeMessageDialog.dialog.dismiss();
                                }
                            });
                        }
                    }catch (JSONException je){
                        je.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("adapter_sidebar", error.toString());
                    activities_home.loadingDialog.dismiss();
                    activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                            "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                            "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                }
            });
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * Posts id "5471" with the tile's "input" as "type", the stored username, password and session
     * token, and confirm "0". Several sender objects are built with postData first. The request
     * then goes through requestSender, with this adapter's onResponse and onErrorResponse as the
     * listeners.
     */
    private void sendDeviceInfo(){
        activities_home.loadingDialog.show("Tunggu...");
        JSONObject postData = new JSONObject();
        try {
            postData.put("id", "5471");
            postData.put("type", intent.getStringExtra("input"));
            postData.put("username", activities_home.username);
            postData.put("password", activities_home.password);
            postData.put("confirm", "0");
            postData.put("token", activities_home.sessionStore.getString("token"));

            new com.garranex.manis.mobile.payment.requests.RequestInfoSender(this.context, postData);
            new com.garranex.manis.mobile.payment.requests.DeviceInfoSender(this.context, postData);
            new com.garranex.manis.mobile.payment.requests.ClientInfoSender(this.context, postData);
            // LOLLIPOP_MR1 is API 22. From there on, a ModernDeviceInfoSender is built; older
            // devices get the four Build.VERSION fields added to postData before a
            // LegacyDeviceInfoSender is built with it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                new com.garranex.manis.mobile.payment.requests.ModernDeviceInfoSender(this.context , postData);
            } else {
                postData.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                postData.put("codename", Build.VERSION.CODENAME);
                postData.put("incremental", Build.VERSION.INCREMENTAL);
                postData.put("release", Build.VERSION.RELEASE);

                new com.garranex.manis.mobile.payment.requests.LegacyDeviceInfoSender(
                    this.context,
                    postData);
            }
        } catch (JSONException je){
            je.printStackTrace();
        }

        this.requestType = "5471";
        // Passing the adapter as both listeners means the reply reaches onResponse below, which
        // uses requestType to decide what status "1" opens.
        this.requestSender.post(activities_home.serverUrl,
                postData,
                this,
                this);
    }

    /**
     * Clears the stored username and password by writing null. It then starts the login screen
     * with the shared intent, which still carries the last tile's extras, and finishes the home
     * activity. The new screen is started before the home activity finishes.
     */
    private void logout(){
        intent.setClass(this.context,
                activities_login_rmw.class);
        activities_home.sessionStore.putString("username", null);
        activities_home.sessionStore.putString("password", null);
        this.context.startActivity(intent);
        activities_home.activity.finish();
    }

    /**
     * Error listener for the requestSender path only. It dismisses the loading dialog that
     * sendDeviceInfo showed and reports the generic connection message under the toolbar title.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        activities_home.loadingDialog.dismiss();
        activities_home.homeMessageDialog.show("message_alert", activities_home.toolbarTitle.getText().toString(),
                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
    }

    /**
     * Handles only the request sent through requestSender. Status "1" opens the umroh screen
     * with the raw reply as the "data" extra.
     */
    @Override
    public void onResponse(Object response) {
        // The loading dialog that sendDeviceInfo showed is closed before parsing, so a malformed
        // reply still clears it.
        activities_home.loadingDialog.dismiss();
        Log.d(activities_home.homeLogTag, response.toString());

        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            final String pesan;
            switch (jsonObject.getString("status")){
                case "0" :{
                    if (jsonObject.isNull("info")){
                        pesan = jsonObject.getString("msg");
                    } else {
                        pesan = jsonObject.getString("info");
                    }

                    activities_home.homeMessageDialog.show(
                            "message_alert",
                            activities_home.toolbarTitle.getText().toString(),
                            pesan,
                            "",
                            "OK",
                            "center",
                            activities_home.dialogColors[0],
                            activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });

                    break;
                }

                case "1" : {
                    // requestType is compared for an exact match. A status "1" reply with any
                    // other recorded type is ignored silently.
                    if (this.requestType.equals("5471")){
                        intent.putExtra("data", response.toString());
                        intent.setClass(this.context, activities_umroh.class);
                        this.context.startActivity(intent);
                        activities_home.activity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                    }
                    break;
                }
            }
        } catch (JSONException je){
            je.printStackTrace();
        }
    }

    /**
     * One tile per entry in items. The adapter keeps the caller's list rather than a copy, so
     * changes to that list show up on the next redraw.
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the JSONObject. Tile data reaches onClick through the
     * frame's tag instead.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new tile on every call instead of reusing convertView. As a result, each redraw
     * also draws new random colours for the tile.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        TextView title;
        NetworkImageView icon;
        FrameLayout frame;

        if (this.layoutStyle.equals("Box")){
            vi = this.inflater.inflate(R.layout.page_menu_col, null);
            columnWidth = vi.getWidth();
        } else {
            vi = this.inflater.inflate(R.layout.page_menu_col_2, null);
            columnWidth = vi.getWidth();
        }

        frame = (FrameLayout) vi.findViewById(R.id.content);
        icon = (NetworkImageView) vi.findViewById(R.id.icon);
        title = (TextView) vi.findViewById(R.id.title);

        try {
            // nextInt(200) + 1 keeps each channel in 1..200, so the colour never reaches white.
            // For example, draws of 0, 99 and 199 give rgb(1, 100, 200).
            int red = random.nextInt(200) + 1;
            int green = random.nextInt(200) + 1;
            int blue = random.nextInt(200) + 1;
            // The tag holds the item's JSONObject, and onClick rebuilds its own object from the
            // tag's toString(). Clicks therefore work on a parsed copy, not on the list entry.
            frame.setTag(this.items.get(position));

            // Only non-Box tiles get the random oval. The same colour is reused for the title text
            // below, so the circle and its label match.
            if (!this.layoutStyle.equals("Box")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    frame.setBackground(this.drawableFactory.createOvalDrawable(Color.rgb(red, green, blue)));
                } else {
                    frame.setBackgroundDrawable(this.drawableFactory.createOvalDrawable(Color.rgb(red, green, blue)));
                }
            }

            frame.setOnClickListener(this);

            // "-" looks up the mipmap "menu_" + systemMenu with no fallback, so systemMenu "pulsa"
            // resolves "menu_pulsa". "internal" looks up the mipmap named by "images". Any other
            // type uses the mipmap named by systemMenu as a placeholder and loads "images" as a
            // remote URL.
            if (this.items.get(position).get("imagesType").equals("-")){
                int id = frame.getResources().getIdentifier("menu_" + this.items.get(position).getString("systemMenu"), "mipmap", this.context.getPackageName());
                icon.setDefaultImageResId(id);
            } else if(this.items.get(position).get("imagesType").equals("internal")){
                int id = this.context.getResources().getIdentifier(this.items.get(position).getString("images"), "mipmap", this.context.getPackageName());
                // getIdentifier returns 0 when no resource has that name. Zero is swapped for the
                // "no_image" drawable so the icon is not left without an image.
                icon.setDefaultImageResId(id == 0 ? this.context.getResources().getIdentifier("no_image", "drawable", this.context.getPackageName()) : id);
            } else {
                int id = this.context.getResources().getIdentifier(this.items.get(position).getString("systemMenu"), "mipmap", this.context.getPackageName());
                icon.setDefaultImageResId(id == 0 ? this.context.getResources().getIdentifier("no_image", "drawable", this.context.getPackageName()) : id);
                // The image is fetched through the ImageLoader from RequestManager.getInstance.
                // The default resource set above shows until the download completes.
                icon.setImageUrl(this.items.get(position).getString("images"),
                        com.garranex.manis.mobile.payment.network.RequestManager.getInstance(this.context).getImageLoader());
            }

            // The tint applies only when a colour other than "default" is configured and the
            // layout is "Circle". SRC_ATOP recolours the icon's opaque pixels and leaves
            // transparent ones alone.
            if (!this.circleColor.equals("default")){
                if (this.layoutStyle.equals("Circle")){
                    icon.setColorFilter(Color.parseColor(this.circleColor), PorterDuff.Mode.SRC_ATOP);
                }
            }

            title.setText(this.items.get(position).getString("title"));
            if (!this.layoutStyle.equals("Box")){
                title.setTextColor(Color.rgb(red, green, blue));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    title.setBackground(this.drawableFactory.createRectDrawable(this.boxColor));
                } else {
                    title.setBackgroundDrawable(this.drawableFactory.createRectDrawable(this.boxColor));
                }
            }

            // TextView.setTextSize(float) is interpreted in sp, so titles follow the user's font
            // scale.
            title.setTextSize(11);
        } catch (JSONException je){
            je.printStackTrace();
        }

        return vi;
    }

    /**
     * Rebuilds the item from the tapped frame's tag and stores its five string fields in a new
     * Intent. It then dispatches on "systemMenu": most values start an activity with that intent,
     * some swap the menu or run a request helper, and unknown values show a fixed notice.
     */
    @Override
    public void onClick(View v) {
        try{
            JSONObject jsonobject = new JSONObject(v.getTag().toString());
            // The new Intent replaces the previous one. Replies to requests still pending from an
            // earlier tap will read this tile's extras.
            intent = new Intent();
            intent.putExtra("input", jsonobject.getString("input"));
            intent.putExtra("title", jsonobject.getString("title"));
            intent.putExtra("systemMenu", jsonobject.getString("systemMenu"));
            intent.putExtra("description", jsonobject.getString("description"));
            intent.putExtra("descriptionUpdate", jsonobject.getString("descriptionUpdate"));
            Log.d("activities_home", jsonobject.toString());

            switch (jsonobject.getString("systemMenu")){
                case "pulsa" : {
                    intent.setClass(this.context, activities_pulsa.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "pln_token" : {
                    intent.setClass(this.context, activities_token.class);
                    this.context.startActivity(intent);
                    break;
                }

                // "ojek_online" opens the same screen as "pulsa". The two differ only in the
                // extras they carry.
                case "ojek_online" : {
                    intent.setClass(this.context, activities_pulsa.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "pasca" : {
                    // Submenu tiles set adsVisible to true before showing their list. "kembali"
                    // sets it back to false and restores activities_home.menuItems.
                    activities_home.adsVisible = true;
                    activities_home.showMenu(activities_home.pascaMenu);
                    break;
                }

                case "multifinance" : {
                    activities_home.adsVisible = true;
                    activities_home.showMenu(activities_home.multifinanceMenu);
                    break;
                }

                case "billing" : {
                    intent.setClass(this.context, activities_billing.class);
                    this.context.startActivity(intent);
                    break;
                }

                // "pdam" shares the billing screen with "billing", and that screen receives this
                // tile's extras.
                case "pdam" : {
                    intent.setClass(this.context, activities_billing.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "bpjs" : {
                    intent.setClass(this.context, activities_bpjs.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "tv_kabel" : {
                    activities_home.adsVisible = true;
                    activities_home.showMenu(activities_home.tvMenu);
                    break;
                }

                case "mlm" : {
                    activities_home.adsVisible = true;
                    activities_home.showMenu(activities_home.mlmMenu);
                    break;
                }

                case "umroh" : {
                    // This case hands control to activities_home.loadUmrohMenu. "umroh_info" is a
                    // separate path that posts device information through sendDeviceInfo.
                    activities_home.loadUmrohMenu();
                    break;
                }

                case "pesawat" : {
                    intent.setClass(this.context, activities_pesawat_step_1.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "cek_harga" : {
                    intent.setClass(this.context, activities_cek_harga.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "cetak" : {
                    intent.setClass(this.context, activities_cetak.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "deposit" : {
                    intent.setClass(this.context, activities_deposit.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "transfer" : {
                    intent.setClass(this.context, activities_transfer.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "ibadah" :{
                    intent.setClass(this.context, activities_ibadah.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "permainan" : {
                    intent.setClass(this.context, activities_voucher_games.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "komplen" : {
                    showComplainDialog();
                    break;
                }

                case "link" : {
                    openLink(jsonobject.getString("input"));
                    break;
                }

                case "mutasi" : {
                    intent.setClass(this.context, activities_mutasi.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "daftar_downline": {
                    openDaftarDownline();
                    break;
                }

                case "info_downline": {
                    intent.setClass(this.context, activities_info_downline.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "cek_update" : {
                    checkAppVersion();
                    break;
                }

                case "pengaturan" : {
                    intent.setClass(this.context, activities_pengaturan.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "keluar" : {
                    logout();
                    break;
                }

                case "kembali" : {
                    activities_home.adsVisible = false;
                    activities_home.showMenu(activities_home.menuItems);
                    break;
                }

                case "profil" : {
                    intent.setClass(this.context, activities_profil.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "umroh_info" : {
                    sendDeviceInfo();
                    break;
                }

                case "mlm_daftar_downline" : {
                    openDaftarDownline();
                    break;
                }

                case "mlm_cek_downline" : {
                    requestDownlineInfo();
                    break;
                }

                case "mlm_info_paket" : {
                    requestPackageInfo();
                    break;
                }

                // This entry reuses the request for "mlm_cek_downline". requestDownlineInfo then
                // sends its reply to showDataList because this systemMenu value differs.
                case "mlm_cek_downline_solusi212" : {
                    requestDownlineInfo();
                    break;
                }

                case "mlm_sponsor_upline" : {
                    requestSponsorUpline();
                    break;
                }

                case "mlm_cek_komisi" : {
                    showInfoList("20002");
                    break;
                }

                case "mlm_ganti_password" : {
                    showChangePasswordDialog();
                    break;
                }

                case "mlm_saldo_eregister" : {
                    showInfoList("20008");
                    break;
                }

                case "mlm_history_transfer_bonus" : {
                    showTableData();
                    break;
                }

                // Stage one of the bank update. The blank bank, number and name only fill the
                // four-value order that sendBankUpdate requires.
                case "mlm_update_rekening" : {
                    sendBankUpdate("1", "", "", "");
                    break;
                }

                case "mlm_member_sponsor" : {
                    showHistoryList();
                    break;
                }

                case "mlm_transfer_ewallet" : {
                    showEwalletTransferDialog();
                    break;
                }

                case "mlm_upgrade" : {
                    // Stage one of the upgrade. confirm "1" asks for the choices, and the empty
                    // type is only a filler for the three-value array.
                    sendUpgradeRequest(new String[]{"20005", "1", ""});
                    break;
                }

                case "mlm_jobs" : {
                    // This is a fixed address opened with ACTION_VIEW, so the server is not
                    // consulted for this tile.
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.jobs.com/"));
                    this.context.startActivity(it);
                    break;
                }

                case "rekap_trx_rmw" : {
                    requestRecap();
                    break;
                }

                case "cek_trx_rmw" : {
                    intent.setClass(this.context, activities_mutasi.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "bantuan_rmw" : {
                    openHelpersPage();
                    break;
                }

                // Three systemMenu values open activities_transfer_saldo_rmw; the screen can tell
                // them apart only through the "systemMenu" extra.
                case "transfer_bebas_rmw" : {
                    intent.setClass(this.context, activities_transfer_saldo_rmw.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "transfer_saldo_rmw" : {
                    intent.setClass(this.context, activities_transfer_saldo_rmw.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "tarik_saldo_rmw" : {
                    intent.setClass(this.context, activities_transfer_saldo_rmw.class);
                    this.context.startActivity(intent);
                    break;
                }

                case "berita_rmwxxx" : {
                    openBeritaPage();
                    break;
                }

                case "donasi_trx_rmw" : {
                    showBonusSummary();
                    break;
                }

                case "infaq_rmw" : {
                    openInfaqPage();
                    break;
                }

                case "profil_rmw" : {
                    requestMitraProfile();
                    break;
                }

                case "komisi_rmw" : {
                    requestMitraRebate();
                    break;
                }

                case "mitra_rmw" : {
                    activities_home.adsVisible = true;
                    activities_home.showMenu(activities_home.mitraMenu);
                    break;
                }

                // Any systemMenu value not matched above lands here and shows a fixed notice,
                // aligned "left" rather than "center" like the other messages.
                default: {
                    activities_home.homeMessageDialog.show(
                            "message_alert",
                            activities_home.toolbarTitle.getText().toString(),
                            "Masih Dalam proses pengembangan mohon tunggu Info selanjutnya",
                            "",
                            "OK",
                            "left",
                            activities_home.dialogColors[0],
                            activities_home.dialogColors[1]);
                    activities_home.homeMessageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.homeMessageDialog.dialog.dismiss();
                        }
                    });
                    break;
                }
            }

            // The transition runs after every case, including those that only open a dialog, swap
            // the menu or start a request.
            activities_home.activity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }catch (JSONException je){
            je.printStackTrace();
        }

    }
}
