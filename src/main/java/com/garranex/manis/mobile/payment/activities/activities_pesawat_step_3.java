/*
 * Shows the booking summary: route, date, flight number, airline image, passenger count, total and
 * one row per price item. Theme colours and the price JSON arrive as intent extras, while route,
 * flight and passenger details are read from the preference store opened under the "menu" name.
 * onCreate runs initViews, which ends by calling initGlobals to fill the views, then applyTheme,
 * then setListeners, which adds the price rows. The continue button opens step 4, passing only the
 * theme extras.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_3 extends MasterActivity implements View.OnClickListener{

    /** Variables -------------------------------------------------------------------------------------*/

    public static activities_pesawat_step_3 instance;

    /**
     * Opened in initViews, and the pesawat_* keys read in initGlobals come from here.
     */
    private PreferenceStore preferenceStore;
    private DrawableFactory buttonHelper;
    private TextView toolbarTitle, originCodeView, originNameView, destinationCodeView, destinationNameView;
    private TextView originTimeView, flightNumberView, passengerView, totalView, detailView;
    private LinearLayout stepLayout, detailLayout;
    private NetworkImageView planeImage;
    private Toolbar toolbar;
    private Button continueButton;
    /**
     * Uses the default locale, so grouping follows the device: 1250000 shows as "1,250,000" on an
     * English locale.
     */
    private NumberFormat numberFormat;
    /**
     * Filled once from the Details array in initGlobals and read by addPriceRows. Each entry needs
     * Amount and Text.
     */
    private List<JSONObject> details = new ArrayList<JSONObject>();
    /**
     * Filled from the intent in initGlobals, then read by applyTheme and openStep4.
     */
    private String colorDefault, colorPressed, color3D, colorTextHint, colorText, backgroundUrl, backgroundType;


    /** Private methods -------------------------------------------------------------------------------*/

    private void initGlobals() {
        // Fills the views, so it must run after the findViewById calls and before applyTheme,
        // which parses the colours read here.
        Intent i = getIntent();
        colorDefault = i.getStringExtra("ColorDefault");
        colorPressed = i.getStringExtra("ColorPressed");
        color3D = i.getStringExtra("Color3D");
        colorTextHint = i.getStringExtra("ColorTextHint");
        colorText = i.getStringExtra("ColorText");
        backgroundType = i.getStringExtra("BackgroundType");
        backgroundUrl = i.getStringExtra("BackgroundUrl");

        try {
            // The catch covers everything below, so a failure stops every later step. Without
            // Details no view here is filled, and without Total only the total stays blank.
            JSONObject rawData = new JSONObject(i.getStringExtra("Data"));
            JSONArray list = rawData.getJSONArray("Details");
            for(int index=0; index<list.length(); index++) {
                details.add(list.getJSONObject(index));
            }

            originCodeView.setText(preferenceStore.getString("pesawat_asal_kode"));
            originNameView.setText(preferenceStore.getString("pesawat_asal_text"));
            destinationCodeView.setText(preferenceStore.getString("pesawat_tujuan_kode"));
            destinationNameView.setText(preferenceStore.getString("pesawat_tujuan_text"));
            originTimeView.setText(preferenceStore.getString("pesawat_tanggal"));
            // The bundled plane icon shows until the image at the URL loads.
            planeImage.setDefaultImageResId(R.mipmap.plane_up);
            planeImage.setImageUrl(preferenceStore.getString("pesawat_image_url"),
                    RequestManager.getInstance(getApplicationContext()).getImageLoader());
            flightNumberView.setText(preferenceStore.getString("pesawat_nomor"));

            // Counts are stored as strings; for example, 2 adults, 1 child and 0 infants give 3. A
            // non-numeric count throws NumberFormatException, which the JSONException catch below
            // does not handle.
            Integer adults = Integer.valueOf(preferenceStore.getString("pesawat_dewasa"));
            Integer children = Integer.valueOf(preferenceStore.getString("pesawat_anak"));
            Integer infants = Integer.valueOf(preferenceStore.getString("pesawat_bayi"));
            Integer total = adults + children + infants;

            passengerView.setText(total + " Penumpang");
            // Total is parsed as a double before formatting, so "1500000" becomes "Total Bayar :
            // Rp. 1,500,000" on an English locale.
            totalView.setText("Total Bayar : Rp. "+numberFormat.format(Double.valueOf(rawData.getString("Total"))));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        instance = this;
        // Created before initGlobals runs at the end of this method, since that method reads from
        // it.
        preferenceStore = new PreferenceStore(getApplicationContext(), "menu");
        buttonHelper = new DrawableFactory();
        numberFormat = NumberFormat.getNumberInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        stepLayout = (LinearLayout) findViewById(R.id.linearStep);
        originCodeView = (TextView) findViewById(R.id.tvOriginCode);
        originNameView = (TextView) findViewById(R.id.tvOriginName);
        destinationCodeView = (TextView) findViewById(R.id.tvDestinationCode);
        destinationNameView = (TextView) findViewById(R.id.tvDestinationName);
        originTimeView = (TextView) findViewById(R.id.tvOriginTime);
        planeImage = (NetworkImageView) findViewById(R.id.ivPlane);
        flightNumberView = (TextView) findViewById(R.id.tvFlightNumber);
        passengerView = (TextView) findViewById(R.id.tvPassenger);
        totalView = (TextView) findViewById(R.id.tvTotal);
        detailView = (TextView) findViewById(R.id.tvDetail);
        detailLayout = (LinearLayout) findViewById(R.id.linearDetail);
        continueButton = (Button) findViewById(R.id.btnLanjut);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both content insets take the inset used next to the navigation icon
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        // This screen keeps the plain title and sets it to a fixed label.
        toolbarTitle.setText("Rincian");

        // Called last, once every view and helper above exists.
        initGlobals();
    }

    private void applyTheme() {
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            stepLayout.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));
        } else {
            stepLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorDefault)));
        }

        originCodeView.setBackgroundColor(Color.parseColor(colorDefault));
        destinationCodeView.setBackgroundColor(Color.parseColor(colorDefault));
        totalView.setBackgroundColor(Color.parseColor(colorDefault));
        detailView.setBackgroundColor(Color.parseColor(colorDefault));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The button background also needs colorPressed and color3D, which come from the
            // intent like colorDefault.
            continueButton.setBackground(buttonHelper.createButtonStyle(continueButton, 30, color3D, colorPressed, colorDefault));
        } else {
            continueButton.setBackgroundDrawable(buttonHelper.createButtonStyle(continueButton, 30, color3D, colorPressed, colorDefault));
        }
    }

    private void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        continueButton.setOnClickListener(this);
        // Price rows are added here, after initGlobals has filled details.
        addPriceRows();
    }

    private void openStep4() {
        // Only the theme values go forward, so step 4 gets no price or flight data through this
        // intent.
        Intent i = new Intent(this, activities_pesawat_step_4.class);
        i.putExtra("ColorDefault", colorDefault);
        i.putExtra("ColorPressed", colorPressed);
        i.putExtra("Color3D", color3D);
        i.putExtra("ColorTextHint", colorTextHint);
        i.putExtra("ColorText", colorText);
        i.putExtra("BackgroundUrl", backgroundUrl);
        i.putExtra("BackgroundType", backgroundType);
        startActivity(i);
    }


    private void addPriceRows() {
        try{
            for (int index=0;index<details.size();index++) {
                JSONObject rawData = details.get(index);
                // Inflated without a parent and attached by addView, giving one row per detail
                // entry in list order.
                View rows = getLayoutInflater().inflate(R.layout.rows_pesawat_step_3, null);
                TextView price = (TextView) rows.findViewById(R.id.tvPrice);
                TextView text = (TextView) rows.findViewById(R.id.tvDescription);

                // Formatted like the total, so Amount "350000" shows as "Rp. 350,000" on an
                // English locale. A bad entry ends the loop, and rows already added stay.
                price.setText("Rp. "+numberFormat.format(Double.valueOf(rawData.getString("Amount"))));
                text.setText(rawData.getString("Text"));
                detailLayout.addView(rows);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }


    /** Android methods -------------------------------------------------------------------------------*/

    @Override
    public void onBackPressed() {
        // finish comes first so the transition set next applies to this screen closing.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_3);
        // initViews also runs initGlobals, so the colours are loaded before applyTheme parses
        // them.
        initViews(); applyTheme(); setListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field only if no newer screen has replaced it.
        if (instance == this) instance = null;
    }

    @Override
    public void onClick(View view) {
        // Only the continue button is registered with this listener, so any other id does nothing.
        switch (view.getId()) {
            case R.id.btnLanjut:
                openStep4();
                break;
        }
    }

}
