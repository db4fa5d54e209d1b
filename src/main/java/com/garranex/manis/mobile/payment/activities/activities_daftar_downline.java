/*
 * Collects the details for registering a new downline member and sends them to the server as one
 * JSON request. The launching intent supplies the menu key, the title and a JSON payload of member
 * types. The menu key and the app's package name decide which fields are shown and which are
 * required. A separate picker activity fills the region fields and stores their ids and the postal
 * code in view tags, which the submit step later reads back. The server's status decides whether
 * an error or a success dialog is shown, and a successful receipt can be printed.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the register button and as both the success and error
 * listener of the request, so every server reply arrives in onResponse or onErrorResponse.
 */
public class activities_daftar_downline extends MasterActivity implements View.OnClickListener, Response.ErrorListener, Response.Listener<Object>
{
    private ConstraintLayout backgroundLayout;
    private EditText nameField;
    private EditText usernameField;
    private EditText addressField;
    private LinearLayout addressLayout;
    private TextView provinceView;
    private TextView regencyView;
    private TextView districtView;
    private EditText markupField;
    private Button villageButton;
    private EditText passwordField;
    private EditText pinField;
    private Button registerButton;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private String systemMenu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String dataJson;
    /**
     * Matches the spinner entries one to one: index 0 is the placeholder and index i+1 holds the
     * id of the i-th member type in the payload.
     */
    private String[] memberTypeIds;
    private Spinner memberTypeSpinner;

    private MessageDialog alertDialog;
    private LoadingDialog progressDialog;

    private String logTag = "a_daftar_downline";

    /**
     * Focus is requested before the error is set, so the error shows on the field that just took
     * focus.
     */
    private void showFieldError(EditText field, String message) {
        field.requestFocus();
        field.setError(message);
    }

    /**
     * Must run before initViews, because initViews branches on systemMenu, shows title and parses
     * dataJson through loadMemberTypes.
     */
    private void initGlobals()
    {
        Intent intent = getIntent();

        // The value "mlm_daftar_downline" switches the form to the address variant. This value is
        // also compared again during validation.
        systemMenu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
        dataJson = intent.getStringExtra("data");
    }

    private void initViews()
    {
        alertDialog = new MessageDialog(this);
        progressDialog = new LoadingDialog(this);

        backgroundLayout = (ConstraintLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        nameField = (EditText) findViewById(R.id.etName);
        usernameField = (EditText) findViewById(R.id.etUsername);
        passwordField = (EditText) findViewById(R.id.etPassword);
        pinField = (EditText) findViewById(R.id.etPin);
        markupField = (EditText) findViewById(R.id.etMarkup);
        addressLayout = (LinearLayout) findViewById(R.id.linearAddress);
        provinceView = (TextView) findViewById(R.id.tvProvinsi);
        regencyView = (TextView) findViewById(R.id.tvKabupaten);
        districtView = (TextView) findViewById(R.id.tvKecamatan);
        villageButton = (Button) findViewById(R.id.btnKelurahan);
        addressField = (EditText) findViewById(R.id.etAddress);
        memberTypeSpinner = (Spinner) findViewById(R.id.spinType);
        registerButton = (Button) findViewById(R.id.btnRegister);

        // In the address variant, password and PIN are hidden and are not required when
        // submitting. Other menus always show password and PIN, and show the address block only in
        // the rmw package.
        if (systemMenu.equals("mlm_daftar_downline"))
        {
            passwordField.setVisibility(View.GONE);
            pinField.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            if(getPackageName().equals("com.garranex.manis.mobile.payment.rmw")){
                addressLayout.setVisibility(View.VISIBLE);
                passwordField.setVisibility(View.VISIBLE);
                pinField.setVisibility(View.VISIBLE);
            }else{
                addressLayout.setVisibility(View.GONE);
                passwordField.setVisibility(View.VISIBLE);
                pinField.setVisibility(View.VISIBLE);
            }

        }

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Sets the start and end insets to the navigation inset, so the custom title view sits
        // evenly between both edges.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        // Only the rmw package gets the 1-500 hint, matching the range that submitRegistration
        // enforces for that package alone.
        if(getPackageName().equals("com.garranex.manis.mobile.payment.rmw")){
            markupField.setHint("Markup 1-500");
        }



        loadMemberTypes();
    }

    /**
     * Builds the spinner from the "member_type" array in the intent payload and puts a placeholder
     * ahead of the real entries. With two types the spinner holds three items, and picking
     * position 2 later sends memberTypeIds[2], the second type's id. A parse error is only
     * printed, so the spinner keeps no adapter and memberTypeIds may stay unset.
     */
    private void loadMemberTypes()
    {
        try
        {
            JSONObject dataObject = new JSONObject(dataJson);
            JSONArray memberTypeArray = dataObject.getJSONArray("member_type");
            String[] memberTypes = new String[memberTypeArray.length() + 1];
            memberTypeIds = new String[memberTypeArray.length() + 1];
            memberTypes[0] = "Tipe Member";
            memberTypeIds[0] = "Tipe Member";

            // An empty array hides the spinner, so validation skips the member type check and no
            // type is sent.
            if (memberTypeArray.length() == 0)
            {
                memberTypeSpinner.setVisibility(View.GONE);
            }

            for (int i = 0; i < memberTypeArray.length(); i++)
            {
                memberTypeIds[i + 1] = memberTypeArray.getJSONObject(i).getString("member_type_id");
                memberTypes[i + 1] = memberTypeArray.getJSONObject(i).getString("member_type_name");
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.rows_helpers_list, R.id.tv, memberTypes);

            memberTypeSpinner.setAdapter(adapter);

            // a lone member type "255" is preselected and the markup field is shown instead of the picker
            if(memberTypeArray.length() == 1 && memberTypeArray.getJSONObject(0).getString("member_type_id").equals("255")){

                markupField.setVisibility(View.VISIBLE);
                memberTypeSpinner.setVisibility(View.GONE);
                // Selecting position 1 keeps the value sent as mem_type_id at "255" even though
                // the spinner is hidden: the submit path sends whichever type is selected.
                memberTypeSpinner.setSelection(1);

            }


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs after initViews because it styles the views found there; colours, fonts and the
     * drawable factory come from MasterActivity.
     */
    private void applyTheme()
    {
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        // The status bar colour and toolbar elevation are set only on Lollipop and later, which is
        // where those calls exist.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        // setBackground exists from Jelly Bean on; older versions take the same drawables through
        // setBackgroundDrawable, so both branches must be kept in step.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            backgroundLayout.setBackground(backgroundLayout.getBackground());
            nameField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            usernameField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            passwordField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            markupField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinceView.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            regencyView.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            districtView.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            villageButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            registerButton.setBackground(drawableFactory.createButtonStyle(registerButton, 30, color3D, colorPressed, colorDefault));
        }
        else
        {
            backgroundLayout.setBackgroundDrawable(backgroundLayout.getBackground());
            nameField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            usernameField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            passwordField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            markupField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinceView.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            regencyView.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            districtView.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            villageButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            addressField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            registerButton.setBackgroundDrawable(drawableFactory.createButtonStyle(registerButton, 30, color3D, colorPressed, colorDefault));
        }

        toolbarTitle.setTypeface(condensedFont);
        nameField.setTypeface(condensedFont);
        usernameField.setTypeface(condensedFont);
        passwordField.setTypeface(condensedFont);
        pinField.setTypeface(condensedFont);
        markupField.setTypeface(condensedFont);
        provinceView.setTypeface(condensedFont);
        regencyView.setTypeface(condensedFont);
        districtView.setTypeface(condensedFont);
        villageButton.setTypeface(condensedFont);
        addressField.setTypeface(condensedFont);

        // Padding is left 7, top 10, right 25 and bottom 10 dp, converted to pixels for each view.
        nameField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        usernameField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        passwordField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        pinField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        markupField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        provinceView.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        regencyView.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        districtView.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        villageButton.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        addressField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
    }

    /**
     * The register button goes through this activity's onClick. The village button has its own
     * listener and is not routed there.
     */
    private void setListeners()
    {
        registerButton.setOnClickListener(this);
        villageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openVillagePicker();
            }
        });
    }

    private void openVillagePicker()
    {
        Intent intent = new Intent(this, activities_kelurahan.class);
        // Request code 1 is the value onActivityResult checks before it reads the picked region.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing only that
     * message. The request is sent only when every check passes. Markup is parsed first because
     * the range check needs it.
     */
    private void submitRegistration()
    {
        // An empty markup field leaves markup at 0. In the rmw package that fails the range check
        // below, so a markup is always required there.
        Integer markup = 0;
        if(!markupField.getText().toString().equals("")){
            markup = Integer.valueOf(markupField.getText().toString());
        }

        if (nameField.getText().toString().equals(""))
        {
            showFieldError(nameField, "Isi nama dahulu");
        }
        else if (usernameField.getText().toString().equals(""))
        {
            showFieldError(usernameField, "Isi username dahulu");
        }
        else if (passwordField.getText().toString().equals("") && !systemMenu.equals("mlm_daftar_downline"))
        {
            showFieldError(passwordField, "Isi password dahulu");
        }
        else if (pinField.getText().toString().equals("") && !systemMenu.equals("mlm_daftar_downline"))
        {
            showFieldError(pinField, "Isi pin dahulu");
        }else if(markupField.getText().toString().equals("") && markupField.getVisibility() == View.VISIBLE){
            showFieldError(markupField, "Markup belum diisi");
        }else if((markup > 500 && getPackageName().toLowerCase().equals("com.garranex.manis.mobile.payment.rmw")) || (markup < 1 && getPackageName().toLowerCase().equals("com.garranex.manis.mobile.payment.rmw"))){
            showFieldError(markupField, "Isi Markup 1-500");
        }
        else if (villageButton.getText().toString().equals("Kelurahan") && systemMenu.equals("mlm_daftar_downline"))
        {
            Toast.makeText(currentActivity, "Kelurahan belum dipilih", Toast.LENGTH_SHORT).show();
        }
        else if (addressField.getText().toString().equals("") && systemMenu.equals("mlm_daftar_downline"))
        {
            showFieldError(addressField, "Alamat lengkap belum diisi");
        }
        else if (memberTypeSpinner.getVisibility() != View.GONE && memberTypeSpinner.getSelectedItemPosition() == 0)
        {
            Toast toast = Toast.makeText(this, "Tipe Member belum dipilih", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else
        {
            // The loading dialog stays up until onResponse or onErrorResponse dismisses it.
            progressDialog.show("Mohon tunggu");

            JSONObject dataObject = new JSONObject();

            try
            {
                // The fixed id, confirm and register_type values are sent with every registration
                // and the form fields follow. Hidden password and PIN fields go out as empty
                // strings.
                dataObject.put("id", "8888");
                dataObject.put("confirm", "1");
                dataObject.put("register_type", "register_downline");
                dataObject.put("mem_name", nameField.getText().toString());
                dataObject.put("mem_msisdn", usernameField.getText().toString());
                dataObject.put("mem_password", passwordField.getText().toString());
                dataObject.put("mem_pin", pinField.getText().toString());
                dataObject.put("mem_markup", markupField.getText().toString());
                dataObject.put("mem_provinsi", provinceView.getText().toString());
                dataObject.put("mem_kabupaten", regencyView.getText().toString());
                dataObject.put("mem_kecamatan", districtView.getText().toString());
                dataObject.put("mem_kelurahan", villageButton.getText().toString());
                dataObject.put("mem_address", addressField.getText().toString());
                // The postal code is read from the background layout's tag, which is set only by
                // onActivityResult; before a village is picked the tag is null and the key is
                // left out.
                dataObject.put("mem_kode_pos", backgroundLayout.getTag());
                // The full address is sent twice, under "mem_address" and "alamat".
                dataObject.put("alamat", addressField.getText().toString());
                // The id tags on the address views are also set only after the village picker
                // returns, so without a village these keys are left out too.
                dataObject.put("id_provinsi", provinceView.getTag());
                dataObject.put("id_kabupaten", regencyView.getTag());
                dataObject.put("id_kecamatan", districtView.getTag());
                dataObject.put("id_kelurahan", villageButton.getTag());

                // The type keys are sent only for a real selection; the placeholder at position 0
                // sends no type at all.
                if (memberTypeSpinner.getSelectedItemPosition() > 0)
                {
                    dataObject.put("mem_type_id", memberTypeIds[memberTypeSpinner.getSelectedItemPosition()]);
                    dataObject.put("mem_type_name", memberTypeSpinner.getSelectedItem().toString());
                }

                // this is passed twice, once as the success listener and once as the error
                // listener.
                ApiRequest.create(this, activities_home.serverUrl).send(dataObject, this, this);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only after a successful registration. Region labels go back to their placeholder
     * texts, which the village check in submitRegistration compares against.
     */
    private void clearForm()
    {
        nameField.setText("");
        usernameField.setText("");
        passwordField.setText("");
        pinField.setText("");
        markupField.setText("");
        // Only the texts are reset. The id and postal code tags keep the previous pick until a new
        // village is chosen.
        provinceView.setText("Provinsi");
        regencyView.setText("Kabupaten");
        districtView.setText("Kecamatan");
        villageButton.setText("Kelurahan");
        addressField.setText("");
        // a hidden spinner keeps its preselected lone type for the next registration
        if (memberTypeSpinner.getVisibility() != View.GONE)
        {
            memberTypeSpinner.setSelection(0);
        }
    }

    /**
     * Any network or transport failure ends here: the loading dialog is closed and a fixed
     * connection message is shown with a single OK button.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        progressDialog.dismiss();

        alertDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
        alertDialog.positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response)
    {
        // Hides the soft keyboard so it does not cover the result dialog.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(logTag, "response : " + response.toString());
        progressDialog.dismiss();

        try
        {
            JSONObject responseObject = new JSONObject(response.toString());
            // Prefers "info" and falls back to "msg" when "info" is absent or null. If neither key
            // is present, getString throws and the reply is only printed.
            String message = responseObject.isNull("info") ? responseObject.getString("msg") : responseObject.getString("info");
            int status = -1;

            // Maps the string status to an int. Any value other than "0" or "1" stays -1, so no
            // dialog appears and only the loading dialog is closed.
            switch (responseObject.getString("status"))
            {
                case "0":
                    status = 0;
                    break;
                case "1":
                    status = 1;
                    break;
            }

            switch (status)
            {
                case 0:
                    alertDialog.show("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", dialogColors[0], dialogColors[1]);
                    alertDialog.positiveButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            alertDialog.dialog.dismiss();
                        }
                    });
                    break;

                case 1:
                    // The form is cleared before the receipt is shown, so the next member can be
                    // entered right after closing the dialog.
                    clearForm();

                    // A "|" in the message marks a line break. "A|B" is shown as two lines, A and
                    // B.
                    alertDialog.show("message_success", toolbarTitle.getText().toString(), message.replace("|", "\r\n"), "OK", "CETAK", "left", dialogColors[0], dialogColors[1]);
                    alertDialog.leftButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            alertDialog.dialog.dismiss();
                        }
                    });
                    alertDialog.positiveButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            alertDialog.dialog.dismiss();

                            // Printing needs the shared printer helper held statically by the
                            // printer activity. Without it a toast asks the user to connect a
                            // printer.
                            if (activities_printer.printerHelper != null)
                            {
                                // Prints the same multi-line text that the dialog displays.
                                activities_printer.printerHelper.print(message.replace("|", "\r\n"));
                            }
                            else
                            {
                                Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                    break;
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Accepts any result code, so a reply only needs request code 1 and a non-null intent. A
     * picker closed without returning data leaves the fields as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && data != null)
        {
            // Each id is kept in the tag of the view that shows its name, so submitRegistration
            // can send names from the texts and ids from the tags.
            provinceView.setTag(data.getStringExtra("id_provinsi"));
            regencyView.setTag(data.getStringExtra("id_kabupaten"));
            districtView.setTag(data.getStringExtra("id_kecamatan"));
            villageButton.setTag(data.getStringExtra("id_kelurahan"));
            provinceView.setText(data.getStringExtra("nama_provinsi"));
            regencyView.setText(data.getStringExtra("nama_kabupaten"));
            districtView.setText(data.getStringExtra("nama_kecamatan"));
            villageButton.setText(data.getStringExtra("nama_kelurahan"));
            // the postal code is kept in the background layout's tag
            backgroundLayout.setTag(data.getStringExtra("kode_pos"));
        }
    }

    /**
     * Also reached from the toolbar's back arrow. Closes the form with the home transition
     * animation.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View v)
    {
        // Only the register button is handled here; other views carry their own listeners.
        switch (v.getId())
        {
            case R.id.btnRegister:
                submitRegistration();
                break;
        }
    }

    /**
     * The order matters: intent values are read first, then the views are found and configured,
     * then themed, and listeners are attached last, once the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_daftar_downline);
        initGlobals();
        initViews();
        applyTheme();
        setListeners();
    }
}
