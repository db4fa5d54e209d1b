/*
 * Registration form screen: it takes theme colors, a background image address and a lookup address
 * from the launching intent, styles every field, and collects account, identity and address
 * details. Taps go through one onClick switch to helpers: an account picker that fills the email
 * field, a NIK lookup that posts to the address from the menu settings and fills birth and address
 * fields, a date picker, and the Address_ screen for provinsi, kabupaten and kecamatan, in that
 * order. Registering validates fields top to bottom, asks for phone-state permission, then posts
 * the form together with device telephony data. Both server replies arrive in onResponse, where
 * lookupState tells applyResponse which request the reply belongs to.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.accounts.Account;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.adapters.AccountsAdapter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.device.AccountLister;
import com.garranex.manis.mobile.payment.device.PhoneInfo;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.EmailValidator;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the form's buttons and also the Volley success and error
 * listener for both the NIK lookup and the registration request, so every reply lands in the same
 * onResponse.
 */
public class activities_register_old extends AppCompatActivity implements View.OnClickListener, Response.Listener<Object>, Response.ErrorListener {

    /**
     * Source of the telephony manager whose identifiers and states are added to the registration
     * body.
     */
    private PhoneInfo phoneInfo;
    /**
     * Supplies the device accounts listed by the account picker.
     */
    private AccountLister accountLister;
    /**
     * Posts the NIK lookup to the address held in autoNikButton's tag.
     */
    private RequestSender apiClient;
    /**
     * Shows every alert, denial and success dialog. Its focus view and settings action are set
     * just before the show call that uses them.
     */
    private DialogHelper dialogHelper;
    private DrawableFactory drawableFactory;
    private EmailValidator emailValidator;
    /**
     * Holds the downloaded background bitmap under its URL, so applyStyle can read it back when
     * building the background drawable.
     */
    private MemoryCache imageCache;
    /**
     * Button styles handed to each dialog. Both are built in applyStyle, so they are null until it
     * has run.
     */
    private Drawable buttonDrawable, buttonPressedDrawable;

    /**
     * Copied from the launching intent in initialize. Colors are strings in a form
     * Color.parseColor accepts, and a backgroundUrl of "-" means no background image.
     */
    private String color3D, colorPressed, colorDefault, colorTextHint, colorText, backgroundUrl, backgroundType;
    /**
     * Entry 0 is a prompt, not a choice: validateForm rejects a selection that still reads
     * "Agama".
     */
    private String[] agamaOptions = new String[]{
            "Agama",
            "Islam",
            "Kristen",
            "Hindu",
            "Buddha",
            "Konghucu"
    };
    /**
     * As with agamaOptions, entry 0 is a prompt that validateForm treats as no selection.
     */
    private String[] statusOptions = new String[]{
            "Status Perkawinan",
            "Belum Kawin",
            "Kawin",
            "janda",
            "Duda"
    };
    // 1 while a NIK lookup request is pending
    private int lookupState;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ConstraintLayout backgroundLayout;
    private TextView divider1, divider2, golonganLabel;
    private EditText usernameField, passwordField, pinField, emailField, nikField, namaField, tempatLahirField, kelurahanField, alamatField, pekerjaanField;
    private ImageView autoAccountButton, autoNikButton;
    private Button tanggalLahirButton, provinsiButton, kabupatenButton, kecamatanButton, registerButton;
    private Switch jenisKelaminSwitch;
    private RadioGroup golonganDarahGroup;
    private Spinner agamaSpinner, statusSpinner;
    /**
     * Created once, so it gives the date the picker opens on while no birth date has been chosen.
     */
    private Calendar calendar;
    /**
     * Loaded from the calibri.otf asset and applied to the toolbar title and the form views in
     * applyStyle.
     */
    private Typeface typeface;

    /**
     * initialize must run first, because it reads the intent colors and finds the views that
     * applyStyle styles and bindClickListeners wires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_register_old);

        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        initialize();

        applyStyle();

        bindClickListeners();

    }

    /**
     * Request code 1 comes from the phone-state request in validateForm, and code 2 from the
     * accounts request in requestAccountPermission. Only a denial produces a dialog; a grant shows
     * nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:

                handlePermissionResult(permissions, grantResults, "permission_phone", "Konfirmasi", "Untuk daftar, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");

                break;

            case 2:

                handlePermissionResult(permissions, grantResults, "permission_contacts", "Konfirmasi", "Untuk membaca helpers_accounts, kami perlu ijin anda, ijinkan sekarang ?");

                break;
        }
    }

    /**
     * An empty permissions array means the request was cancelled. The length check comes first, so
     * grantResults[0] is not read in that case.
     */
    private void handlePermissionResult(String[] permissions, int[] grantResults, String permissionTag, String title, String message) {
        if (permissions.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

            // When Android will no longer show its prompt (shouldShowRequestPermissionRationale is
            // false after a denial), the dialog offers the app's system settings page through a
            // "package:" URI built from this app's package name. Otherwise a plain reminder is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {

                dialogHelper.setAction("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));

                dialogHelper.setKey(permissionTag);

                dialogHelper.show("message_denied", title, message, "Jangan", "Iya", "left", buttonDrawable, buttonPressedDrawable);

            } else {

                // A cancelled request has an empty permissions array, so it also takes this
                // branch.
                dialogHelper.setFocusView(usernameField);

                dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", "", "OK", "left", buttonDrawable, buttonPressedDrawable);

            }

        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast truncates. At density 2.75, 7 dp
     * gives 19.25 + 0.5 = 19.75, which becomes 19 px; 10 dp gives 27.5 + 0.5 = 28 px.
     */
    private int dpToPx(int dp) {

        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);

    }

    /**
     * Sets up the helpers, reads the intent extras, finds all views, and fills the toolbar and
     * spinners. The colors read here feed applyStyle and the spinner listeners.
     */
    private void initialize() {

        phoneInfo = new PhoneInfo(getApplicationContext());

        accountLister = new AccountLister(this);

        apiClient = new RequestSender(this);

        dialogHelper = new DialogHelper(this);

        drawableFactory = new DrawableFactory();

        emailValidator = new EmailValidator();

        imageCache = new MemoryCache();

        calendar = Calendar.getInstance();

        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        Intent intent = getIntent();

        // The color extras must be present, because colorTextHint and colorDefault are used here
        // and in applyStyle without null checks.
        color3D = intent.getStringExtra("Color3D");

        colorPressed = intent.getStringExtra("ColorPressed");

        colorDefault = intent.getStringExtra("ColorDefault");

        colorTextHint = intent.getStringExtra("ColorTextHint");

        colorText = intent.getStringExtra("ColorText");

        backgroundUrl = intent.getStringExtra("BackgroundURL");

        backgroundType = intent.getStringExtra("BackgroundType");

        // A hint color of "system" means the default and pressed theme colors are used for hint
        // and text, so colorTextHint and colorText change together.
        if (colorTextHint.equals("system")) {
            colorTextHint = colorDefault;
            colorText = colorPressed;
        }

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        backgroundLayout = findViewById(R.id.background);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        golonganLabel = findViewById(R.id.textGol);
        usernameField = findViewById(R.id.username);
        passwordField = findViewById(R.id.password);
        pinField = findViewById(R.id.pin);
        emailField = findViewById(R.id.email);
        autoAccountButton = findViewById(R.id.autoAccount);
        nikField = findViewById(R.id.nik);
        autoNikButton = findViewById(R.id.autoNik);
        namaField = findViewById(R.id.nama);
        tempatLahirField = findViewById(R.id.tempat_lahir);
        tanggalLahirButton = findViewById(R.id.tanggal_lahir);
        jenisKelaminSwitch = findViewById(R.id.jenis_kelamin);
        golonganDarahGroup = findViewById(R.id.golongan_darah);
        provinsiButton = findViewById(R.id.provinsi);
        kabupatenButton = findViewById(R.id.kabupaten);
        kecamatanButton = findViewById(R.id.kecamatan);
        kelurahanField = findViewById(R.id.kelurahan);
        alamatField = findViewById(R.id.alamat);
        agamaSpinner = findViewById(R.id.agama);
        statusSpinner = findViewById(R.id.status);
        pekerjaanField = findViewById(R.id.pekerjaan);
        registerButton = findViewById(R.id.btnRegister);
        // The number the login screen did not find is the one to register.
        usernameField.setText(intent.getStringExtra("number"));

        try {

            // The "menu" extra is JSON whose settings object holds the autoNik address. If parsing
            // fails, the stack trace is printed and the tag is left unset.
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("menu"))
                    .getJSONObject("settings");

            // The tag carries the address that lookupNik posts to.
            autoNikButton.setTag(jsonObject.getString("autoNik"));

        } catch (JSONException e) {

            e.printStackTrace();

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // setBackground needs API 16 (Jelly Bean), hence the version check.
            toolbar.setBackground(new ColorDrawable(Color.parseColor(colorDefault)));

        }

        // The toolbar's own title is made transparent and the visible text comes from
        // toolbarTitle. The title string is still kept, because dialogs read it through
        // toolbar.getTitle() as their heading.
        toolbar.setTitle("Pendaftaran");
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Using the navigation inset for both the start and the end keeps the title area symmetric
        // around the back arrow.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Pendaftaran");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            toolbar.setElevation(5.0f);

        }

        // The back arrow runs the same finish and animation as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });

        // The closed spinner shows its selection with R.layout.helpers_spinner; the open list uses
        // the platform dropdown layout.
        ArrayAdapter<String> agamaSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.helpers_spinner, agamaOptions);

        agamaSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        agamaSpinner.setAdapter(agamaSpinnerAdapter);

        agamaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Recolors the selected item's view on every selection, so the closed spinner shows
            // colorText.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) view).setTextColor(Color.parseColor(colorText));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> statusSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, statusOptions);

        statusSpinnerAdapter.setDropDownViewResource(R.layout.helpers_spinner);

        statusSpinner.setAdapter(statusSpinnerAdapter);

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                ((TextView) view).setTextColor(Color.parseColor(colorText));


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // an editable field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Converts dp to pixels and is called right after the backgrounds are set, because setting a
     * background drawable can replace a view's padding with the drawable's own.
     */
    private void applyPadding() {

        // Dividers get 16 dp on all sides. Inputs and buttons get 7 dp on the left, 10 dp top and
        // bottom, and 25 dp on the right.
        divider1.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
        divider2.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
        usernameField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        passwordField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        pinField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        emailField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        nikField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        namaField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        tempatLahirField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        tanggalLahirButton.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        jenisKelaminSwitch.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        golonganDarahGroup.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        provinsiButton.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        kabupatenButton.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        kecamatanButton.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        kelurahanField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        alamatField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        pekerjaanField.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));
        registerButton.setPadding(dpToPx(7), dpToPx(10), dpToPx(25), dpToPx(10));

    }

    /**
     * Styles every view from the intent colors, builds the dialog button drawables and, unless the
     * URL is "-", sets a background image. The two branches below do the same work and differ only
     * in the background setter available on the API level.
     */
    private void applyStyle() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            // Prefixing "E6" turns a #RRGGBB color into #AARRGGBB with alpha 0xE6 = 230 of 255.
            // For example, "#1565C0" becomes "#E61565C0". This needs colorDefault to hold six hex
            // digits, with or without "#".
            divider1.setBackground(new ColorDrawable(Color.parseColor("#E6" + colorDefault.replace("#", ""))));
            divider2.setBackground(new ColorDrawable(Color.parseColor("#E6" + colorDefault.replace("#", ""))));
            usernameField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            passwordField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nikField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            namaField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            tempatLahirField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            tanggalLahirButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            jenisKelaminSwitch.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            golonganDarahGroup.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinsiButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            kabupatenButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            kecamatanButton.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            kelurahanField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            alamatField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            agamaSpinner.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            statusSpinner.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pekerjaanField.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            registerButton.setBackground(drawableFactory.createButtonStyle(registerButton, 80, color3D, colorPressed, colorDefault));

            applyPadding();

        } else {

            // setBackgroundDrawable is the pre-API-16 counterpart of setBackground.
            divider1.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6" + colorDefault.replace("#", ""))));
            divider2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6" + colorDefault.replace("#", ""))));
            usernameField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            passwordField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pinField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            nikField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            namaField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            tempatLahirField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            tanggalLahirButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            jenisKelaminSwitch.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            golonganDarahGroup.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            provinsiButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            kabupatenButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            kecamatanButton.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            kelurahanField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            alamatField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            agamaSpinner.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            statusSpinner.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            pekerjaanField.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            registerButton.setBackgroundDrawable(drawableFactory.createButtonStyle(registerButton, 80, color3D, colorPressed, colorDefault));

            applyPadding();

        }

        // Hints use colorTextHint and typed text uses colorText. Both are parsed again on each
        // call, so an unparsable extra fails here.
        usernameField.setHintTextColor(Color.parseColor(colorTextHint));
        usernameField.setTextColor(Color.parseColor(colorText));
        passwordField.setHintTextColor(Color.parseColor(colorTextHint));
        passwordField.setTextColor(Color.parseColor(colorText));
        pinField.setHintTextColor(Color.parseColor(colorTextHint));
        pinField.setTextColor(Color.parseColor(colorText));
        emailField.setHintTextColor(Color.parseColor(colorTextHint));
        emailField.setTextColor(Color.parseColor(colorText));
        // SRC_ATOP tints only the icon's drawn pixels with colorText and keeps its transparent
        // areas.
        autoAccountButton.setColorFilter(Color.parseColor(colorText), android.graphics.PorterDuff.Mode.SRC_ATOP);
        nikField.setHintTextColor(Color.parseColor(colorTextHint));
        nikField.setTextColor(Color.parseColor(colorText));
        namaField.setHintTextColor(Color.parseColor(colorTextHint));
        namaField.setTextColor(Color.parseColor(colorText));
        tempatLahirField.setHintTextColor(Color.parseColor(colorTextHint));
        tempatLahirField.setTextColor(Color.parseColor(colorText));
        tanggalLahirButton.setTextColor(Color.parseColor(colorText));
        jenisKelaminSwitch.setTextColor(Color.parseColor(colorText));
        provinsiButton.setTextColor(Color.parseColor(colorText));
        kabupatenButton.setTextColor(Color.parseColor(colorText));
        kecamatanButton.setTextColor(Color.parseColor(colorText));
        kelurahanField.setHintTextColor(Color.parseColor(colorTextHint));
        kelurahanField.setTextColor(Color.parseColor(colorText));
        alamatField.setHintTextColor(Color.parseColor(colorTextHint));
        alamatField.setTextColor(Color.parseColor(colorText));
        pekerjaanField.setHintTextColor(Color.parseColor(colorTextHint));
        pekerjaanField.setTextColor(Color.parseColor(colorText));
        golonganLabel.setTextColor(Color.parseColor(colorText));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(5.0f);
        }

        toolbarTitle.setTypeface(typeface);
        divider1.setTypeface(typeface);
        divider2.setTypeface(typeface);
        usernameField.setTypeface(typeface);
        passwordField.setTypeface(typeface);
        pinField.setTypeface(typeface);
        emailField.setTypeface(typeface);
        nikField.setTypeface(typeface);
        namaField.setTypeface(typeface);
        tempatLahirField.setTypeface(typeface);
        tanggalLahirButton.setTypeface(typeface);
        jenisKelaminSwitch.setTypeface(typeface);
        provinsiButton.setTypeface(typeface);
        kabupatenButton.setTypeface(typeface);
        kecamatanButton.setTypeface(typeface);
        kelurahanField.setTypeface(typeface);
        alamatField.setTypeface(typeface);
        pekerjaanField.setTypeface(typeface);
        golonganLabel.setTypeface(typeface);
        registerButton.setTypeface(typeface);

        // Built once here and reused by every dialog the screen shows.
        buttonDrawable = drawableFactory.createButtonStyle(registerButton, 80, color3D, colorPressed, colorDefault);

        buttonPressedDrawable = drawableFactory.createButtonStyle(registerButton, 80, color3D, colorPressed, colorDefault);

        // "-" marks no background. Everything below is skipped, and the layout keeps its own
        // background.
        if (!backgroundUrl.equals("-")) {

            // Volley's ImageLoader can call onResponse at once with isImmediate set and then again
            // when the download finishes. The listener stores each non-null bitmap in imageCache
            // under the URL.
            RequestManager.getInstance(this).getImageLoader().get(
                    backgroundUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                    // The immediate callback can carry a null bitmap while the download is still
                    // running, hence the check.
                    if (response.getBitmap() != null) {
                        imageCache.putBitmap(backgroundUrl, response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }
            );

            // Built from whatever imageCache holds for the URL at the moment this code runs.
            BitmapDrawable backgroundImage;

            // A non-pattern background is cut to the screen size starting at its top-left corner,
            // or to the image's own size where it is smaller, for example a 720×1280 image on a
            // 1080×1920 screen.
            if (!backgroundType.equals("pattern")) {

                int width = getResources().getDisplayMetrics().widthPixels;

                int height = getResources().getDisplayMetrics().heightPixels;

                // Stays null when the cache has no bitmap for the URL, which gives a
                // BitmapDrawable with nothing to draw.
                Bitmap bitmap = null;

                Bitmap source = imageCache.getBitmap(backgroundUrl);

                if (source != null) {

                    Log.d("Home", "width : " + width);

                    Log.d("Home", "height : " + height);

                    bitmap = Bitmap.createBitmap(source, 0, 0, Math.min(width, source.getWidth()), Math.min(height, source.getHeight()));

                }

                backgroundImage = new BitmapDrawable(getResources(), bitmap);

            } else {

                backgroundImage = new BitmapDrawable(getResources(), imageCache.getBitmap(backgroundUrl));

            }


            // Pattern backgrounds repeat in both directions to fill the layout instead of being
            // stretched.
            if (backgroundType.equals("pattern")) {

                backgroundImage.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

            }

            // The image is set only on API 16 and later. Older devices keep the layout's
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                backgroundLayout.setBackground(backgroundImage);

            }

        }

    }

    /**
     * Every listener is this activity, so taps are dispatched by view id in onClick.
     */
    private void bindClickListeners() {

        autoAccountButton.setOnClickListener(this);

        autoNikButton.setOnClickListener(this);

        tanggalLahirButton.setOnClickListener(this);

        jenisKelaminSwitch.setOnClickListener(this);

        provinsiButton.setOnClickListener(this);

        kabupatenButton.setOnClickListener(this);

        kecamatanButton.setOnClickListener(this);

        registerButton.setOnClickListener(this);

    }

    /**
     * Request code 2 ties the answer to the accounts branch of onRequestPermissionsResult. Before
     * Marshmallow, permissions are granted at install time, so the picker opens directly.
     */
    private void requestAccountPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 2);

            } else {

                showAccountPicker();

            }

        } else {

            showAccountPicker();

        }

    }

    /**
     * Lists the device accounts in a dialog. Tapping one closes the dialog and copies the account
     * name into the email field.
     */
    private void showAccountPicker() {

        final List<Account> accounts = accountLister.getAccounts();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        final View dialogView = getLayoutInflater().inflate(R.layout.helpers_accounts, null);

        dialogBuilder.setView(dialogView);

        // The dialog is created before the click listener so the listener can dismiss it. accounts
        // and dialog are final so the anonymous class can use them.
        final AlertDialog dialog = dialogBuilder.create();

        ListView accountList = dialogView.findViewById(R.id.accounts);

        AccountsAdapter accountsAdapter = new AccountsAdapter(this, accounts);

        accountList.setAdapter(accountsAdapter);

        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                dialog.dismiss();

                emailField.setText(accounts.get(position).name);

            }
        });

        dialog.show();

    }

    /**
     * Validates the NIK field, then posts {"nik": value} to the address in autoNikButton's tag.
     * The reply goes to onResponse.
     */
    private void lookupNik() {

        if (nikField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(nikField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Nik belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (nikField.getText().toString().length() != 16) {

            dialogHelper.setFocusView(nikField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Nik harus 16 digit", "", "OK", "center", buttonDrawable, buttonPressedDrawable);
        } else {

            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("nik", nikField.getText().toString());

            } catch (JSONException e) {

                e.printStackTrace();

            }

            // Set before the post, so applyResponse treats the reply as a lookup result.
            lookupState = 1;

            apiClient.post(autoNikButton.getTag().toString(), jsonObject, this, this);

        }

    }

    /**
     * Opens a date picker on the current date or, once a date has been chosen, on that date parsed
     * back from the button text.
     */
    private void showDatePicker() {

        int year, month, day;

        // The button reads "Tanggal Lahir" until a date has been set.
        if (tanggalLahirButton.getText().toString().equals("Tanggal Lahir")) {

            year = calendar.get(Calendar.YEAR);

            month = calendar.get(Calendar.MONTH);

            day = calendar.get(Calendar.DAY_OF_MONTH);

        } else {

            // The text is year-month-day as written by onDateSet. "1990-5-7" splits into 1990, 5
            // and 7, and the month becomes 4 because DatePickerDialog counts months from 0.
            String tanggalLahirSplit[] = tanggalLahirButton.getText().toString().split("\\-");

            year = Integer.valueOf(tanggalLahirSplit[0]);

            month = Integer.valueOf(tanggalLahirSplit[1]) - 1;

            day = Integer.valueOf(tanggalLahirSplit[2]);

        }

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // Adds 1 back to the 0-based month and writes no zero padding, so 7 May 1990
                // becomes "1990-5-7". This is the form parsed above and sent as tanggal_lahir.
                tanggalLahirButton.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

            }
        }, year, month, day);

        dpd.show();

    }

    /**
     * Checks fields in form order and shows an alert for the first one that fails, so each tap
     * reports only one problem. When all checks pass, it asks for phone-state permission on API 23
     * and later, or submits directly on older versions.
     */
    private void validateForm() {

        // getCheckedRadioButtonId returns -1 when no golongan darah option is checked.
        int id = golonganDarahGroup.getCheckedRadioButtonId();

        if (usernameField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(usernameField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "username belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (passwordField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(passwordField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Password belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (pinField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(pinField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Pin transaksi belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (emailField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(emailField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Email belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (!emailValidator.isValid(emailField.getText().toString())) {

            dialogHelper.setFocusView(emailField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Email anda tidak valid", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (nikField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(nikField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Nik belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (namaField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(namaField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Nama belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (tempatLahirField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(tempatLahirField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Tempat lahir belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (tanggalLahirButton.getText().toString().equals("Tanggal Lahir")) {

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Tanggal lahir belum diiisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (id == -1) {

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Golongan darah belum dipilih", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (provinsiButton.getText().toString().equals("Provinsi")) {

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Provinsi belum dipilih", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (kabupatenButton.getText().toString().equals("Kota / Kabupaten")) {

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Kabupaten belum dipilih", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (kecamatanButton.getText().toString().equals("Kecamatan")) {

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Kecamatan belum dipilih", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (kelurahanField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(kelurahanField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Kelurahan belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (alamatField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(alamatField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Alamat belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (agamaSpinner.getSelectedItem().toString().equals("Agama")) {

            dialogHelper.setFocusView(alamatField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Agama belum dipilih", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (statusSpinner.getSelectedItem().toString().equals("Status Perkawinan")) {

            dialogHelper.setFocusView(alamatField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Status belum dipilih", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else if (pekerjaanField.getText().toString().isEmpty()) {

            dialogHelper.setFocusView(pekerjaanField);

            dialogHelper.show("message_alert", toolbar.getTitle().toString(), "Pekerjaan belum diisi", "", "OK", "center", buttonDrawable, buttonPressedDrawable);

        } else {

            // submitRegistration reads telephony data, so READ_PHONE_STATE must be granted first.
            // Code 1 routes a denial to the phone branch of onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);

                } else {

                    submitRegistration();

                }

            } else {

                submitRegistration();

            }

        }

    }

    /**
     * Builds the registration body from the form plus telephony data and sends it. validateForm
     * has already checked that each field and selection is set.
     */
    private void submitRegistration() {

        int id = golonganDarahGroup.getCheckedRadioButtonId();

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("username", usernameField.getText().toString());

            jsonObject.put("password", passwordField.getText().toString());

            jsonObject.put("pin", pinField.getText().toString());

            jsonObject.put("email", emailField.getText().toString());

            jsonObject.put("nik", nikField.getText().toString());

            jsonObject.put("nama", namaField.getText().toString());

            jsonObject.put("tempat_lahir", tempatLahirField.getText().toString());

            jsonObject.put("tanggal_lahir", tanggalLahirButton.getText().toString());

            jsonObject.put("jenis_kelamin", jenisKelaminSwitch.getText().toString());

            // id is the checked radio button of the validated group, so findViewById finds that
            // button and its label is sent.
            jsonObject.put("golongan_darah", ((RadioButton) findViewById(id)).getText().toString());

            // Tags hold the codes set by onActivityResult or the NIK lookup, and the button texts
            // hold the names shown. Both are sent.
            jsonObject.put("provinsi", provinsiButton.getTag());

            jsonObject.put("nama_provinsi", provinsiButton.getText());

            jsonObject.put("kabupaten", kabupatenButton.getTag());

            jsonObject.put("nama_kabupaten", kabupatenButton.getText());

            jsonObject.put("kecamatan", kecamatanButton.getTag());

            jsonObject.put("nama_kecamatan", kecamatanButton.getText());

            jsonObject.put("kelurahan", kelurahanField.getText());

            jsonObject.put("alamat", alamatField.getText());

            jsonObject.put("agama", agamaSpinner.getSelectedItem().toString());

            jsonObject.put("status_perkawinan", statusSpinner.getSelectedItem().toString());

            jsonObject.put("pekerjaan", pekerjaanField.getText());

            // getImei exists from API 26 (O); earlier versions use getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                jsonObject.put("imei", phoneInfo.getTelephonyManager().getImei());

            } else {

                jsonObject.put("imei", phoneInfo.getTelephonyManager().getDeviceId());

            }

            // Call state, data activity and data state are TelephonyManager int constants and are
            // sent as numbers.
            jsonObject.put("callState", phoneInfo.getTelephonyManager().getCallState());

            jsonObject.put("dataActivity", phoneInfo.getTelephonyManager().getDataActivity());

            jsonObject.put("dataState", phoneInfo.getTelephonyManager().getDataState());

            jsonObject.put("deviceSoftwareVersion", phoneInfo.getTelephonyManager().getDeviceSoftwareVersion());

        } catch (JSONException e) {

            // On a JSONException the trace is printed, and the body is still sent with whatever
            // keys were put before the failure.
            e.printStackTrace();

        }

        // the logged copy leaves out the password and the pin
        try {

            // The copy is made by serialising and reparsing, so removing keys from it leaves the
            // body that is sent unchanged.
            JSONObject loggedObject = new JSONObject(jsonObject.toString());

            loggedObject.remove("password");

            loggedObject.remove("pin");

            Log.d("activities_register_old", "RequestVolley " + loggedObject.toString());

        } catch (JSONException e) {

            e.printStackTrace();

        }

        // The reply is the registration's, not a NIK lookup's.
        lookupState = 0;

        // Sent to the server address the login screen stored; the reply comes to onResponse.
        ApiRequest.create(this, new PreferenceStore(this, "menu").getString("serverUrl")).send(jsonObject, this, this);

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    /**
     * The response arrives as an Object and its string form is parsed as JSON. A reply that is not
     * a JSON object only prints a stack trace.
     */
    @Override
    public void onResponse(Object response) {

        try {

            applyResponse(new JSONObject(response.toString()));

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Branches on the "status" string. "1" is handled as success; any other value is shown as an
     * alert.
     */
    private void applyResponse(JSONObject response) {

        try {

            String status = response.getString("status");

            switch (status) {

                case "1":

                    // While a NIK lookup is pending (lookupState == 1) the reply fills the form;
                    // otherwise it answers the registration, and OK returns to the login screen.
                    if (lookupState == 1) {

                        // tempatLahirField is filled with the kabupaten name from the reply, the
                        // same value put on the kabupaten button below.
                        tempatLahirField.setText(response.getString("kabupatenText"));

                        tanggalLahirButton.setText(response.getString("tanggalLahir"));

                        // Any value other than "Laki-Laki" is treated as Perempuan, with the
                        // switch checked. The switch text is what submitRegistration sends.
                        if (response.getString("jenisKelamin").equals("Laki-Laki")) {

                            jenisKelaminSwitch.setChecked(false);

                            jenisKelaminSwitch.setText("Laki-Laki");

                        } else {

                            jenisKelaminSwitch.setChecked(true);

                            jenisKelaminSwitch.setText("Perempuan");

                        }

                        // Setting the codes as tags enables the kabupaten and kecamatan buttons in
                        // onClick and gives startAddressPicker the ids it passes on.
                        provinsiButton.setTag(response.getString("provinsiCode"));

                        provinsiButton.setText(response.getString("provinsiText"));

                        kabupatenButton.setTag(response.getString("kabupatenCode"));

                        kabupatenButton.setText(response.getString("kabupatenText"));

                        kecamatanButton.setTag(response.getString("kecamatanCode"));

                        kecamatanButton.setText(response.getString("kecamatanText"));

                    } else {

                        // The dialog's positive button gets a new listener after show, so tapping
                        // OK closes the dialog and also finishes this screen.
                        dialogHelper.show("message_success", toolbar.getTitle().toString(), response.getString("info"), "", "OK", "center", buttonDrawable, buttonPressedDrawable);

                        dialogHelper.positiveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                dialogHelper.dismiss();

                                finish();

                            }
                        });

                    }

                    break;

                default:

                    // isNull is true both for a missing "info" key and for a JSON null. A reply
                    // such as {"status":"0","msg":"x"} therefore shows "x".
                    String message = response.isNull("info") ? response.getString("msg") : response.getString("info");

                    dialogHelper.show("message_alert", toolbar.getTitle().toString(), message, "", "OK", "center", buttonDrawable, buttonPressedDrawable);
            }

        } catch (JSONException e) {

            // A reply missing a key read above, such as "info" on success, stops the handling at
            // that key and only prints a trace.
            e.printStackTrace();

        }

    }

    /**
     * Delegates to onBackPressed, which finishes the screen, then asks for a fade transition.
     */
    @Override
    public boolean onSupportNavigateUp() {

        onBackPressed();

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        return true;
    }

    /**
     * Finishes directly instead of calling super, and sets the home_in and home_out animations for
     * the return.
     */
    @Override
    public void onBackPressed() {

        finish();

        overridePendingTransition(R.anim.home_in, R.anim.home_out);

    }

    /**
     * Opens Address_ for one level, titled by title, and passes the current provinsi and kabupaten
     * codes and the theme colors. id (1 provinsi, 2 kabupaten, 3 kecamatan) comes back as
     * requestCode in onActivityResult.
     */
    private void startAddressPicker(String title, int id) {

        Intent intent = new Intent(this, Address_.class);

        intent.putExtra("name", title);

        // toString is called on both tags, so each must hold a value before this runs. "" is the
        // unset value that onActivityResult writes.
        intent.putExtra("id_provinsi", provinsiButton.getTag().toString());

        intent.putExtra("id_wilayah", kabupatenButton.getTag().toString());

        intent.putExtra("Color3D", color3D);

        intent.putExtra("ColorPressed", colorPressed);

        intent.putExtra("ColorDefault", colorDefault);

        startActivityForResult(intent, id);

    }

    /**
     * data must be present with an addressCode extra. An empty addressCode means nothing was
     * chosen, and the buttons are left unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        String addressCode = data.getStringExtra("addressCode");

        if (!addressCode.equals("")) {

            // Choosing a provinsi resets kabupaten and kecamatan to their prompts and empty tags,
            // because codes picked under the old provinsi no longer apply. Choosing a kabupaten
            // resets only kecamatan.
            if (requestCode == 1) {

                provinsiButton.setTag(data.getStringExtra("addressCode"));

                provinsiButton.setText(data.getStringExtra("addressText"));

                kabupatenButton.setTag("");

                kabupatenButton.setText("Kota / Kabupaten");

                kecamatanButton.setTag("");

                kecamatanButton.setText("Kecamatan");

            } else if (requestCode == 2) {

                kabupatenButton.setTag(data.getStringExtra("addressCode"));

                kabupatenButton.setText(data.getStringExtra("addressText"));

                kecamatanButton.setTag("");

                kecamatanButton.setText("Kecamatan");

            } else {

                // Any other request code, here 3 from startAddressPicker, sets the kecamatan.
                kecamatanButton.setTag(data.getStringExtra("addressCode"));

                kecamatanButton.setText(data.getStringExtra("addressText"));

            }

        }

    }

    /**
     * Dispatches by view id. Each case calls one helper, or flips the switch text.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.autoAccount:

                requestAccountPermission();

                break;

            case R.id.autoNik:

                lookupNik();

                break;

            case R.id.tanggal_lahir:

                showDatePicker();

                break;

            // Only the text flips between "Laki-Laki" and "Perempuan". The Switch toggles its own
            // checked state, and the text is the value that gets sent.
            case R.id.jenis_kelamin:

                if (jenisKelaminSwitch.getText().toString().equals("Laki-Laki")) {

                    jenisKelaminSwitch.setText("Perempuan");

                } else {

                    jenisKelaminSwitch.setText("Laki-Laki");

                }

                break;

            case R.id.provinsi:

                startAddressPicker("Provinsi", 1);

                break;

            case R.id.kabupaten:

                // Kabupaten can be picked only once a provinsi code is set, and kecamatan only
                // once a kabupaten code is set, which matches the reset order in onActivityResult.
                if (!provinsiButton.getTag().toString().isEmpty()) {

                    startAddressPicker("Kota / Kabupaten", 2);

                }

                break;

            case R.id.kecamatan:

                if (!kabupatenButton.getTag().toString().isEmpty()) {

                    startAddressPicker("Kecamatan", 3);

                }

                break;

            case R.id.btnRegister:

                // Registration starts with validation, and nothing is sent until every check
                // passes.
                validateForm();

                break;
        }
    }

}
