/*
 * Startup screen that shows an animated loading label and then sends the user on to the login,
 * update or home screen. checkSavedLogin runs last in onCreate. If stored credentials exist, it
 * makes sure READ_PHONE_STATE is granted on API 23+ and then sends a login request. Otherwise it
 * posts a menu-configuration request to the URL held in the manifest metadata. Both requests use
 * this activity as listener, so requestType tells onResponse which reply it is parsing. Permission
 * replies go through handlePermissionResult, which shows a toast and finishes, offers the app
 * settings page, or shows an alert.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.dialog.DialogHelper;
import com.garranex.manis.mobile.payment.others.DrawableFactory;
import com.garranex.manis.mobile.payment.others.PreferenceStore;
import com.garranex.manis.mobile.payment.requests.DeviceInfoSender;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_cek extends AppCompatActivity implements Response.ErrorListener, Response.Listener {

    private PreferenceStore prefManager;
    private DrawableFactory buttonStyler;
    private DialogHelper dialogHelper;

    /**
     * Set just before each request is sent: 0 for the menu config, 1 for the saved login. If two
     * requests were in flight at once, the later assignment would decide how the earlier reply is
     * parsed.
     */
    private int             requestType;
    private RequestSender serviceClient;

    private ConstraintLayout    background;

    private Drawable primaryBackground;
    private Drawable secondaryBackground;

    private ImageView splashImage;
    private ImageView iconImage;
    private TextView loadingText;

    /**
     * The last three characters are the dots. The label shows the text minus 3 characters plus
     * dotCount characters, so dotCount must stay within 0..3.
     */
    private String loadingMessage = "Loading...";
    /**
     * Written by the background animation thread and read later by the runnables it posts to the
     * UI thread.
     */
    private int dotCount;
    /**
     * Created during construction on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler handler = new Handler();


    /**
     * Only the first permission and first result are examined, since the only request asks for a
     * single permission. If it was granted, the user is asked to reopen the app and the screen
     * closes. If it was denied and no rationale should be shown (API 23+), a dialog offers this
     * app's details settings page. Any other denial shows an information alert.
     */
    private void handlePermissionResult(String[] permissions, int[] grantResults,
                                        String permissionKey, String title, String message) {
        // Memeriksa apakah permintaan permission berhasil
        if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activities_cek.this, "Silahkan buka kembali", Toast.LENGTH_LONG).show();
            finish();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
            // menampilkan perintah rincian aplikasi untuk melakukan validasi
            dialogHelper.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));

            // Memasang key
            dialogHelper.setKey(permissionKey);

            // The action Uri and key are set on dialogHelper before show, so this dialog can open
            // the settings page for this package.
            dialogHelper.show("message_denied", title, message, "Jangan","Iya", "left", primaryBackground, secondaryBackground);
        } else {
            // Jika permission ditolak berikan peringatan
            dialogHelper.dismiss();
            dialogHelper.show("message_alert", "Informasi", "Ijin dibutuhkan untuk masuk ke aplikasi, aplikasi akan ditutup dan silahkan anda buka kembali", "", "OK", "left", primaryBackground, secondaryBackground);
        }
    }

    private void checkSavedLogin() {

        prefManager = new PreferenceStore(this, "menu");

        // Jika tidak kosong atau bukan null
        if (prefManager.getString("username") != null && prefManager.getString("password") != null) {

            // Both values must be non-null and non-empty; if either is missing, the
            // menu-configuration path is taken instead.
            String usernameStored = prefManager.getString("username");
            String passwordStored = prefManager.getString("password");

            // When the permission is still missing, only the system prompt with request code 1 is
            // shown and no login is sent. A grant then finishes the screen, and the login runs on
            // the next launch.
            if (!usernameStored.equals("") && !passwordStored.equals("")) {
                // jika device menggunakan android 6 dan sistem belum mengijinkan untuk mengakses
                // identitas telepon
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Menampilkan dialog ijin ke sistem agar memberikan ijin untuk mengakses fungsi
                    requestPermissions(new String[]{ Manifest.permission.READ_PHONE_STATE }, 1);
                } else {

                    JSONObject requestParams = new JSONObject();

                    try {
                        // The login body combines stored credentials with the stored token, and is
                        // sent to the stored serverUrl rather than the manifest URL.
                        requestParams.put("id", "1");
                        requestParams.put("username", usernameStored);
                        requestParams.put("password", passwordStored);
                        requestParams.put("token", prefManager.getString("token"));

                        // Assigned before send, so the reply is parsed as a login result even if
                        // it arrives immediately.
                        requestType = 1;
                        ApiRequest.create(this, prefManager.getString("serverUrl")).send(requestParams, this, this);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                Toast.makeText(getApplicationContext(), "if if", Toast.LENGTH_SHORT).show();
                // Credentials that exist but are empty fall back to the configuration request.
                requestMenuConfig();
            }
        } else {
            requestMenuConfig();
        }
    }

    private void requestMenuConfig() {

        JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("service", "menu");

            // DeviceInfoSender is constructed with the same JSON object that is posted below.
            new DeviceInfoSender(getApplicationContext(), requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Mendapatkan informasi paket apk aplikasi
        ApplicationInfo appInfo = null;
        try {
            // GET_META_DATA is required for metaData to be filled; its "menu" entry supplies the
            // configuration endpoint.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Jenis request diset 0
        requestType = 0;

        // appInfo stays null if the lookup failed, because that exception is only logged.
        Bundle bundle = appInfo.metaData;

        // Uses RequestSender.post, unlike the login, which goes through ApiRequest.
        serviceClient.post(bundle.getString("menu"), requestParams, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shared by both request types; the user only sees an alert and no request is retried.
        dialogHelper.show("message_alert", "Informasi", "Terjadi kesalahan ketika menerima data dari server", "", "OK", "left", primaryBackground, secondaryBackground);
    }

    @Override
    public void onResponse(Object response) {

        Log.d("Page_Check", "response : " + response.toString());

        // Configuration reply: cache it, then compare the server's version code.
        if (requestType == 0) {
            try {
                JSONObject objServerConfig = new JSONObject(response.toString());
                // The whole raw reply is stored under "menu" before any field is read, so it is
                // saved even if the version check fails.
                prefManager.putString("menu", response.toString());

                // A numeric string is expected; for example, versionCode "120" gives 9999 >= 120
                // and opens login, while "10000" opens the update screen.
                if (9999 >= Integer.valueOf(objServerConfig.getJSONObject("server").getString("versionCode"))) {
                    Intent intent = new Intent(this, activities_login_rmw.class);
                    startActivity(intent);
                    finish();
                } else {

                    // The update screen receives the three theme colours as intent extras.
                    JSONObject objTheme = objServerConfig.getJSONObject("theme");
                    Intent intent = new Intent(this, activities_update.class);
                    intent.putExtra("ColorDefault", objTheme.getString("ColorDefault"));
                    intent.putExtra("ColorPressed", objTheme.getString("ColorPressed"));
                    intent.putExtra("Color3D", objTheme.getString("Color3D"));

                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            try {

                Log.d("activities_cek", "REQUEST 1 else");

                JSONObject objLogin = new JSONObject(response.toString());
                prefManager.putString("NameUser", objLogin.getString("name"));
                // Thousands separators are removed, so "1,250,000" is stored as "1250000".
                prefManager.putString("saldo", objLogin.getString("saldo").replace(",", ""));

                // isNull is true for a missing key or a JSON null; in that case any previously
                // stored "va" is left unchanged.
                if (!objLogin.isNull("va")) {
                    prefManager.putString("va", objLogin.getString("va"));
                }

                Intent intent = new Intent(this, activities_home.class);
                startActivity(intent);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestPermissionCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestPermissionCode, permissions, grantResults);

        // Only request code 1 is handled; other codes are ignored after the super call.
        switch (requestPermissionCode) {
            case 1:
                // Menghandle read_phone_state
                handlePermissionResult(permissions, grantResults, "permission_phone", "Konfirmasi", "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cek);

        serviceClient = new RequestSender(this);
        prefManager = new PreferenceStore(this, "menu");

        buttonStyler = new DrawableFactory();
        // Both drawables are built with identical arguments, so the dialog's two buttons look the
        // same.
        primaryBackground = buttonStyler.createButtonStyle(null, 60, "#B32805", "#F83F10", "#DD2C00");
        secondaryBackground = buttonStyler.createButtonStyle(null, 60, "#B32805", "#F83F10", "#DD2C00");

        dialogHelper = new DialogHelper(this);

        background = (ConstraintLayout) findViewById(R.id.background);
        splashImage = (ImageView) findViewById(R.id.ivSplash);
        iconImage = (ImageView) findViewById(R.id.ivIcon);
        // The label starts as "Loading", without the dots.
        loadingText = (TextView) findViewById(R.id.loading);

        // Mengubah loading tanpa tiga titik berjalan.
        loadingText.setText(loadingMessage.substring(0, loadingMessage.length() - 3));

        // Gambar splash diatur sesuai nama paket aplikasi
        if (getPackageName().contains("kem.travel")) {
            // Package-name substrings are tested in order and the first match wins; with no match,
            // the layout's default splash is kept.
            splashImage.setImageResource(R.drawable.kemtravel_splash_screen);
        } else if (getPackageName().contains("rahmatika")) {
            splashImage.setImageResource(R.drawable.rahmatika_splash_screen);
        } else if (getPackageName().contains("quraniyyah") || getPackageName().contains("combat") || getPackageName().contains("kemadu") || getPackageName().contains("bro")) {
            splashImage.setImageResource(R.drawable.kemtravel_splash_screen);
        } else if (getPackageName().contains("future")) {
            splashImage.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageResource(R.mipmap.ic_launcher);
            background.setBackgroundColor(Color.parseColor("#da251c"));
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Animasi titik loading berjalan sampai layar ini ditutup
                while(dotCount < 3 && !isFinishing()) {
                    // The counter goes 1, 2, 3 with a one-second sleep after each step. After 3 it
                    // resets to 0 before the loop test, so the label cycles "Loading.",
                    // "Loading..", "Loading..." until isFinishing() becomes true.
                    dotCount += 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // dotCount is read when the runnable runs, not when it was posted.
                            loadingText.setText(loadingMessage.substring(0, loadingMessage.length() - 3 + dotCount));
                        }
                    });

                    try {
                        // The sleep spaces the label updates one second apart.
                        Thread.sleep(1000);

                        // Mengulang dari awal setelah tiga titik
                        if (dotCount == 3) dotCount = 0;
                    } catch (InterruptedException e) { e.printStackTrace(); }
                }
            }
        }).start();

        // Runs last because its callbacks use dialogHelper, the drawables and serviceClient, all
        // created above.
        checkSavedLogin();
    }

}
