/*
 * Shows a flight booking summary parsed from the JSON string in the "Data" intent extra, styled
 * with the color and background extras, and lets the user pay now or return home to pay later.
 * onCreate runs initGlobals, which finds the views and then reads the extras, then applyTheme,
 * which parses those colors, then setupListeners, which also fills the screen through
 * bindBookingData. Paying goes through a confirmation dialog to confirmBooking, which posts stored
 * credentials plus the pnrId and bookingCode captured during binding. This activity receives the
 * reply itself; on status "1" it updates the balance views on activities_home and shows an issued
 * dialog. Either button of that dialog ends the whole booking chain through the static instance
 * fields of the step activities.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.LoadingDialog;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the pay button and as both Volley callbacks for the request
 * sent in confirmBooking; the raw Response.Listener is why onResponse takes an Object.
 */
public class activities_pesawat_step_5 extends MasterActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener {
    private LinearLayout backgroundLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout stepLayout;
    private TextView bookingCodeText;
    private TextView statusText;
    private TextView dateText;
    public String colorDefault;
    public String colorPressed;
    public String color3D;
    public String colorText;
    private LoadingDialog progressDialog;
    private TextView contactNameText;
    private TextView contactEmailText;
    private TextView contactPhoneText;
    private TextView passengerCountText;
    private LinearLayout flightListLayout;
    private TextView totalText;
    private Button payButton;
    private Button payLaterButton;
    private RequestSender requestSender;
    public String backgroundUrl;
    public String backgroundType;
    /**
     * Raw booking JSON from the intent; parsed only in bindBookingData.
     */
    public String data;
    public DrawableFactory drawableFactory;
    /**
     * Both slots are filled in readIntentExtras with drawables built from the same colors and no
     * target view.
     */
    public Drawable[] backgroundDrawables = new Drawable[2];
    private MessageDialog alertDialogHelper;
    private MemoryCache imageCache;
    /**
     * Set together with bookingCode in bindBookingData; if parsing throws before reaching them
     * they stay null, and JSONObject.put with a null value leaves that key out of the confirmation
     * request.
     */
    public String pnrId;
    public String bookingCode;
    private PreferenceStore preferences;
    public String colorTextHint;
    public Typeface typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_5);

        // Order matters: initGlobals finds the views and reads the color extras that applyTheme
        // parses, and setupListeners binds data into views that must already be found.
        initGlobals();
        applyTheme();
        setupListeners();
    }

    /**
     * Rebuilds the flight list with one inflated row per flight object, showing its FlightNumber
     * and an "Origin - Destination" route. Each object must contain every key read here or a
     * JSONException ends the loop early.
     */
    private void addFlightRows(JSONArray flights) throws JSONException {
        // Clears earlier rows so a repeated call does not duplicate them.
        flightListLayout.removeAllViews();

        for (int i = 0; i < flights.length(); i++) {
            JSONObject flight = flights.getJSONObject(i);

            // The first segment's departure replaces the date that bindBookingData just took from
            // preferences; with an empty array that preference date stays.
            if (i == 0) {
                dateText.setText(flight.getString("DepartDate") + " " + flight.getString("DepartTime"));
            }

            // Inflating with a null parent ignores the row root's layout params, and addView then
            // applies the LinearLayout defaults.
            View flightRow = getLayoutInflater().inflate(R.layout.rows_pesawat_step_5_2, null);
            TextView flightNumberText = (TextView) flightRow.findViewById(R.id.tvFlightNumber);
            TextView routeText = (TextView) flightRow.findViewById(R.id.tvDestination);

            flightNumberText.setText(flight.getString("FlightNumber"));
            routeText.setText(flight.getString("Origin") + " - " + flight.getString("Destination"));

            flightListLayout.addView(flightRow);
        }
    }

    /**
     * Creates the helpers, looks up every view and sets up the toolbar, then reads the intent
     * extras last so that applyTheme, which runs next, finds both the views and the colors in
     * place.
     */
    private void initGlobals() {
        // Later read for "pesawat_tanggal", "username", "password" and "markup_fee".
        this.preferences = new PreferenceStore(this.getApplicationContext(), "menu");
        this.requestSender = new RequestSender(this.getApplicationContext());
        this.drawableFactory = new DrawableFactory();
        this.imageCache = new MemoryCache();
        this.progressDialog = new LoadingDialog(this);
        this.alertDialogHelper = new MessageDialog(this);
        this.typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        this.backgroundLayout = (LinearLayout) findViewById(R.id.background);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        this.stepLayout = (LinearLayout) findViewById(R.id.linearStep);
        this.bookingCodeText = (TextView) findViewById(R.id.tvKodeBooking);
        this.statusText = (TextView) findViewById(R.id.tvStatus);
        this.dateText = (TextView) findViewById(R.id.tvTanggal);
        this.contactNameText = (TextView) findViewById(R.id.tvContactName);
        this.contactEmailText = (TextView) findViewById(R.id.tvContactEmail);
        this.contactPhoneText = (TextView) findViewById(R.id.tvContactPhone);
        this.passengerCountText = (TextView) findViewById(R.id.tvPenumpang);
        this.flightListLayout = (LinearLayout) findViewById(R.id.linearPesawat);
        this.totalText = (TextView) findViewById(R.id.tvTotal);
        this.payButton = (Button) findViewById(R.id.btnBayar);
        this.payLaterButton = (Button) findViewById(R.id.btnBayarNanti);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The built-in title is hidden so that only the custom toolbarTitle view shows text.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Start and end insets both use the start-with-navigation inset, keeping the title area
        // symmetric around the back arrow.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText("Booking");

        readIntentExtras();
    }

    /**
     * Copies the theme and data extras into fields. ColorDefault, Color3D, BackgroundUrl,
     * BackgroundType and Data must be present, since they are later parsed or compared without
     * null checks.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        this.colorDefault = intent.getStringExtra("ColorDefault");
        this.colorPressed = intent.getStringExtra("ColorPressed");
        this.color3D = intent.getStringExtra("Color3D");
        this.colorTextHint = intent.getStringExtra("ColorTextHint");
        this.colorText = intent.getStringExtra("ColorText");
        this.backgroundUrl = intent.getStringExtra("BackgroundUrl");
        this.backgroundType = intent.getStringExtra("BackgroundType");
        this.data = intent.getStringExtra("Data");

        // Both drawables use a 30 radius argument and the same three colors as the buttons styled
        // in applyTheme.
        this.backgroundDrawables[0] = this.drawableFactory.createButtonStyle(null, 30, this.color3D, this.colorPressed, this.colorDefault);
        this.backgroundDrawables[1] = this.drawableFactory.createButtonStyle(null, 30, this.color3D, this.colorPressed, this.colorDefault);
    }

    private void applyTheme() {
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(this.color3D));
        }

        // View.setBackground was added in API 16; older releases use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Each button gets its own drawable, built with that button passed in.
            payButton.setBackground(this.drawableFactory.createButtonStyle(this.payButton, 30, this.color3D, this.colorPressed, this.colorDefault));
            payLaterButton.setBackground(this.drawableFactory.createButtonStyle(this.payLaterButton, 30, this.color3D, this.colorPressed, this.colorDefault));
        } else {
            payButton.setBackgroundDrawable(this.drawableFactory.createButtonStyle(this.payButton, 30, this.color3D, this.colorPressed, this.colorDefault));
            payLaterButton.setBackgroundDrawable(this.drawableFactory.createButtonStyle(this.payLaterButton, 30, this.color3D, this.colorPressed, this.colorDefault));
        }

        toolbar.setBackgroundColor(Color.parseColor(this.colorDefault));
        stepLayout.setBackgroundColor(Color.parseColor(this.colorDefault));

        // A BackgroundUrl of "-" means no background image, so the layout keeps its default.
        if (!backgroundUrl.equals("-")) {
            if (this.imageCache.getBitmap(this.backgroundUrl) == null) {
                // Volley's ImageLoader can call onResponse at once with a null bitmap while the
                // image is still loading and again later with the real one; the null check waits
                // for the second call.
                RequestManager.getInstance(this).getImageLoader().get(this.backgroundUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            // Stored in the cache first because applyBackground reads the bitmap
                            // from imageCache, not from the response.
                            imageCache.putBitmap(backgroundUrl, response.getBitmap());
                            applyBackground();
                        }
                    }
                });
            } else {
                applyBackground();
            }
        }
    }

    /**
     * Reads the bitmap from imageCache, so it must only run after the bitmap has been stored
     * there. Any type other than "pattern" is shown as a single cropped image, and "pattern" is
     * tiled.
     */
    private void applyBackground() {
        BitmapDrawable drawable;

        if (!this.backgroundType.equals("pattern")) {
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            // Cropped to the screen, or to the image itself where it is smaller
            Bitmap source = this.imageCache.getBitmap(this.backgroundUrl);
            // The crop starts at the top-left corner and is not scaled: a 1080x1920 screen with a
            // 1200x800 image gives a 1080x800 bitmap.
            Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, Math.min(width, source.getWidth()), Math.min(height, source.getHeight()));

            drawable = new BitmapDrawable(getResources(), scaledBitmap);
        } else {
            drawable = new BitmapDrawable(getResources(), this.imageCache.getBitmap(this.backgroundUrl));
            // The full bitmap repeats on both axes to fill the layout.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // Below API 16 no background image is applied at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundLayout.setBackground(drawable);
        }
    }

    /**
     * The pay button goes through this activity's onClick. Pay later opens activities_home and
     * finishes this screen.
     */
    private void setupListeners() {
        this.payButton.setOnClickListener(this);
        this.payLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activities_pesawat_step_5.this, activities_home.class);

                // CLEAR_TASK combined with NEW_TASK empties the current task, so home becomes its
                // only activity and back cannot return to the booking steps.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        // Data is bound here, after initGlobals has found every view.
        this.bindBookingData();
    }

    /**
     * Fills the summary from the booking JSON. One catch covers the whole block, so the first
     * missing key or bad value stops binding, and the views after that point keep their layout
     * defaults.
     */
    private void bindBookingData() {
        try {
            JSONObject dataObject = new JSONObject(this.data);

            JSONObject contactObject = dataObject.getJSONObject("Contact");
            JSONArray passengerArray = dataObject.getJSONArray("Passengers");
            JSONArray paymentArray = dataObject.getJSONArray("Payments");
            JSONArray flightArray = dataObject.getJSONArray("FlightDetails");

            this.pnrId = dataObject.getString("pnrid");
            this.bookingCode = dataObject.getString("BookingCode");
            this.bookingCodeText.setText(dataObject.getString("BookingCode"));
            this.statusText.setText(dataObject.getString("Status"));
            // Temporary value; addFlightRows overwrites it with the first flight's departure when
            // there is at least one flight.
            this.dateText.setText(this.preferences.getString("pesawat_tanggal"));
            // Formatted as "Title. FirstName LastName".
            this.contactNameText.setText(contactObject.getString("Title") + ". " + contactObject.getString("FirstName") + " " + contactObject.getString("LastName"));
            this.contactEmailText.setText(contactObject.getString("Email"));
            this.contactPhoneText.setText(contactObject.getString("MobilePhone"));
            // The count is the array length, so three passenger objects show "3 Penumpang".
            this.passengerCountText.setText(passengerArray.length() + " Penumpang");

            this.addFlightRows(flightArray);

            // Only entries whose Code is "TOTAL" set the total; with several the last one wins,
            // and with none the total text is left as it is.
            for (int i = 0; i < paymentArray.length(); i++) {
                JSONObject paymentObject = paymentArray.getJSONObject(i);
                if (paymentObject.getString("Code").equals("TOTAL")) {
                    NumberFormat currencyFormat = NumberFormat.getNumberInstance();

                    // The Amount string becomes a double formatted with the default locale's
                    // grouping: "1500000" shows "Rp. 1,500,000" under an English locale and "Rp.
                    // 1.500.000" under an Indonesian one.
                    this.totalText.setText("Rp. " + currencyFormat.format(Double.valueOf(paymentObject.getString("Amount"))));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the "Iya" button continues to confirmBooking; "Batal" just closes the dialog.
     */
    private void showConfirmDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setTitle("Konfirmasi");
        builder.setMessage("Lanjutkan pembayaran ?");
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmBooking();
            }
        });
        builder.create().show();
    }

    /**
     * The progress dialog shown first is dismissed by whichever Volley callback answers.
     */
    private void confirmBooking() {
        this.progressDialog.show("Silahkan tunggu");

        JSONObject params = new JSONObject();

        try {
            params.put("id", "270002");
            params.put("confirm", "3");
            params.put("username", this.preferences.getString("username"));
            params.put("password", this.preferences.getString("password"));
            params.put("pnrid",this.pnrId);
            params.put("bookingcode", this.bookingCode);
            params.put("markup_fee", this.preferences.getString("markup_fee"));

            // Passing this twice routes success to onResponse and failure to onErrorResponse.
            ApiRequest.create(this, activities_home.serverUrl).send(params, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes every activity of the booking chain through their static instance fields, then this
     * screen. The step 1 instance is used without a null check, so it must be set.
     */
    private void finishFlow() {
        activities_pesawat_step_1.instance.finish();
        // Opened from the ticket history, steps 2-4 may never have been created (or be destroyed already).
        if (activities_pesawat_step_2.instance != null) activities_pesawat_step_2.instance.finish();
        if (activities_pesawat_step_3.instance != null) activities_pesawat_step_3.instance.finish();
        if (activities_pesawat_step_4.instance != null) activities_pesawat_step_4.instance.finish();
        this.finish();
    }

    /**
     * Any network or Volley failure ends the wait and shows one generic alert, titled with the
     * toolbar title.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.progressDialog.dismiss();
        this.alertDialogHelper.show("message_alert", this.toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
    }

    @Override
    public void onResponse(Object response) {
        // Dismissed before parsing so that it also closes when the reply is not valid JSON.
        this.progressDialog.dismiss();

        try {
            JSONObject dataObject = new JSONObject(response.toString());
            String message;

            // Status "0" shows an error message, status "1" marks the booking as issued, and any
            // other status only closes the progress dialog.
            switch (dataObject.getString("status")) {
                case "0":
                    // isNull is true for both a missing and a JSON-null "info", so "msg" is used
                    // only then.
                    if (dataObject.isNull("info")) {
                        message = dataObject.getString("msg");
                    } else {
                        message = dataObject.getString("info");
                    }

                    this.alertDialogHelper.show("message_alert", this.toolbarTitle.getText().toString(), message, "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
                    this.alertDialogHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogHelper.dialog.dismiss();
                        }
                    });
                    break;

                case "1":
                    // A returned balance is saved to the home session store and shown on both home
                    // balance views, formatted like the total.
                    if (!dataObject.isNull("saldo")) {
                        activities_home.sessionStore.putString("saldo", dataObject.getString("saldo"));
                        activities_home.balanceText.setText("Rp. " + activities_home.currencyFormat.format(Double.valueOf(dataObject.getString("saldo"))));
                        activities_home.drawerBalanceText.setText("Rp. " + activities_home.currencyFormat.format(Double.valueOf(dataObject.getString("saldo"))));
                    }

                    // Each "|" becomes a line break, so "A|B" shows on two lines.
                    message = dataObject.getString("info").replace("|", "\n");

                    // The left button reads "OK" and ends the flow; the positive button reads
                    // "CETAK", prints, and then also ends the flow.
                    this.alertDialogHelper.show("message_success", "Issued", message, "OK", "CETAK", "left", activities_home.dialogColors[0], activities_home.dialogColors[1]);

                    this.alertDialogHelper.leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogHelper.dialog.dismiss();
                            finishFlow();
                        }
                    });

                    // Copied into a final local so that the anonymous listener can capture it.
                    final String finalMessage = message;
                    this.alertDialogHelper.positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialogHelper.dialog.dismiss();

                            // printerHelper is a static field of activities_printer, so it is null
                            // until that screen has been created once; printing also needs a live
                            // connection.
                            if (activities_printer.printerHelper != null && activities_printer.printerHelper.isConnected()) {
                                activities_printer.printerHelper.print(finalMessage);
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);

                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                            // The booking chain is closed whether or not printing happened.
                            finishFlow();
                        }
                    });

                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes only this screen with the home transition, leaving the earlier steps in place.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Only the pay button is routed here, because pay later has its own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBayar:
                this.showConfirmDialog();
                break;

            default:
                break;
        }
    }
}
