package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.LoadingDialog;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second login step: takes the password for the number accepted by activities_login_rmw (extra
 * "username") and logs in with id "10001", as the home screen's refresh does. On status "1" it
 * stores what the home screen reads and opens it; otherwise it shows the server's message.
 */
public class activities_login_rmw_2 extends AppCompatActivity implements View.OnClickListener {
    private PreferenceStore preferenceStore;
    private LoadingDialog loadingDialog;
    private LinearLayout backgroundLayout;
    private EditText passwordInput;
    private String username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_login_rmw_2);

        preferenceStore = new PreferenceStore(this, "menu");
        loadingDialog = new LoadingDialog(this);
        username = getIntent().getStringExtra("username");
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        ((TextView) findViewById(R.id.tvUsername)).setText(username);
        ((Button) findViewById(R.id.btnMasuk)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final String password = passwordInput.getText().toString();
        // Only an empty field is refused; a password made of spaces is sent as typed.
        if (password.equals("")) {
            passwordInput.requestFocus();
            passwordInput.setError("Masukan password anda");
            return;
        }
        try {
            loadingDialog.show("Mohon tunggu...");
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("id", "10001");
            jsonBody.put("username", username);
            jsonBody.put("password", password);
            // With no stored token the value is null, and JSONObject.put with null drops the key,
            // so the request goes without it.
            jsonBody.put("token", preferenceStore.getString("token"));

            ApiRequest.create(this, preferenceStore.getString("serverUrl")).send(jsonBody, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Closed first so the loader goes away whatever follows, including a reply
                    // that fails to parse.
                    loadingDialog.dismiss();
                    try {
                        JSONObject responseJson = new JSONObject(response.toString());
                        // A reply without "status" throws here and ends in the catch below, with
                        // nothing shown.
                        if (responseJson.getString("status").equals("1")) {
                            // The keys the splash auto-login and the home screen read; commas are
                            // removed from the balance so that home can parse it.
                            preferenceStore.putString("username", username);
                            preferenceStore.putString("password", password);
                            preferenceStore.putString("NameUser", responseJson.getString("name"));
                            preferenceStore.putString("saldo", responseJson.getString("saldo").replace(",", ""));
                            // isNull is true for a missing key or JSON null; getString on JSON
                            // null would store the text "null".
                            preferenceStore.putString("va", responseJson.isNull("va") ? null : responseJson.getString("va"));
                            preferenceStore.putString("berita", responseJson.isNull("berita") ? null : responseJson.getString("berita"));

                            Intent intent = new Intent(activities_login_rmw_2.this, activities_home.class);
                            // Clears the task so Back from home does not return to the login
                            // screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            // Prefers "info" and falls back to "msg" when "info" is missing or
                            // null. If "msg" is missing too, the catch below takes it.
                            String msg = responseJson.isNull("info") ? responseJson.getString("msg") : responseJson.getString("info");
                            Snackbar.make(backgroundLayout, msg, Snackbar.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingDialog.dismiss();
                    // Volley sends network failures and error HTTP statuses here.
                    Snackbar.make(backgroundLayout, "Terjadi kesalahan ketika menerima data dari server", Snackbar.LENGTH_LONG).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
