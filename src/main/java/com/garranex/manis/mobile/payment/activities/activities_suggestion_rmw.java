/*
 * Collects a suggestion from four text fields (name, email, title and suggestion text), checks
 * them in order and sends them as a JSON object to the server URL held in the session store.
 * onCreate must call initGlobals before initViews so the toolbar caption is ready, and initViews
 * before applyTheme and setListeners, since both use the views it looks up. The send button
 * reaches submitSuggestion through onClick, and the Volley callbacks there dismiss the loading
 * dialog and show the result in a Snackbar. The styling values, loading dialog, drawable factory
 * and session store are inherited fields, not declared in this class.
 */
package com.garranex.manis.mobile.payment.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.others.EmailValidator;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick dispatches on the id of the clicked view.
 */
public class activities_suggestion_rmw extends MasterActivity implements View.OnClickListener {
    private LinearLayout rootLayout;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText nameInput;
    private EditText emailInput;
    private EditText titleInput;
    private EditText suggestionInput;
    private Button sendButton;
    /**
     * Toolbar caption read from the launching intent's "title" extra; it is null if the extra is
     * absent.
     */
    private String title;
    private EmailValidator emailValidator;

    private void initGlobals() {
        title = getIntent().getStringExtra("title");
    }

    private void initViews() {
        // inisialisasi objek
        loadingDialog = new LoadingDialog(this);
        emailValidator = new EmailValidator();
        // inisialisasi nilai awal
        rootLayout = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        nameInput = (EditText) findViewById(R.id.etName);
        emailInput = (EditText) findViewById(R.id.etEmail);
        titleInput = (EditText) findViewById(R.id.etTitle);
        suggestionInput = (EditText) findViewById(R.id.etSuggestion);
        sendButton = (Button) findViewById(R.id.btnSend);

        // The toolbar's built-in title is made transparent so that only the custom toolbarTitle
        // view shows the caption.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Passing the start inset with navigation as both arguments keeps the layout symmetric
        // around the arrow icon.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The back arrow calls onBackPressed, so tapping it plays the same exit animation as the
        // hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
    }

    private void applyTheme() {
        // background statusBar bila android 5.0 ke atas
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        sendButton.setBackgroundColor(Color.parseColor(colorDefault));
        // create background drawable
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            nameInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            titleInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            suggestionInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        } else {
            nameInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            emailInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            titleInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            suggestionInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
        }
        // Padding is set after the backgrounds are replaced, because setting a drawable background
        // can reset a view's padding to the drawable's own padding.
        nameInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        emailInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        titleInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        suggestionInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));
        // buat warna hint
        nameInput.setHintTextColor(Color.parseColor(colorTextHint));
        nameInput.setTextColor(Color.parseColor(colorText));
        nameInput.setTypeface(condensedFont);
        emailInput.setHintTextColor(Color.parseColor(colorTextHint));
        emailInput.setTextColor(Color.parseColor(colorText));
        emailInput.setTypeface(condensedFont);
        titleInput.setHintTextColor(Color.parseColor(colorTextHint));
        titleInput.setTextColor(Color.parseColor(colorText));
        titleInput.setTypeface(condensedFont);
        suggestionInput.setHintTextColor(Color.parseColor(colorTextHint));
        suggestionInput.setTextColor(Color.parseColor(colorText));
        suggestionInput.setTypeface(condensedFont);
        toolbarTitle.setTypeface(condensedFont);
        sendButton.setTypeface(condensedFont);
    }

    private void setListeners() {
        sendButton.setOnClickListener(this);
    }

    private void submitSuggestion() {
        // validasi jika nameInput masih kosong
        if (nameInput.getText().toString().equals("")) {
            Snackbar.make(rootLayout,"Isi nama anda",Snackbar.LENGTH_LONG).show();
        }
        // validasi jika emailInput masih kosong
        else if (emailInput.getText().toString().equals("")) {
            Snackbar.make(rootLayout,"Isi email anda",Snackbar.LENGTH_LONG).show();
        }
        // validasi jika emailInput tidak sesuai validasi EmailValidator
        else if (!emailValidator.isValid(emailInput.getText().toString())) {
            Snackbar.make(rootLayout,"Email anda tidak benar",Snackbar.LENGTH_LONG).show();
        }
        // validasi jika titleInput masih kosong
        else if (titleInput.getText().toString().equals("")) {
            Snackbar.make(rootLayout,"Isi judul saran anda",Snackbar.LENGTH_LONG).show();
        }
        // validasi jika suggestionInput masih kosong
        else if (suggestionInput.getText().toString().equals("")) {
            Snackbar.make(rootLayout,"Isi saran anda",Snackbar.LENGTH_LONG).show();
        }
        // bila semua ok, buat JSONObject data saran untuk di upload ke server
        else {
            try {
                // The dialog is shown before the request is built so it covers the whole round
                // trip; each of the two callbacks dismisses it.
                loadingDialog.show("Mohon tunggu...");
                JSONObject request = new JSONObject();
                // This id is a fixed value that is sent with every suggestion, whatever the form
                // holds.
                request.put("id","1997");
                request.put("name",nameInput.getText().toString());
                request.put("email",emailInput.getText().toString());
                request.put("title",titleInput.getText().toString());
                // Line breaks in the suggestion become spaces, so "a\nb" is sent as "a b"; the
                // other fields are sent exactly as typed.
                request.put("suggestion",suggestionInput.getText().toString().replace("\n"," "));
                // The server URL is read from the session store on every submit, and ApiRequest
                // reports back through exactly one of the two listeners below.
                ApiRequest.create(getApplicationContext(), sessionStore.getString("serverUrl")).send(request,
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                loadingDialog.dismiss();
                                try {
                                    // The raw listener hands over an untyped Object, so the
                                    // response is turned back into text and parsed again as JSON.
                                    JSONObject rootObject = new JSONObject(response.toString());
                                    // The server message is read from "info" unless it is null,
                                    // otherwise from "msg"; if neither key exists getString throws
                                    // and the error Snackbar appears instead.
                                    String msg = rootObject.isNull("info") ? rootObject.getString("msg") : rootObject.getString("info");
                                    Snackbar.make(rootLayout,msg,Snackbar.LENGTH_LONG).show();
                                    // The form is cleared only after a message has been read;
                                    // after a parse error or a Volley error, the typed values stay
                                    // so the user can resend them.
                                    clearForm();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Snackbar.make(rootLayout,"Terjadi kesalahan ketika menerima data dari server",Snackbar.LENGTH_LONG).show();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loadingDialog.dismiss();
                                Snackbar.make(rootLayout,"Terjadi kesalahan ketika menerima data dari server",Snackbar.LENGTH_LONG).show();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void clearForm() {
        nameInput.setText("");
        emailInput.setText("");
        titleInput.setText("");
        suggestionInput.setText("");
    }

    @Override
    public void onBackPressed() {
        // finish is followed by overridePendingTransition so that closing uses the home_in and
        // home_out animations instead of the default ones.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, and any other id falls through
        // the switch doing nothing.
        switch (v.getId()) {
            case R.id.btnSend:
                submitSuggestion();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because findViewById returns null for
        // views that are not yet in the content view.
        setContentView(R.layout.activities_suggestion_rmw);

        initGlobals();
        initViews();
        applyTheme();
        setListeners();
    }
}
