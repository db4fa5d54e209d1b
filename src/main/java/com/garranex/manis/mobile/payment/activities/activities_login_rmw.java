/*
 * Shows a themed login screen configured from a JSON "menu" config saved in a PreferenceStore.
 * initGlobals binds the views, clears any stored username and password, and reads theme colors and
 * server details from that config. It also keeps the server URL as the login button's tag.
 * initViews applies those colors and loads a background image through Volley's ImageLoader,
 * caching it in MemoryCache. Login validates the input, the privacy checkbox and the phone-state
 * permission before posting the number to the server URL. A success opens the second login step;
 * any other status offers registration. The help button posts to the same URL and, on success,
 * opens a help screen with the server's response.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.MemoryCache;
import com.garranex.manis.mobile.payment.network.RequestManager;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.LoadingDialog;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the login button and the question button can share the
 * onClick dispatcher below, which switches on view id.
 */
public class activities_login_rmw extends AppCompatActivity implements View.OnClickListener {
    private MemoryCache memoryCache;
    private LoadingDialog loadingDialog;
    private PreferenceStore preferenceStore;
    private ImageView logoImage;
    private TextView titleText, subtitleText;
    private EditText usernameInput;
    private CheckBox privacyCheckBox;
    private FloatingActionButton questionFab;

    /**
     * These static fields are assigned in initGlobals on every onCreate, so they hold whatever the
     * most recently created login screen set.
     */
    public static DrawableFactory drawableFactory;
    public static ConstraintLayout backgroundLayout;
    public static TextView privacyText, createdText;
    public static Button loginButton, facebookButton;
    public static Typeface typeface;
    public static String colorText, colorDefault, colorPressed, colorTextHint, color3D, backgroundUrl, backgroundType;

    /**
     * The arrays are empty when the request is cancelled, and that counts as a denial. When denied
     * on API 23+ and the system says no rationale should be shown, the app settings page is opened
     * instead. Otherwise a Snackbar asks for the permission. A grant does nothing more, so the
     * user taps login again to continue.
     */
    private void handlePermissionResult(String[] permissions,
                                        int[] grantResults,
                                        String permission,
                                        final String title,
                                        final String description) {
        // If request is cancelled, the result arrays are empty
        if ((permissions.length > 0)
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            // Permission granted, nothing more to do here

        } else {
            // Permission denied: open the app settings or explain why it is needed
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 &&
                    !shouldShowRequestPermissionRationale(permissions[0]))) {
                // Points the settings page at this package with a package: URI, so it opens this
                // app's details directly.
                Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + getPackageName()));
                startActivity(appSettingsIntent);
            } else {
                final Snackbar snackbar = Snackbar.make(backgroundLayout, "Berikan ijin supaya aplikasi berjalan dengan lancar", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating. For example, 25 dp at
     * density 1.5 gives 37.5 + 0.5 = 38 px, and 35 dp at density 2.0 gives 70 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = (int) (dp * (displayMetrics.density) + 0.5f);
        return px;
    }

    /**
     * Must run after setContentView because it binds views. If the config fails to parse, the
     * exception is printed and the remaining assignments in the try block are skipped.
     */
    private void initGlobals() {
        preferenceStore = new PreferenceStore(this, "menu");
        drawableFactory = new DrawableFactory();
        memoryCache = new MemoryCache();
        loadingDialog = new LoadingDialog(this);
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        backgroundLayout = (ConstraintLayout) findViewById(R.id.background);
        logoImage = (ImageView) findViewById(R.id.ivLogo);
        titleText = (TextView) findViewById(R.id.tvTitle);
        subtitleText = (TextView) findViewById(R.id.tvSubtitle);
        usernameInput = (EditText) findViewById(R.id.etUsername);
        privacyText = (TextView) findViewById(R.id.tvPrivacy);
        privacyCheckBox = (CheckBox) findViewById(R.id.cbPrivacy);
        loginButton = (Button) findViewById(R.id.btnMasuk);
        facebookButton = (Button) findViewById(R.id.btnFacebook);
        createdText = (TextView) findViewById(R.id.tvCreated);
        questionFab = (FloatingActionButton) findViewById(R.id.fabQuestion);

        // Opening this screen always clears any stored username and password.
        preferenceStore.putString("username", null);
        preferenceStore.putString("password", null);

        try {
            // The config is stored as a string, and its "theme" and "server" values are themselves
            // JSON text. That is why each one is read with getString and parsed again.
            JSONObject menu = new JSONObject(preferenceStore.getString("menu"));
            JSONObject theme = new JSONObject(menu.getString("theme"));
            JSONObject server = new JSONObject(menu.getString("server"));

            colorDefault = theme.getString("ColorDefault");
            colorPressed = theme.getString("ColorPressed");
            color3D = theme.getString("Color3D");
            backgroundUrl = theme.getString("BackgroundURL");
            backgroundType = theme.getString("BackgroundType");
            colorTextHint = theme.getString("ColorTextHint");
            colorText = theme.getString("ColorText");

            // A "system" hint color means the hint uses the default color and the text uses the
            // pressed color, replacing both values read above.
            if (colorTextHint.equals("system")) {
                colorTextHint = colorDefault;
                colorText = colorPressed;
            }

            // Load up image, title and description from the stored menu config
            loginButton.setTag(server.getString("serverUrl"));
            createdText.setText(server.getString("created"));
            preferenceStore.putString("serverUrl", server.getString("serverUrl"));
            logoImage.setImageResource(R.mipmap.ic_launcher);
            titleText.setText(server.getString("name"));
            subtitleText.setText("Silahkan masukan no. hp anda untuk memulai menggunakan " + server.getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depends on the colors, background settings and views set by initGlobals, so it must run
     * after it.
     */
    private void initViews() {
        // Set notification background only in the lolipop upward
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(colorDefault));
        }
        // Set drawables
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            usernameInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            // The login button uses the theme colors, while the second button uses fixed colors
            // that do not follow the theme.
            loginButton.setBackground(drawableFactory.createButtonStyle(loginButton, 50, color3D, colorPressed, colorDefault));
            facebookButton.setBackground(drawableFactory.createButtonStyle(facebookButton, 50, "#2D4677", "#3C5DA0", "#4267B2"));
        } else {
            usernameInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            loginButton.setBackgroundDrawable(drawableFactory.createButtonStyle(loginButton, 50, color3D, colorPressed, colorDefault));
            facebookButton.setBackgroundDrawable(drawableFactory.createButtonStyle(facebookButton, 50, "#2D4677", "#3C5DA0", "#4267B2"));
        }

        createdText.setBackgroundColor(Color.parseColor(colorDefault));

        // Add padding to usernameInput
        usernameInput.setPadding(dpToPx(35), dpToPx(10), dpToPx(25), dpToPx(10));

        // Set typeface
        usernameInput.setTypeface(typeface);
        privacyText.setTypeface(typeface);
        privacyCheckBox.setTypeface(typeface);
        loginButton.setTypeface(typeface);
        facebookButton.setTypeface(typeface);
        loginButton.setTextColor(Color.WHITE);
        facebookButton.setTextColor(Color.WHITE);

        // A background URL of "-" means no image. A bitmap already in memoryCache is applied at
        // once. Otherwise it is fetched, cached and then applied. A failed fetch leaves the
        // layout's default background.
        if (!backgroundUrl.equals("-")) {
            if (memoryCache.getBitmap(backgroundUrl) == null) {
                RequestManager.getInstance(this).getImageLoader().get(backgroundUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            memoryCache.putBitmap(backgroundUrl, response.getBitmap());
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
     * Reads the bitmap from memoryCache, so it must only be called after that URL has been cached.
     * Only a type of "pattern" tiles the image; any other type crops it instead. The result is
     * applied only on API 16+, so older devices keep the default background.
     */
    private void applyBackground() {
        BitmapDrawable bitmapDrawable;
        if (!backgroundType.equals("pattern")) {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // Crops to the screen size from the top-left corner, or to the image's own size in a
            // dimension where it is smaller.
            Bitmap source = memoryCache.getBitmap(backgroundUrl);
            // The crop takes the smaller size in each dimension. For example, a 1080x1920 screen
            // and a 1200x1000 image give a 1080x1000 crop starting at the top-left corner.
            Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, Math.min(width, source.getWidth()), Math.min(height, source.getHeight()));
            bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        } else {
            bitmapDrawable = new BitmapDrawable(getResources(), memoryCache.getBitmap(backgroundUrl));
            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundLayout.setBackground(bitmapDrawable);
        }
    }

    private void setupListeners() {
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the privacy text opens the privacy policy page in an external viewer.
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/kebijakan-privasi"));
                startActivity(intent);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        });

        // The login and question buttons both go through this activity's onClick.
        loginButton.setOnClickListener(this);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Dalam pengembangan", Toast.LENGTH_SHORT).show();
            }
        });

        questionFab.setOnClickListener(this);
    }

    /**
     * The checks run in order: a non-empty number, the privacy checkbox, then the phone-state
     * permission on API 23+. If the permission is requested, no request is sent now; the user must
     * tap login again after granting it.
     */
    private void submitLogin() {
        if (usernameInput.getText().toString().equals("")) {
            final Snackbar snackbar = Snackbar.make(backgroundLayout, "Masukan HP atau Email anda dahulu", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else if (!privacyCheckBox.isChecked()) {
            Toast.makeText(getApplicationContext(), "Anda belum membaca kebijakan privasi", Toast.LENGTH_SHORT).show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 matches the case handled in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            try {
                loadingDialog.show("Mohon tunggu...");
                JSONObject jsonBody = new JSONObject();
                // The body carries a fixed "id" value alongside the typed username.
                jsonBody.put("id", "11");
                jsonBody.put("username", usernameInput.getText().toString());

                ApiRequest apiRequest = ApiRequest.create(activities_login_rmw.this, loginButton.getTag().toString());
                apiRequest.send(jsonBody, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            loadingDialog.dismiss();
                            // Only status "1" moves on to the second login step, passing the typed
                            // username along.
                            JSONObject responseJson = new JSONObject(response.toString());
                            String status = responseJson.getString("status");
                            if (status.equals("1")) {
                                final Intent intent = new Intent(activities_login_rmw.this, activities_login_rmw_2.class);
                                intent.putExtra("username", usernameInput.getText().toString());
                                startActivity(intent);
                                overridePendingTransition(R.anim.all_in, R.anim.all_out);
                            } else {
                                String msg;
                                // The message shown comes from "info" unless that key is null, in
                                // which case "msg" is used.
                                if (responseJson.isNull("info")) {
                                    msg = responseJson.getString("msg");
                                } else {
                                    msg = responseJson.getString("info");
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(activities_login_rmw.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dialogLayout = inflater.inflate(R.layout.helpers_activities_login_rmw_popup, null);
                                TextView confirmText = (TextView) dialogLayout.findViewById(R.id.tvConfirm);
                                Button noButton = (Button) dialogLayout.findViewById(R.id.btnNo);
                                Button yesButton = (Button) dialogLayout.findViewById(R.id.btnYes);

                                confirmText.setText(msg);
                                builder.setView(dialogLayout);
                                final AlertDialog dialog = builder.create();
                                // A transparent window background lets the custom popup layout's
                                // own shape show instead of the default dialog frame.
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();

                                noButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                yesButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Choosing yes opens registration, prefilled with the
                                        // number and given the theme values and the raw menu
                                        // config.
                                        Intent intent = new Intent(activities_login_rmw.this, activities_register_old.class);
                                        intent.putExtra("number", usernameInput.getText().toString());
                                        // The registration form takes its theme and the menu config from extras.
                                        intent.putExtra("Color3D", color3D);
                                        intent.putExtra("ColorPressed", colorPressed);
                                        intent.putExtra("ColorDefault", colorDefault);
                                        intent.putExtra("ColorTextHint", colorTextHint);
                                        intent.putExtra("ColorText", colorText);
                                        intent.putExtra("BackgroundURL", backgroundUrl);
                                        intent.putExtra("BackgroundType", backgroundType);
                                        intent.putExtra("menu", preferenceStore.getString("menu"));
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.all_in, R.anim.all_out);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        final Snackbar snackbar = Snackbar.make(backgroundLayout, "Terjadi kesalahan ketika menerima data dari server ", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a fixed "id" value to the server URL from the login button's tag. On status "1", the
     * help screen is opened with the whole response text as its "data" extra. Any other status
     * shows the "info" or "msg" text in a Snackbar.
     */
    private void openHelpCenter() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("id", "1996");
            ApiRequest apiRequest = ApiRequest.create(getApplicationContext(), loginButton.getTag().toString());
            apiRequest.send(jsonBody, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        JSONObject responseJson = new JSONObject(response.toString());
                        String status = responseJson.getString("status");
                        if (status.equals("1")) {
                            Intent intent = new Intent(activities_login_rmw.this, activities_helpers.class);
                            intent.putExtra("input", "");
                            intent.putExtra("title", "Pusat Bantuan");
                            intent.putExtra("description", "");
                            intent.putExtra("descriptionUpdate", "");
                            intent.putExtra("data", response.toString());
                            startActivity(intent);
                            overridePendingTransition(R.anim.all_in, R.anim.all_out);
                        } else {
                            String msg;
                            if (responseJson.isNull("info")) {
                                msg = responseJson.getString("msg");
                            } else {
                                msg = responseJson.getString("info");
                            }
                            final Snackbar snackbar = Snackbar.make(backgroundLayout, msg, Snackbar.LENGTH_LONG);
                            snackbar.show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    final Snackbar snackbar = Snackbar.make(backgroundLayout, "Terjadi kesalahan ketika menerima data dari server", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Facebook login has no implementation
    private void facebookLogin() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnMasuk:
                submitLogin();
                break;
            case R.id.btnFacebook:
                facebookLogin();
                break;
            case R.id.fabQuestion:
                openHelpCenter();
                break;
        }
    }

    /**
     * The order matters: initGlobals binds the views and loads the theme, initViews styles the
     * views with those values, and setupListeners attaches click handlers to the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_login_rmw);

        initGlobals();
        initViews();
        setupListeners();
    }

    /**
     * Code 1 is the phone-state request made in submitLogin, so other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                handlePermissionResult(permissions, grantResults, "permission_phone",
                        "Konfirmasi", "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
        }
    }
}
