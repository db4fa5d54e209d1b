/*
 * Collects booking-contact and passenger details for a flight order, then submits the order and
 * opens the next step when the server accepts it. onCreate runs initGlobals, which reads the theme
 * extras and the passenger counts and builds one row per person, then applyTheme and setListeners.
 * Tapping a row hands its position to PassengerController's form. savePassenger and
 * copyContactToPassenger store each person's JSON in passengerData under the row position as a
 * string and relabel the row. submitOrder treats any row still showing its placeholder label as
 * unfilled, builds the request from passengerData and a saved earlier request, and the Volley
 * callbacks on this class handle the reply.
 */
package com.garranex.manis.mobile.payment.activities;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.dialog.PassengerController;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.LoadingDialog;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own Volley success and error listener, so the submit request in submitOrder
 * reports back to onResponse and onErrorResponse here; the static instance field gives other
 * classes a handle to the live screen.
 */
public class activities_pesawat_step_4 extends MasterActivity implements View.OnClickListener,  Response.ErrorListener, Response.Listener{
    /** Membuat variable instance/GLOBAL */
    public static activities_pesawat_step_4 instance;

    /** Instance-instance */
    private PreferenceStore preferenceStore;
    private RequestSender requestSender;
    private MemoryCache imageCache;
    private PassengerController passengerController;
    private DialogHelper dialogHelper;
    private LoadingDialog loadingDialog;

    /** Membuat variabel data */
    public HashMap<String, JSONObject> passengerData = new HashMap<>();
    /**
     * Counts parsed from preference strings; together they fix how many rows are built and how
     * many rows submitOrder checks.
     */
    private int adultCount, childCount, infantCount;

    /** Membuat variabel komponen */
    private LinearLayout backgroundLayout;
    private LinearLayout passengerLayout;
    private LinearLayout stepLayout;
    private Button nextButton;
    private Button copyButton;
    private TextView toolbarTitle;
    private Toolbar toolbar;
    /**
     * Two separately built but identically styled drawables, passed as the last two arguments of
     * every dialogHelper.show call.
     */
    private Drawable[] buttonBackgrounds = new Drawable[2];

    /** Membuat variable theme */
    public String colorDefault;
    public String colorPressed;
    public String color3D;
    public String colorTextHint;
    public String colorText;
    /**
     * backgroundUrl equal to "-" means no background image is loaded; backgroundType "pattern"
     * makes the image tile, and any other value crops it to the screen.
     */
    public String backgroundUrl;
    public String backgroundType;

    /** Membuat instance theme */
    public DrawableFactory drawableFactory;
    public Typeface typeface;

    private String tag = activities_pesawat_step_4.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: initGlobals loads the colour strings that applyTheme parses and finds
        // the views that both applyTheme and setListeners use.
        setContentView(R.layout.activities_pesawat_step_4);
        initGlobals();
        applyTheme();
        setListeners();
    }

    @Override
    public void onBackPressed() {
        // Both the toolbar arrow and the system back key end here, so both play the same exit
        // animation.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static handle only if it still points to this activity, so a newer instance
        // that has already replaced it is left in place.
        if (instance == this) instance = null;
    }

    /** Membuat function menambah baris penumpang, tag berformat "posisi#nama" */
    private void addPassengerRow(Integer position, String name) {
        // Each row is inflated without a parent and then appended, so the child index in
        // passengerLayout equals the row position that submitOrder and savePassenger use.
        View passengerRow = this.getLayoutInflater().inflate(R.layout.rows_pesawat_step_4, null);
        LinearLayout lPassenger = (LinearLayout) passengerRow.findViewById(R.id.lPassenger);
        TextView tvNumber = (TextView) passengerRow.findViewById(R.id.tvNumber);
        TextView tvName = (TextView) passengerRow.findViewById(R.id.tvName);
        ImageView ivStatus = (ImageView) passengerRow.findViewById(R.id.ivStatus);

        // The tag packs the position and label, for example "2#Penumpang Dewasa"; selectPassenger
        // splits it back apart. The visible number is one-based, so that row shows "3".
        lPassenger.setTag(position + "#" + name);
        tvNumber.setText(String.valueOf(position + 1));
        tvName.setText(name);
        lPassenger.setOnClickListener(this);

        passengerLayout.addView(passengerRow);
    }

    /** Membuat function untuk memilih penumpang */
    private void selectPassenger(String passengerTag) {
        // Splits on '#' and uses only the first two pieces, the zero-based position and the row
        // label.
        String[] splittedInfo = passengerTag.split("\\#");
        passengerController.showPassengerForm(Integer.valueOf(splittedInfo[0]), splittedInfo[1]);
    }

    /** Membuat function menginisial variable global */
    private void initGlobals() {
        // Set first, so the static handle is already available while the rest of the setup runs.
        instance = this;
        // The "menu" preference store supplies the passenger counts, login credentials, markup fee
        // and the saved step-2 request used later.
        preferenceStore = new PreferenceStore(this.getApplicationContext(), "menu");
        requestSender = new RequestSender(getApplicationContext());
        drawableFactory = new DrawableFactory();
        typeface = Typeface.createFromAsset(this.getAssets(), "calibri.otf");
        imageCache = new MemoryCache();
        passengerController = new PassengerController(this);
        dialogHelper = new DialogHelper(this);
        loadingDialog = new LoadingDialog(this);

        backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) this.findViewById(R.id.toolbarTitle);
        stepLayout = (LinearLayout) this.findViewById(R.id.linearStep);
        passengerLayout = (LinearLayout) this.findViewById(R.id.linearPassenger);
        nextButton = (Button) this.findViewById(R.id.btnLanjut);
        copyButton = (Button) this.findViewById(R.id.btnCopy);

        /** Mengisi icon, warna dan judul toolbar */
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The built-in title is hidden by making it transparent; the separate toolbarTitle
        // TextView shows the text, and the matching insets keep it aligned.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText("Penumpang");

        loadIntentExtras();
        buildPassengerRows();
    }

    /** Membuat function mengambil data intent dan jumlah penumpang */
    private void loadIntentExtras() {
        Intent myIntent = getIntent();
        colorDefault = myIntent.getStringExtra("ColorDefault");
        colorPressed = myIntent.getStringExtra("ColorPressed");
        color3D = myIntent.getStringExtra("Color3D");
        colorTextHint = myIntent.getStringExtra("ColorTextHint");
        colorText = myIntent.getStringExtra("ColorText");
        backgroundUrl = myIntent.getStringExtra("BackgroundUrl");
        backgroundType = myIntent.getStringExtra("BackgroundType");

        // Integer.valueOf throws NumberFormatException when a stored count is not a plain integer,
        // which would stop setup here.
        adultCount = Integer.valueOf(preferenceStore.getString("pesawat_dewasa"));
        childCount = Integer.valueOf(preferenceStore.getString("pesawat_anak"));
        infantCount = Integer.valueOf(preferenceStore.getString("pesawat_bayi"));

        // These drawables get no target view, unlike the button backgrounds in applyTheme; they
        // are only handed to the dialog helper.
        buttonBackgrounds[0] = drawableFactory.createButtonStyle(null, 30, color3D, colorPressed, colorDefault);
        buttonBackgrounds[1] = drawableFactory.createButtonStyle(null, 30, color3D, colorPressed, colorDefault);
    }

    /** Membuat function form jumlah penumpang*/
    private void buildPassengerRows() {
        // Row 0 is always the booking contact, followed by adults, children and infants. With 2
        // adults, 1 child and 0 infants the rows are 0 contact, 1 and 2 adult, 3 child, so there
        // are four rows, one more than the passenger total.
        Integer position = 0;
        addPassengerRow(position, "Kontak Pemesan");

        for (int i = 0; i < adultCount; i++) {
            position = position + 1;
            addPassengerRow(position, "Penumpang Dewasa");
        }

        for (int i = 0; i < childCount; i++) {
            position = position + 1;
            addPassengerRow(position, "Penumpang Anak");
        }

        for (int i = 0; i < infantCount; i++) {
            position = position + 1;
            addPassengerRow(position, "Penumpang Bayi");
        }
    }

    /** Membuat function mengisi tema */
    private void applyTheme() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // colour extras must be valid colour strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.parseColor(color3D));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            nextButton.setBackground(drawableFactory.createButtonStyle(nextButton, 30, color3D, colorPressed, colorDefault));
            copyButton.setBackground(drawableFactory.createButtonStyle(copyButton, 30, color3D, colorPressed, colorDefault));
        } else {
            nextButton.setBackgroundDrawable(drawableFactory.createButtonStyle(nextButton, 30, color3D, colorPressed, colorDefault));
            copyButton.setBackgroundDrawable(drawableFactory.createButtonStyle(copyButton, 30, color3D, colorPressed, colorDefault));
        }

        /** Mengisi warna toolbar dan step */
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        stepLayout.setBackgroundColor(Color.parseColor(colorDefault));

        if (!backgroundUrl.equals("-")) {
            // A cached bitmap is used at once. Otherwise Volley loads the image; its listener can
            // fire with a null bitmap before the image arrives, so only a non-null bitmap is
            // cached and applied.
            if (imageCache.getBitmap(backgroundUrl) == null) {
                RequestManager.getInstance(this).getImageLoader().get(backgroundUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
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

    /** Membuat function mengisi warna background */
    private void applyBackground() {
        BitmapDrawable background;

        // Non-pattern images are cropped from the top-left corner to the screen size, never larger
        // than the image itself. With a 1080x1920 screen and a 1200x1000 image, the crop is
        // 1080x1000.
        if (!backgroundType.equals("pattern")) {
            /** Memotong gambar sesuai ukuran layar, atau sebatas ukuran gambar bila lebih kecil */
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            Bitmap originBitmap = imageCache.getBitmap(backgroundUrl);
            Bitmap newPatternBitmap = Bitmap.createBitmap(originBitmap, 0, 0, Math.min(width, originBitmap.getWidth()), Math.min(height, originBitmap.getHeight()));
            background = new BitmapDrawable(getResources(), newPatternBitmap);
        } else {
            background = new BitmapDrawable(getResources(), imageCache.getBitmap(backgroundUrl));
            // Pattern images are drawn unscaled and repeated in both directions to fill the
            // layout.
            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // On versions older than API 16 no background is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundLayout.setBackground(background);
        }
    }

    /** Membuat function untuk listener komponen */
    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nextButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
    }

    /** Membuat function melakukan submit order */
    private void submitOrder() {
        // The total excludes the contact row, so the loop bound uses <= to check total + 1 rows,
        // indexes 0 through total.
        Integer totalPassengers = adultCount + childCount + infantCount;
        Integer i;
        Integer filledCount = 0;

        for (i = 0; i <= totalPassengers; i++) {
            /** Memeriksa tiap-tiap baris penumpang */
            View passengerRow = passengerLayout.getChildAt(i);
            TextView tvName = (TextView) passengerRow.findViewById(R.id.tvName);

            // A row still showing one of the four placeholder labels has not been filled. The
            // first one found shows a single toast and stops the scan, so filledCount stays short.
            if (tvName.getText().toString().equals("Kontak Pemesan")
                    || tvName.getText().toString().equals("Penumpang Dewasa")
                    || tvName.getText().toString().equals("Penumpang Anak")
                    || tvName.getText().toString().equals("Penumpang Bayi")) {
                Toast alert = Toast.makeText(getApplicationContext(), "Silahkan isi semua data", Toast.LENGTH_SHORT);
                alert.setGravity(Gravity.CENTER, 0, 0);
                alert.show();
                break;
            }

            filledCount += 1;
        }

        /** Jika semua baris sudah terisi */
        if (filledCount == totalPassengers + 1) {
            try {
                // The saved step-2 request holds each flight field as one '#'-joined string, one
                // piece per segment. The segment count comes from the airline pieces, so "GA#JT"
                // gives two segment objects with Seq 0 and 1.
                JSONObject savedObject = new JSONObject(preferenceStore.getString("pesawat_step_2_request"));
                JSONArray segmentsSection = new JSONArray();
                JSONArray contactsSection = new JSONArray();
                JSONArray passengersSection = new JSONArray();

                /** Membuat blocks segmen */
                String[] segmentAirlines = savedObject.getString("airline").split("\\#");
                String[] segmentFlightIds = savedObject.getString("flightid").split("\\#");
                String[] segmentFlightNumbers = savedObject.getString("flightnumber").split("\\#");
                String[] segmentClassIds = savedObject.getString("classid").split("\\#");
                String[] segmentClassCodes = savedObject.getString("classcode").split("\\#");
                String[] segmentOrigins = savedObject.getString("origin").split("\\#");
                String[] segmentDestinations = savedObject.getString("destination").split("\\#");
                String[] segmentDepartDates = savedObject.getString("depart_date").split("\\#");
                String[] segmentDepartTimes = savedObject.getString("depart_time").split("\\#");
                String[] segmentArriveDates = savedObject.getString("arrive_date").split("\\#");
                String[] segmentArriveTimes = savedObject.getString("arrive_time").split("\\#");

                for (i = 0; i < segmentAirlines.length; i++) {
                    JSONObject segmentObject = new JSONObject();

                    segmentObject.put("airline", segmentAirlines[i]);
                    segmentObject.put("flightid", segmentFlightIds[i]);
                    segmentObject.put("flightnumber", segmentFlightNumbers[i]);
                    segmentObject.put("classid", segmentClassIds[i]);
                    segmentObject.put("class", segmentClassCodes[i]);
                    segmentObject.put("origin", segmentOrigins[i]);
                    segmentObject.put("destination", segmentDestinations[i]);
                    segmentObject.put("departdate", segmentDepartDates[i]);
                    segmentObject.put("departtime", segmentDepartTimes[i]);
                    segmentObject.put("arrivedate", segmentArriveDates[i]);
                    segmentObject.put("arrivetime", segmentArriveTimes[i]);
                    segmentObject.put("Num", "0");
                    segmentObject.put("Seq", i);

                    segmentsSection.put(segmentObject);
                }

                /** Membuat blocks contact */
                contactsSection.put(passengerData.get("0"));

                /** Membuat blocks passenger */
                for (i = 1; i < passengerData.size(); i++) {
                    passengersSection.put(passengerData.get(String.valueOf(i)));
                }

                // The loading dialog is shown before the request and dismissed in both onResponse
                // and onErrorResponse.
                loadingDialog.show("Silahkan tunggu...");

                /** Membuat APIRequest root body */
                JSONObject rootData = new JSONObject();
                rootData.put("id", "270002");
                rootData.put("confirm", "2");
                rootData.put("username", preferenceStore.getString("username"));
                rootData.put("password", preferenceStore.getString("password"));
                rootData.put("dewasa", preferenceStore.getString("pesawat_dewasa"));
                rootData.put("anak", preferenceStore.getString("pesawat_anak"));
                rootData.put("bayi", preferenceStore.getString("pesawat_bayi"));
                rootData.put("segments", segmentsSection);
                rootData.put("contacts", contactsSection);
                rootData.put("passengers", passengersSection);
                rootData.put("markup_fee", preferenceStore.getString("markup_fee"));

                // The same activity is passed as success and error listener, so exactly one of the
                // two callbacks below handles the result.
                ApiRequest.create(this, activities_home.serverUrl).send(rootData, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Membuat function copy data kontak pemesan */
    private void copyContactToPassenger() {
        // Runs only after the contact has been saved. It copies the contact into row 1, the first
        // row after the contact, using the same label format as savePassenger.
        if (passengerData.get("0") != null) {
            try {
                JSONObject contactObject = passengerData.get("0");
                View passengerRow = passengerLayout.getChildAt(1);
                TextView tvName = (TextView) passengerRow.findViewById(R.id.tvName);
                ImageView ivStatus = (ImageView) passengerRow.findViewById(R.id.ivStatus);
                tvName.setText(contactObject.getString("title") + ". " + contactObject.getString("firstname") + " " + contactObject.getString("lastname"));
                ivStatus.setImageResource(getResources().getIdentifier("message_success", "drawable", getPackageName()));

                // The same JSONObject is stored under both "0" and "1", so the contact block and
                // the first passenger block send the same data.
                passengerData.put("1", contactObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network or Volley failure closes the loading dialog and shows one generic connection
        // message under the toolbar title.
        loadingDialog.dismiss();
        dialogHelper.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", buttonBackgrounds[0], buttonBackgrounds[1]);
    }

    @Override
    public void onResponse(Object response) {
        loadingDialog.dismiss();

        try {
            // Status "0" shows the server's message and status "1" moves to step 5; any other
            // status maps to -1, which no case handles, so nothing further happens.
            JSONObject Obj = new JSONObject(response.toString());
            int condition = 0;

            switch (Obj.getString("status")) {
                case "0":
                    condition = 0;
                    break;
                case "1":
                    condition = 1;
                    break;
                default:
                    condition = -1;
            }

            switch (condition) {
                case 0:
                    // A non-null "info" field is shown in preference to "msg".
                    if (!Obj.isNull("info")) {
                        dialogHelper.show("message_alert", toolbarTitle.getText().toString(), Obj.getString("info"), "", "OK", "center", buttonBackgrounds[0], buttonBackgrounds[1]);
                    } else {
                        dialogHelper.show("message_alert", toolbarTitle.getText().toString(), Obj.getString("msg"), "", "OK", "center", buttonBackgrounds[0], buttonBackgrounds[1]);
                    }
                    break;
                case 1:
                    // The theme extras are passed on unchanged so step 5 can style itself the same
                    // way, along with the whole raw response string as "Data".
                    Intent myIntent = new Intent(this, activities_pesawat_step_5.class);
                    myIntent.putExtra("ColorDefault", colorDefault);
                    myIntent.putExtra("ColorPressed", colorPressed);
                    myIntent.putExtra("Color3D", color3D);
                    myIntent.putExtra("ColorTextHint", colorTextHint);
                    myIntent.putExtra("ColorText", colorText);
                    myIntent.putExtra("BackgroundUrl", backgroundUrl);
                    myIntent.putExtra("BackgroundType", backgroundType);
                    myIntent.putExtra("Data", response.toString());
                    startActivity(myIntent);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Membuat function menyimpan data penumpang */
    public void savePassenger(String... values) {
        // Expected arguments in order: row position, title, id number, first name, last name,
        // birth date, mobile phone, email and passenger type. The local JSONObject shadows the map
        // field, which is reached as this.passengerData.
        Integer position = Integer.valueOf(values[0]);
        JSONObject passengerData = new JSONObject();

        try {
            // "type" is always "1"; the caller's type value goes into "type_".
            passengerData.put("type", "1");
            passengerData.put("title", values[1]);
            passengerData.put("idnumber", values[2]);
            passengerData.put("firstname", values[3]);
            passengerData.put("lastname", values[4]);
            passengerData.put("birthdate", values[5]);
            passengerData.put("mobilephone", values[6]);
            passengerData.put("email", values[7]);
            passengerData.put("type_", values[8].toString());
            // Keyed by the position string exactly as passed, so saving the same row again
            // replaces its earlier entry.
            this.passengerData.put(values[0], passengerData);

            // Replacing the placeholder label is what makes submitOrder count this row as filled.
            TextView tvName = (TextView) passengerLayout.getChildAt(position).findViewById(R.id.tvName);
            ImageView ivStatus = (ImageView) passengerLayout.getChildAt(position).findViewById(R.id.ivStatus);
            tvName.setText(values[1] + ". " + values[3] + " " + values[4]);
            ivStatus.setImageResource(getResources().getIdentifier("message_success", "drawable", getPackageName()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // All passenger rows share the lPassenger id, so the tag set in addPassengerRow tells
        // which row was tapped.
        switch (v.getId()) {
            case R.id.btnLanjut:
                submitOrder();
                break;
            case R.id.btnCopy:
                copyContactToPassenger();
                break;
            case R.id.lPassenger:
                selectPassenger(v.getTag().toString());
                break;
        }
    }
}
