/*
 * Runs the first step of a flight search: the user picks origin and destination airports, a date,
 * passenger counts and, in some builds, a mark-up fee, then submits. Every button funnels into
 * onClick, which either adjusts the adult, child and infant counters (kept as text in their
 * TextViews) or opens a picker. Airport choices come back through onActivityResult and are kept on
 * each button, with the code as its tag and the name as its text. submitSearch validates these
 * widget values, saves them in the "menu" preference store and posts a JSON request. Its reply
 * reaches onResponse, which either shows the server's message or opens the second step with the
 * raw reply. A separate history request opens the ticket history screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.LoadingDialog;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the Volley success and error listener for the search
 * request, so the search reply and its failures arrive in onResponse and onErrorResponse below;
 * the history request uses its own anonymous listeners instead.
 */
public class activities_pesawat_step_1 extends MasterActivity implements View.OnClickListener,Response.ErrorListener,Response.Listener{
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background;
    private LinearLayout stepLayout;

    private TextView adultCountText;
    private TextView childCountText;
    private TextView infantCountText;

    private Button originButton;
    private Button destinationButton;
    private Button dateButton;
    private Button planeButton;
    private Button feeButton;

    private MemoryCache imageCache;

    private ImageView arrowUp;
    private ImageView arrowDown;
    private ImageView dateIcon;
    private ImageView planeIcon;
    private ImageView adultIcon;
    private ImageView childIcon;
    private ImageView infantIcon;

    private Button nextButton;
    private Button adultMinusButton;
    private Button adultPlusButton;
    private Button childMinusButton;
    private Button childPlusButton;
    private Button infantMinusButton;
    private Button infantPlusButton;
    private Button historyButton;


    private DrawableFactory  shapes;
    private PreferenceStore prefs;
    private Typeface typeface;
    private RequestSender requestSender;
    private DialogHelper notifier;
    private LoadingDialog loadingDialog;
    private String systemMenu;
    private String inputType;
    private String title;
    private String description;
    private String descriptionUpdate;
    /**
     * Long date label handed to step two; it is set on creation and on each date pick, and
     * submitSearch gives it a passenger-count suffix.
     */
    private String departureDate;

    /**
     * Set to the latest created instance in initViews and never cleared here, so it keeps pointing
     * at this activity after it finishes.
     */
    public static activities_pesawat_step_1 instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_1);

        // Order matters: initViews must bind the widgets and create the helpers before applyTheme
        // styles them and setListeners attaches handlers.
        initGlobals();
        initViews();
        applyTheme();
        setListeners();
    }

    private void initGlobals() {

        Intent intent			= getIntent();

        // Extras are read without defaults, so any absent one is null; title goes straight into
        // the toolbar label and inputType into the search request.
        systemMenu  				= intent.getStringExtra("systemMenu");
        inputType   				= intent.getStringExtra("input");
        title       				= intent.getStringExtra("title");
        description 				= intent.getStringExtra("description");
        descriptionUpdate       	= intent.getStringExtra("descriptionUpdate");
    }

    private void initViews() {
        instance 	= this;
        prefs		=	new PreferenceStore(getApplicationContext(),"menu");
        shapes      = 	new DrawableFactory();
        requestSender		  	=	new RequestSender(getApplicationContext());
        imageCache				= new MemoryCache();
        typeface				=  Typeface.createFromAsset(getAssets(),"calibri.otf");
        notifier  				= new DialogHelper(this);
        loadingDialog 			= new LoadingDialog(this);


        background 			= (LinearLayout) findViewById(R.id.background);
        toolbar 			= (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle		= (TextView) findViewById(R.id.toolbarTitle);

        stepLayout 			= (LinearLayout) findViewById(R.id.linearStep);

        adultCountText  	= (TextView) findViewById(R.id.tvDewasa);
        childCountText  	= (TextView) findViewById(R.id.tvAnak);
        infantCountText  	= (TextView) findViewById(R.id.tvBayi);

        originButton  	    = (Button) findViewById(R.id.btnAsal);

        arrowUp  			= (ImageView) findViewById(R.id.ivUp);
        arrowDown  			= (ImageView) findViewById(R.id.ivDown);
        dateIcon  			= (ImageView) findViewById(R.id.ivDate);
        planeIcon  			= (ImageView) findViewById(R.id.ivPesawat);
        adultIcon  			= (ImageView) findViewById(R.id.ivDewasa);
        childIcon  			= (ImageView) findViewById(R.id.ivAnak);
        infantIcon  		= (ImageView) findViewById(R.id.ivBayi);

        adultMinusButton    = (Button) findViewById(R.id.btnDewasaMin);
        adultPlusButton		= (Button) findViewById(R.id.btnDewasaPlus);

        childMinusButton	= (Button) findViewById(R.id.btnAnakMin);
        childPlusButton		= (Button) findViewById(R.id.btnAnakPlus);

        infantMinusButton	= (Button) findViewById(R.id.btnBayiMin);
        infantPlusButton	= (Button) findViewById(R.id.btnBayiPlus);

        destinationButton 	= (Button) findViewById(R.id.btnTujuan);
        dateButton   	    = (Button) findViewById(R.id.btnTanggal);
        planeButton    	    = (Button) findViewById(R.id.btnPesawat);
        feeButton 	        = (Button) findViewById(R.id.btnFee);
        nextButton 	     = (Button) findViewById(R.id.btnLanjut);

        historyButton = (Button) findViewById(R.id.btnHistoriTiket);

        // Seeds the date button with today as year-month-day with only the day zero-padded, so 5
        // March 2024 becomes "2024-3-05"; showDatePicker splits on dashes, so both this form and
        // the picker's padded form parse.
        Calendar cal = Calendar.getInstance();
        String convertedDate = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        if(convertedDate.length() == 1){
            convertedDate = "0" + convertedDate;
        }
        String tempDate = cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+convertedDate;
        dateButton.setText(tempDate);

        // The long label comes from the same calendar, so step two gets a readable date even if
        // the picker is never opened.
        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMMM yyyy", Locale.US);
        departureDate = sdf.format(cal.getTime());

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The built-in title is hidden because the toolbarTitle TextView shows the title instead;
        // both content insets are set to the navigation-icon inset.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);

        // When the package name contains either fragment, the fee button replaces the plane
        // button; otherwise the fee button keeps its layout visibility, and submitSearch checks
        // the fee only while it is visible.
        if(getPackageName().contains("rmw") ||
                getPackageName().contains("kem.travel")){
            feeButton.setVisibility(View.VISIBLE);
            planeButton.setVisibility(View.GONE);
        }

    }

    /**
     * Styles the screen with the color strings inherited from MasterActivity (colorDefault,
     * color3D, colorPressed); each goes through Color.parseColor, so each must be a valid color
     * string.
     */
    private void applyTheme() {
        // Status-bar color and elevation need API 21; older devices keep the default status bar
        // and a flat layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(0);
            stepLayout.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        // View.setBackground exists from API 16; older devices get the same drawables through the
        // deprecated setBackgroundDrawable, so both branches must be edited together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the home screen's background when activities_home.contentFrame is set (not
            // in a restored process).
            if (activities_home.contentFrame != null) {
                background.setBackground(activities_home.contentFrame.getBackground());
            }
            stepLayout.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));
            originButton.setBackground(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            destinationButton.setBackground(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            dateButton.setBackground(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            planeButton.setBackground(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));

            feeButton.setBackground(shapes.createButtonStyle(feeButton,30,color3D, colorPressed, colorDefault));
            nextButton.setBackground(shapes.createButtonStyle(nextButton,30,color3D, colorPressed, colorDefault));
            historyButton.setBackground(shapes.createButtonStyle(historyButton,15,color3D, colorPressed, colorDefault));

        } else {
            if (activities_home.contentFrame != null) {
                background.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            stepLayout.setBackgroundDrawable(new ColorDrawable(Color.parseColor(colorDefault)));
            originButton.setBackgroundDrawable(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            destinationButton.setBackgroundDrawable(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            dateButton.setBackgroundDrawable(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            planeButton.setBackgroundDrawable(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));

            feeButton.setBackgroundDrawable(shapes.createButtonStyle(feeButton,30,color3D, colorPressed, colorDefault));
            nextButton.setBackgroundDrawable(shapes.createButtonStyle(nextButton,30,color3D, colorPressed, colorDefault));
            historyButton.setBackgroundDrawable(shapes.createButtonStyle(historyButton,15,color3D, colorPressed, colorDefault));

        }

        // Tints every icon with the primary color so they match the outlined buttons.
        arrowUp.setColorFilter(Color.parseColor(colorDefault));
        arrowDown.setColorFilter(Color.parseColor(colorDefault));
        dateIcon.setColorFilter(Color.parseColor(colorDefault));
        planeIcon.setColorFilter(Color.parseColor(colorDefault));
        adultIcon.setColorFilter(Color.parseColor(colorDefault));
        childIcon.setColorFilter(Color.parseColor(colorDefault));
        infantIcon.setColorFilter(Color.parseColor(colorDefault));

        originButton.setTypeface(typeface, Typeface.BOLD);
        destinationButton.setTypeface(typeface, Typeface.BOLD);
        dateButton.setTypeface(typeface, Typeface.BOLD);
        planeButton.setTypeface(typeface, Typeface.BOLD);

        nextButton.setTypeface(typeface, Typeface.BOLD);

        historyButton.setTypeface(typeface, Typeface.BOLD);


    }

    private void setListeners() {

        // The navigation arrow goes through onBackPressed, so it gets the same exit animation as
        // the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All other buttons share onClick, which dispatches on the view id.
        originButton.setOnClickListener(this);
        destinationButton.setOnClickListener(this);
        dateButton.setOnClickListener(this);
        planeButton.setOnClickListener(this);
        feeButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);

        adultMinusButton.setOnClickListener(this);
        adultPlusButton.setOnClickListener(this);

        childMinusButton.setOnClickListener(this);
        childPlusButton.setOnClickListener(this);

        infantMinusButton.setOnClickListener(this);
        infantPlusButton.setOnClickListener(this);

        historyButton.setOnClickListener(this);
    }

    /**
     * Opens the airport list with request code 1; the airportType extra goes in and comes back
     * out, and onActivityResult uses it to choose which button to fill.
     */
    private void openAirportPicker(String airportType){
        Intent intent = new Intent(getApplicationContext(), activities_airports.class);
        intent.putExtra("airportType", airportType);
        startActivityForResult(intent, 1);
    }

    private void openPlaneOptions(){

    }

    /**
     * Persists the validated search under pesawat_ keys, with the counts stored as strings.
     * Airport codes come from the button tags set in onActivityResult, so this must run only after
     * both airports were picked.
     */
    private void saveSearchParams(Integer adult, Integer child, Integer infant) {
        prefs.putString("pesawat_asal_kode", originButton.getTag().toString());
        prefs.putString("pesawat_asal_text", originButton.getText().toString());

        prefs.putString("pesawat_tujuan_kode", destinationButton.getTag().toString());
        prefs.putString("pesawat_tujuan_text", destinationButton.getText().toString());

        prefs.putString("pesawat_tanggal", dateButton.getText().toString());

        prefs.putString("pesawat_dewasa", String.valueOf(adult));
        prefs.putString("pesawat_anak", String.valueOf(child));
        prefs.putString("pesawat_bayi", String.valueOf(infant));
        // Read back as "type"/"jenis" by FlightResultAdapter's price request.
        prefs.putString("pesawat_type", inputType);
    }

    /**
     * Long toast centred on screen, used for each validation message in submitSearch.
     */
    private void showToast(String message){
        Toast toast= Toast.makeText(getApplicationContext(),message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Opens the picker on the date the button shows, then writes the chosen date back in padded
     * yyyy-MM-dd form, e.g. 7 April 2024 becomes "2024-04-07".
     */
    private void showDatePicker(){

        Calendar cal = Calendar.getInstance();

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Expects exactly three dash-separated parts: index 0 is the year, 1 the month and 2 the
        // day.
        String[] date = dateButton.getText().toString().split("\\-");

        final int day = Integer.valueOf(date[2]);
        final int month = Integer.valueOf(date[1]);
        final int year = Integer.valueOf(date[0]);

        // the button shows a 1-based month, Calendar expects a 0-based one
        cal.set(year, month - 1, day);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                DatePickerDialog.THEME_HOLO_DARK,
                new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth){

                        Calendar cal = Calendar.getInstance();
                        // DatePickerDialog reports a 0-based month, which Calendar.set takes
                        // as-is, so no adjustment is needed here, unlike the setup above.
                        cal.set(year, month, dayOfMonth);

                        dateButton.setText(sdf.format(cal.getTime()));

                        // Refreshes the long label; submitSearch appends the passenger count.
                        SimpleDateFormat sdf = new SimpleDateFormat("E, dd MMMM yyyy", Locale.US);
                        departureDate = sdf.format(cal.getTime());

                    }
                },cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH)
        );

        datePickerDialog.setTitle("Atur Tanggal");
        datePickerDialog.show();
    }

    /**
     * Lets the user choose the admin mark-up fee from three presets or by typing an amount. The
     * fee button's tag keeps the raw number that submitSearch sends, while its text shows the
     * formatted amount.
     */
    private void showFeeDialog(){

        // Uses the device locale, so the grouping separator varies: 5000 shows as "Rp 5,000" under
        // a US locale.
        final NumberFormat formatter = NumberFormat.getNumberInstance();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View dialogView = inflater.inflate(R.layout.helpers_activities_pesawat_step_1_fee, null);

        TextView tv1k = (TextView) dialogView.findViewById(R.id.tv1k);
        TextView tv5k = (TextView) dialogView.findViewById(R.id.tv5k);
        TextView tv10k = (TextView) dialogView.findViewById(R.id.tv10k);
        final EditText etFee = (EditText) dialogView.findViewById(R.id.etFee);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etFee.setBackground(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            btnCancel.setBackground(shapes.createButtonStyle(btnCancel,30,color3D, colorPressed, colorDefault));
            btnOk.setBackground(shapes.createButtonStyle(btnOk,30,color3D, colorPressed, colorDefault));
        } else {
            etFee.setBackgroundDrawable(shapes.createOutlineDrawable(colorDefault,"#B2B2B2"));
            btnCancel.setBackgroundDrawable(shapes.createButtonStyle(btnCancel,30,color3D, colorPressed, colorDefault));
            btnOk.setBackgroundDrawable(shapes.createButtonStyle(btnOk,30,color3D, colorPressed, colorDefault));
        }

        dialogBuilder.setView(dialogView);

        final AlertDialog dialog = dialogBuilder.create();
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Listeners are attached after show(); this works because they reference the same inflated
        // views.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects an empty entry, then any value above 25000 (25000 itself passes); an
                // accepted entry is kept as typed in the tag.
                if(etFee.getText().toString().equals(""))
                    Toast.makeText(getApplicationContext(),"Mark-up fee belum diisi",Toast.LENGTH_SHORT).show();
                else if  (Integer.valueOf(etFee.getText().toString()) > 25000)
                    Toast.makeText(getApplicationContext(),"Maksimal Mark-up fee Rp 25.000",Toast.LENGTH_SHORT).show();
                else{
                    feeButton.setTag(etFee.getText().toString());
                    feeButton.setText("Rp "+formatter.format(Double.valueOf(etFee.getText().toString())));
                    dialog.dismiss();
                }
            }
        });

        // Each preset sets the tag and label the same way the OK button does and closes the
        // dialog; this one sets a fee of 0.
        tv1k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fee = "0";
                feeButton.setTag(fee);
                feeButton.setText("Rp "+formatter.format(Double.valueOf(fee)));
                dialog.dismiss();
            }
        });
        tv5k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fee = "5000";
                feeButton.setTag(fee);
                feeButton.setText("Rp "+formatter.format(Double.valueOf(fee)));
                dialog.dismiss();

            }
        });

        tv10k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fee = "10000";
                feeButton.setTag(fee);
                feeButton.setText("Rp "+formatter.format(Double.valueOf(fee)));
                dialog.dismiss();
            }
        });

    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, so one tap shows at
     * most one message. On success it sends the search request, whose reply arrives in onResponse
     * or onErrorResponse.
     */
    private void submitSearch() {

        // Counts are read back from the counter TextViews, which hold the state that onClick
        // maintains.
        int adult = Integer.valueOf(adultCountText.getText().toString());
        int child = Integer.valueOf(childCountText.getText().toString());
        int infant = Integer.valueOf(infantCountText.getText().toString());

        // Origin and destination count as unset while their buttons still show the placeholder
        // labels; onActivityResult replaces the text when an airport is picked.
        if(originButton.getText().toString().equals("Bandara Asal")){
            showToast( "Bandara Asal belum dipilih");
        } else if(destinationButton.getText().toString().equals("Bandara Tujuan")){
            showToast( "Bandara Tujuan belum dipilih");
        } else if(adult == 0){
            showToast( "Penumpang dewasa belum dipilih");
        } else if(adult + child > 7){
            showToast( "Dewasa & Anak Maksimal 7 orang");
        } else if(infant > adult ){
            showToast( "Bayi tidak boleh lebih banyak dari dewasa");
        } else if(feeButton.getVisibility() == View.VISIBLE &&
                feeButton.getText().toString().equals("Set Mark-up Fee Admin")){
            showToast( "Mark-up fee belum diatur");
        }
        else {

            // The raw fee from the button tag is stored here and also sent in the request below.
            prefs.putString("markup_fee", feeButton.getTag().toString());

            // Each search's count replaces the one an earlier search appended: e.g. 2 adults, 1
            // child and 1 infant turn "Tue, 05 March 2024" into "Tue, 05 March 2024 - 4 Penumpang".
            departureDate = departureDate.split(" - ")[0] + " - "+(Integer.valueOf(adultCountText.getText().toString())
                        + Integer.valueOf(childCountText.getText().toString()) +
                        Integer.valueOf(infantCountText.getText().toString())) + " Penumpang";

            // Shown before the request and dismissed in both onResponse and onErrorResponse.
            loadingDialog.show("Tunggu...");
            saveSearchParams(adult, child, infant);

            JSONObject jsonObject1 = new  JSONObject();
            try {
                // The id field separates this request from the history request, which uses 270005;
                // the credentials are read from the preference store.
                jsonObject1.put("id", "270002");
                jsonObject1.put("username" , prefs.getString("username"));
                jsonObject1.put("password", prefs.getString("password"));
                jsonObject1.put("type", inputType);
                jsonObject1.put("jenis", inputType);
                jsonObject1.put("confirm", "0");
                jsonObject1.put("asal",originButton.getTag().toString());
                jsonObject1.put("tujuan",destinationButton.getTag().toString());
                // The date is sent as the button text, so it is either the seeded form or the
                // picker's padded form.
                jsonObject1.put("tanggal",dateButton.getText().toString());
                jsonObject1.put("dewasa",adult);
                jsonObject1.put("anak",child);
                jsonObject1.put("bayi",infant);
                jsonObject1.put("markup_fee",feeButton.getTag().toString());


                // The activity is passed as both the success listener and the error listener.
                ApiRequest.create(this, activities_home.serverUrl)
                        .send(jsonObject1, this, this);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the ticket history with id 270005 and the stored credentials, then opens the
     * history screen with the reply's mutasi array passed as a JSON string extra.
     */
    private void openHistory(){
        JSONObject jsonObject1 = new  JSONObject();
        try {
            loadingDialog.show("Mohon tunggu");
            jsonObject1.put("id","270005");
            jsonObject1.put("username",prefs.getString("username"));
            jsonObject1.put("password", prefs.getString("password"));

            ApiRequest.create(this, activities_home.serverUrl)
                    .send(jsonObject1, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {

                            try {
                                // Dismissed before parsing, so the dialog closes even when the
                                // reply lacks the mutasi array.
                                loadingDialog.dismiss();
                                JSONObject  jsonObject2   =	new JSONObject(response.toString());
                                Intent intent = new Intent(activities_pesawat_step_1.this, activities_pesawat_history.class);
                                intent.putExtra("title","HISTORY TIKET");
                                intent.putExtra("mutasi",jsonObject2.getJSONArray("mutasi").toString());
                                startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingDialog.dismiss();
                            // Same error dialog as onErrorResponse, with OK simply closing it.
                            messageDialog.show("message_alert",
                                    toolbarTitle.getText().toString(),
                                    "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                                    "",
                                    "OK",
                                    "center",
                                    MasterActivity.dialogColors[0],
                                    MasterActivity.dialogColors[1]);

                            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    messageDialog.dialog.dismiss();
                                }
                            });
                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a failed search request: closes the loading dialog and shows a generic connection
     * error titled with the screen title.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loadingDialog.dismiss();
        messageDialog.show("message_alert",
                toolbarTitle.getText().toString(),
                "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi",
                "",
                "OK",
                "center",
                MasterActivity.dialogColors[0],
                MasterActivity.dialogColors[1]);

        messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageDialog.dialog.dismiss();
            }
        });
    }

    /**
     * Handles the search reply: the status field arrives as a string and is mapped to 0 or 1. Any
     * other value leaves status at -1, so nothing happens beyond closing the loading dialog.
     */
    @Override
    public void onResponse(Object response) {
        int status = -1;

        // Dismissed before parsing, so a malformed reply does not leave the dialog on screen.
        loadingDialog.dismiss();

        try {
            JSONObject jsonObject1   = new JSONObject(response.toString());
            String status_tmp = jsonObject1.getString("status");

            switch (status_tmp){
                case "0":
                    status = 0;
                    break;
                case "1":
                    status = 1;
                    break;
            }

            switch (status) {

                case 0:

                    // Status 0 shows the server's info text when it is present and non-null, and
                    // falls back to msg otherwise.
                    if (!jsonObject1.isNull("info"))
                        notifier.show("message_alert", toolbarTitle.getText().toString(),
                                jsonObject1.getString("info"), "","OK", "center",
                                dialogColors[0], dialogColors[1]);
                    else
                        notifier.show("message_alert", toolbarTitle.getText().toString(),
                                jsonObject1.getString("msg"), "","OK", "center",
                                dialogColors[0], dialogColors[1]);

                    break;

                case 1:
                    // Status 1 stores the whole raw reply under this activity's name. It also
                    // passes that reply, together with the date-and-passenger label, to step two.
                    prefs.putString("activities_pesawat_step_1",response.toString());
                    Intent intent = new Intent(this, activities_pesawat_step_2.class);
                    intent.putExtra("TglBerangkat", departureDate);
                    intent.putExtra("Data", response.toString());
                    startActivity(intent);
                    break;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only request code 1, the airport picker, is handled. When data is null the buttons stay
     * unchanged, and any airportType other than asal fills the destination.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (1) :
                if (data != null) {
                    if(data.getStringExtra("airportType").equals("asal")){
                        originButton.setTag(data.getStringExtra("code"));
                        originButton.setText(data.getStringExtra("name"));
                    } else{
                        destinationButton.setTag(data.getStringExtra("code"));
                        destinationButton.setText(data.getStringExtra("name"));
                    }
                }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Reads all three counters on every click, even for buttons that don't use them, then
     * dispatches on the view id. The minus button never takes adults below 1, the plus buttons
     * keep the total at 7 or less, and infants never outnumber adults.
     */
    @Override
    public void onClick(View v) {
        int adultCount = Integer.valueOf(adultCountText.getText().toString());
        int childCount = Integer.valueOf(childCountText.getText().toString());
        int infantCount = Integer.valueOf(infantCountText.getText().toString());
        switch(v.getId()) {
            case R.id.btnTanggal:
                showDatePicker();
                break;
            case R.id.btnAsal:
                openAirportPicker("asal");
                break;
            case R.id.btnTujuan:
                openAirportPicker("tujuan");
                break;
            case R.id.btnPesawat:
                openPlaneOptions();
                break;
            case R.id.btnDewasaMin:
                // Removing an adult also lowers infants to the new adult count when they would
                // exceed it, e.g. 2 adults and 2 infants become 1 and 1; nothing changes when only
                // one adult remains.
                if(adultCount > 1)
                    adultCountText.setText(String.valueOf(adultCount -1));
                if(adultCount < (infantCount + 1) && adultCount > 1)
                    infantCountText.setText(String.valueOf(adultCount -1));
                break;
            case R.id.btnDewasaPlus:
                // Each plus button refuses once adults, children and infants together reach 7.
                if((adultCount + childCount + infantCount) < 7) {
                    adultCountText.setText(String.valueOf(adultCount + 1));
                }
                break;
            case R.id.btnAnakMin:
                if(childCount > 0)
                    childCountText.setText(String.valueOf(childCount -1));
                break;
            case R.id.btnAnakPlus:
                if((adultCount + childCount + infantCount) < 7) {
                    childCountText.setText(String.valueOf(childCount + 1));
                }
                break;
            case R.id.btnBayiMin:
                if(infantCount > 0)
                    infantCountText.setText(String.valueOf(infantCount -1));
                break;
            case R.id.btnBayiPlus:
                // An infant is added only if the total stays at 7 or less and infants would not
                // outnumber adults, e.g. with 2 adults and 2 infants it is refused.
                if((adultCount + childCount + infantCount) < 7 &&
                         (infantCount + 1) <= adultCount) {
                    infantCountText.setText(String.valueOf(infantCount + 1));
                }
                break;
            case R.id.btnFee:
                showFeeDialog();
                break;
            case R.id.btnLanjut:
               submitSearch();
                break;
            case R.id.btnHistoriTiket:
                openHistory();
                break;
        }
    }
}
