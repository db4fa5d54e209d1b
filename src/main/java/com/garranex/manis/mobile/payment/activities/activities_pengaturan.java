/*
 * Settings screen that keeps a local PIN, sends PIN and password changes to the server, stores the
 * menu layout and back-to-menu choice, and lets the user pick three custom theme colours. Choices
 * go to sessionStore, and the colour choices take effect when the activity recreates itself and
 * reads them back in initViews. The colour picker shares state between the click handler, the seek
 * bar listener and the dialog's OK button. selectedButton says which button is being set,
 * pickedHex and pickedRgb hold the latest slider colour, and the picker views are replaced each
 * time the dialog opens. A server change shows a loading dialog, then a message dialog with either
 * the server's text or a generic error.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.dialog.MessageDialog;
import com.garranex.manis.mobile.payment.network.ApiRequest;
import com.garranex.manis.mobile.payment.network.RequestSender;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_pengaturan extends MasterActivity implements View.OnClickListener{

    /**
     * Held in a static field; the server callbacks read its text as the title of their message
     * dialogs.
     */
    private static TextView toolbarTitle;

    private LinearLayout backgroundLayout;
    private Toolbar toolbar;

    private EditText pinInput;
    private TextView pinLabel;
    private Button pinButton;

    private TextView changeMenuLabel;
    private EditText oldPinInput;
    private EditText newPinInput;
    private Button changePinButton;

    private TextView passLabel;
    private EditText oldPassInput;
    private EditText newPassInput;
    private EditText passPinInput;
    private Button changePassButton;

    private CheckBox backToMenuCheck;

    private TextView menuLabel;
    private RadioGroup menuGroup;
    private Button menuButton;

    private TextView colorLabel;
    private Button color1Button;
    private Button color2Button;
    private Button color3Button;
    private Button saveColorButton;
    private Button defaultColorButton;

    private FrameLayout colorPreview;
    private TextView colorCodeLabel;
    private SeekBar redSeek;
    private SeekBar greenSeek;
    private SeekBar blueSeek;

    private Button developerButton;
    /**
     * Shown while a PIN or password request is in flight, and dismissed first in both the success
     * and the error callback.
     */
    private LoadingDialog loader;
    /**
     * selectedButton names the colour button ("btnWarna1", "btnWarna2" or "btnWarna3") whose
     * picker is open. It is null until one of those buttons is clicked, and saveButtonColor and
     * the OK handler branch on it. pageTitle holds the intent's "title" extra.
     */
    private String selectedButton, pageTitle;
    // The colour the sliders show, kept until OK stores it: the hex, then the packed colour, red,
    // green and blue
    private String pickedHex;
    private int[] pickedRgb;
    private String tag = "activities_pengaturan";

    // Builds a hex color from the three seek bars and keeps it for the selected button
    SeekBar.OnSeekBarChangeListener colorSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Each bar's progress is shifted up by one and turned into hex; prefixing "0" and
            // keeping the last two characters pads single digits. Example: progress 9 gives 10,
            // "0a", kept as "0a"; progress 15 gives 16, "010", kept as "10".
            String redHex = "0"+Integer.toHexString(redSeek.getProgress() + 1);
            String greenHex = "0"+Integer.toHexString(greenSeek.getProgress() + 1);
            String blueHex = "0"+Integer.toHexString(blueSeek.getProgress() + 1);
            redHex = redHex.substring(redHex.length()-2, redHex.length());
            greenHex = greenHex.substring(greenHex.length()-2, greenHex.length());
            blueHex = blueHex.substring(blueHex.length()-2, blueHex.length());
            // Example: red progress 15, green 9 and blue 254 give "10", "0a" and "ff" (255 is
            // "0ff"), so the hex is "#100aff".
            String hex = "#"+redHex+greenHex+blueHex;
            colorPreview.setBackgroundColor(Color.parseColor(hex));
            colorCodeLabel.setText("RGB ("+(redSeek.getProgress()+1)+","+(greenSeek.getProgress()+1)+","+(blueSeek.getProgress()+1)+") - "+hex);
            // The decimal channels kept for storage are the shifted values shown in the label, not
            // the raw progress.
            int r = (redSeek.getProgress() + 1);
            int g= (greenSeek.getProgress()+1);
            int b = (blueSeek.getProgress()+1);
            // The packed colour is read back from the preview's ColorDrawable, which
            // setBackgroundColor has just filled, so it matches the parsed hex.
            int color = ((ColorDrawable) colorPreview.getBackground()).getColor();
            // Runs on every progress change, so the colour is only kept here; OK stores it for the
            // chosen button and Cancel drops it.
            pickedHex = hex;
            pickedRgb = new int[]{color, r, g, b};

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    // rgb[0] is the packed color, rgb[1..3] are the red, green and blue parts
    private void saveButtonColor(String hex, int... rgb) {
        // Any value other than "btnWarna1" or "btnWarna2" falls to the third button. Example:
        // picking #100aff for the first button stores "#100aff" in ColorDefault and "16", "10",
        // "255" in the btnWarna1 channel keys.
        if(selectedButton.equals("btnWarna1")) {
            color1Button.setBackgroundColor(rgb[0]);
            color1Button.setText(hex);
            // The hex goes into the theme key. Per-channel decimal values are stored as well so
            // restoreCustomColors can rebuild it.
            sessionStore.putString("ColorDefault", hex);

            sessionStore.putString("btnWarna1Red", String.valueOf(rgb[1]));
            sessionStore.putString("btnWarna1Green", String.valueOf(rgb[2]));
            sessionStore.putString("btnWarna1Blue", String.valueOf(rgb[3]));
        } else if(selectedButton.equals("btnWarna2")) {
            color2Button.setBackgroundColor(rgb[0]);
            color2Button.setText(hex);
            sessionStore.putString("ColorPressed", hex);

            sessionStore.putString("btnWarna2Red", String.valueOf(rgb[1]));
            sessionStore.putString("btnWarna2Green", String.valueOf(rgb[2]));
            sessionStore.putString("btnWarna2Blue", String.valueOf(rgb[3]));
        } else {
            color3Button.setBackgroundColor(rgb[0]);
            color3Button.setText(hex);
            sessionStore.putString("Color3D", hex);

            sessionStore.putString("btnWarna3Red", String.valueOf(rgb[1]));
            sessionStore.putString("btnWarna3Green", String.valueOf(rgb[2]));
            sessionStore.putString("btnWarna3Blue", String.valueOf(rgb[3]));
        }
    }

    /**
     * Must run before initViews, which puts pageTitle on the toolbar.
     */
    private void loadTitle() {
        pageTitle = getIntent().getStringExtra("title");
    }

    /**
     * Finds every view, creates the request sender and the message and loading dialogs, and sets
     * initial widget states from sessionStore. The colour picker views are not found here;
     * showColorPicker binds them from each new dialog layout.
     */
    private void initViews() {
        apiClient = new RequestSender(this);
        messageDialog = new MessageDialog(this);
        loader = new LoadingDialog(this);
        backgroundLayout = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        pinInput = findViewById(R.id.etPin);
        pinLabel = findViewById(R.id.tvPin);
        pinButton = findViewById(R.id.btnPin);

        changeMenuLabel = findViewById(R.id.tvChangeMenu);
        oldPinInput = findViewById(R.id.etPinOld);
        newPinInput = findViewById(R.id.etPinNew);
        changePinButton = findViewById(R.id.btnChangePin);

        passLabel = findViewById(R.id.tvPass);
        oldPassInput = findViewById(R.id.etPassOld);
        newPassInput = findViewById(R.id.etPassNew);
        passPinInput = findViewById(R.id.etPassPin);
        changePassButton = findViewById(R.id.btnChangePass);

        backToMenuCheck = findViewById(R.id.checkBoxBack);

        menuLabel = findViewById(R.id.tvMenu);
        menuGroup = findViewById(R.id.rgMenu);
        RadioButton boxButton = findViewById(R.id.rbBox);
        RadioButton circleButton = findViewById(R.id.rbCircle);
        menuButton = findViewById(R.id.btnMenu);

        colorLabel = findViewById(R.id.tvColor);
        color1Button = findViewById(R.id.btnWarna1);
        color2Button = findViewById(R.id.btnWarna2);
        color3Button = findViewById(R.id.btnWarna3);
        saveColorButton = findViewById(R.id.btnWarnaSimpan);
        defaultColorButton = findViewById(R.id.btnWarnaDefault);

        developerButton = findViewById(R.id.btnDeveloper);

        // The built-in title is made transparent so that only the custom toolbarTitle text shows.
        // Both content insets are set to the navigation inset.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(pageTitle);
        pinInput.setText(sessionStore.getString("pin"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Only a missing or "No" value unchecks the box here; any other value leaves the state the
        // layout defines. The change listener is not attached yet, so this does not write back.
        if(sessionStore.getString("backToMenu") == null || sessionStore.getString("backToMenu").equals("No"))
            backToMenuCheck.setChecked(false);

        // A missing value or "Box" checks the box option, and any other stored text checks the
        // circle one. One of the two is therefore always checked, which saveMenuLayout relies on.
        if((sessionStore.getString("layoutMenu") == null) || sessionStore.getString("layoutMenu").equals("Box"))
            boxButton.setChecked(true);
        else
            circleButton.setChecked(true);

        // An empty developer value hides the whole card that holds the button, so
        // openDeveloperLink can only be reached when a value is stored. The button's parent must
        // be a CardView for this cast.
        if(sessionStore.getString("developer").equals(""))
            ((CardView) developerButton.getParent()).setVisibility(View.GONE);

        // Runs last, after the three colour buttons have been found.
        restoreCustomColors();
    }

    private void restoreCustomColors() {
        // The buttons are repainted from the nine stored decimal channels only when the flag is
        // "yes"; otherwise they keep their layout look. Each channel key must hold a decimal
        // integer, since Integer.valueOf throws on null or other text.
        if(sessionStore.getString("customColor") != null && sessionStore.getString("customColor").equals("yes")) {
            String[] red = new String[3];
            String[] green = new String[3];
            String[] blue = new String[3];

            for(int i = 1; i <= 3; i++) {
                // Uses the same two-digit hex padding as the seek listener. Example: stored "10"
                // becomes "0a", kept as "0a"; stored "255" becomes "0ff", kept as "ff".
                red[i-1] = "0"+Integer.toHexString(Integer.valueOf(sessionStore.getString("btnWarna"+i+"Red")));
                green[i-1] = "0"+Integer.toHexString(Integer.valueOf(sessionStore.getString("btnWarna"+i+"Green")));
                blue[i-1] = "0"+Integer.toHexString(Integer.valueOf(sessionStore.getString("btnWarna"+i+"Blue")));

                red[i-1] = red[i-1].substring(red[i-1].length()-2, red[i-1].length());
                green[i-1] = green[i-1].substring(green[i-1].length()-2, green[i-1].length());
                blue[i-1] = blue[i-1].substring(blue[i-1].length()-2, blue[i-1].length());
            }

            // Index 0, 1 and 2 hold the channels read from the keys numbered 1, 2 and 3, one for
            // each button.
            String hex = "#"+red[0]+green[0]+blue[0];
            color1Button.setBackgroundColor(Color.parseColor(hex));
            color1Button.setText(hex);
            hex = "#"+red[1]+green[1]+blue[1];
            color2Button.setBackgroundColor(Color.parseColor(hex));
            color2Button.setText(hex);
            hex = "#"+red[2]+green[2]+blue[2];
            color3Button.setBackgroundColor(Color.parseColor(hex));
            color3Button.setText(hex);
        }
    }

    /**
     * Paints the toolbar, action buttons and status bar from colorDefault and color3D, and styles
     * the labels, inputs and buttons with condensedFont and the text colours. Every colour string
     * goes through Color.parseColor, which throws on a malformed value.
     */
    private void applyTheme() {
        // Status bar colour and toolbar elevation exist only from Lollipop (API 21), so older
        // devices skip both calls.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));
        toolbarTitle.setTypeface(condensedFont);
        pinButton.setBackgroundColor(Color.parseColor(colorDefault));
        changePinButton.setBackgroundColor(Color.parseColor(colorDefault));
        changePassButton.setBackgroundColor(Color.parseColor(colorDefault));
        menuButton.setBackgroundColor(Color.parseColor(colorDefault));
        saveColorButton.setBackgroundColor(Color.parseColor(colorDefault));
        defaultColorButton.setBackgroundColor(Color.parseColor(colorDefault));
        developerButton.setBackgroundColor(Color.parseColor(colorDefault));

        // setBackground exists only from Jelly Bean (API 16); older versions get the same
        // drawables through the deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The same Drawable object from the home screen's content frame is reused here when
            // that static field is filled (not in a restored process).
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
            // Each input gets its own outline drawable, built from colorDefault and a fixed grey,
            // rather than sharing one instance.
            pinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault, "#B2B2B2"));
            oldPinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            newPinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            oldPassInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            newPassInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            passPinInput.setBackground(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
        } else {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            pinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            oldPinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            newPinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            oldPassInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            newPassInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
            passPinInput.setBackgroundDrawable(drawableFactory.createOutlineDrawable(colorDefault,"#B2B2B2"));
        }

        // Padding is set after the background because assigning a drawable background can replace
        // the view's padding. Only the PIN input gets this padding.
        pinInput.setPadding(dpToPx(1), dpToPx(10), dpToPx(1), dpToPx(10));

        pinLabel.setTypeface(condensedFont);
        changeMenuLabel.setTypeface(condensedFont);
        passLabel.setTypeface(condensedFont);
        colorLabel.setTypeface(condensedFont);
        menuLabel.setTypeface(condensedFont);

        pinInput.setHintTextColor(Color.parseColor(colorTextHint));
        pinInput.setTextColor(Color.parseColor(colorText));
        pinInput.setTypeface(condensedFont);
        oldPinInput.setHintTextColor(Color.parseColor(colorTextHint));
        oldPinInput.setTextColor(Color.parseColor(colorText));
        oldPinInput.setTypeface(condensedFont);
        newPinInput.setHintTextColor(Color.parseColor(colorTextHint));
        newPinInput.setTextColor(Color.parseColor(colorText));
        newPinInput.setTypeface(condensedFont);
        oldPassInput.setHintTextColor(Color.parseColor(colorTextHint));
        oldPassInput.setTextColor(Color.parseColor(colorText));
        oldPassInput.setTypeface(condensedFont);
        newPassInput.setHintTextColor(Color.parseColor(colorTextHint));
        newPassInput.setTextColor(Color.parseColor(colorText));
        newPassInput.setTypeface(condensedFont);
        passPinInput.setHintTextColor(Color.parseColor(colorTextHint));
        passPinInput.setTextColor(Color.parseColor(colorText));
        passPinInput.setTypeface(condensedFont);

        pinButton.setTypeface(condensedFont);
        changePinButton.setTypeface(condensedFont);
        changePassButton.setTypeface(condensedFont);
        menuButton.setTypeface(condensedFont);
        color1Button.setTypeface(condensedFont);
        color2Button.setTypeface(condensedFont);
        color3Button.setTypeface(condensedFont);
        saveColorButton.setTypeface(condensedFont);
        defaultColorButton.setTypeface(condensedFont);
    }

    /**
     * Wires the buttons to this activity's onClick dispatcher, while the checkbox and the
     * default-colour button get their own listeners. It runs after initViews, so the initial
     * checkbox state is not saved as a change.
     */
    private void bindListeners() {
        pinButton.setOnClickListener(this);
        changePinButton.setOnClickListener(this);
        changePassButton.setOnClickListener(this);
        backToMenuCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Stored as "Yes" or "No", the same values initViews reads back.
                String value = checked ? "Yes" : "No";
                sessionStore.putString("backToMenu", value);

            }
        });
        color1Button.setOnClickListener(this);
        color2Button.setOnClickListener(this);
        color3Button.setOnClickListener(this);
        saveColorButton.setOnClickListener(this);
        defaultColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is cleared, so restoreCustomColors skips on the recreated instance
                // and the buttons return to their layout look.
                sessionStore.putString("customColor", null);
                recreate();
            }
        });
        menuButton.setOnClickListener(this);
        developerButton.setOnClickListener(this);
    }

    /**
     * Stores the PIN field as typed, empty text included, with no server call; initViews fills the
     * field from the same key.
     */
    private void savePin() {
        sessionStore.putString("pin", pinInput.getText().toString());
        Toast.makeText(getApplicationContext(), "Pin tersimpan", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks the old PIN field, then the new one, focusing and marking the first empty field. Only
     * when both are filled does it send the change to activities_home.serverUrl, and the loader
     * stays up until one of the two callbacks dismisses it.
     */
    private void changePin() {
        if(oldPinInput.getText().toString().equals("")) {
            oldPinInput.requestFocus();
            oldPinInput.setError("Masukan pin lama anda");
        } else if(newPinInput.getText().toString().equals("")) {
            newPinInput.requestFocus();
            newPinInput.setError("Masukan pin baru anda");
        } else {
            loader.show("Mohon tunggu...");

            JSONObject request = new JSONObject();
            try {
                request.put("id", "10003");
                request.put("pinlama", oldPinInput.getText().toString());
                request.put("pinbaru", newPinInput.getText().toString());

                ApiRequest.create(this, activities_home.serverUrl).send(request, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        loader.dismiss();
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            // The dialog text comes from "info", or from "msg" when "info" is
                            // missing or null. getString throws if neither is present, and the
                            // catch below swallows that after the loader is already gone.
                            String info = responseJson.isNull("info") ? responseJson.getString("msg") : responseJson.getString("info");
                            messageDialog.show("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", dialogColors[0], dialogColors[1]);
                            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dialog.dismiss();
                                }
                            });
                            // Fields are cleared only on status "1". Any other status leaves them
                            // for the user to correct, with the server's text already shown.
                            if(responseJson.getString("status").equals("1")) {
                                oldPinInput.setText("");
                                newPinInput.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loader.dismiss();
                        // Every network or server error gives the same generic message, whatever
                        // the cause.
                        messageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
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
    }

    /**
     * Works like changePin but needs three fields, checked in the order old password, new
     * password, transaction PIN, and sends the password change.
     */
    private void changePassword() {
        if(oldPassInput.getText().toString().equals("")) {
            oldPassInput.requestFocus();
            oldPassInput.setError("Masukan password lama anda");
        } else if(newPassInput.getText().toString().equals("")) {
            newPassInput.requestFocus();
            newPassInput.setError("Masukan password baru anda");
        } else if(passPinInput.getText().toString().equals("")){
            passPinInput.requestFocus();
            passPinInput.setError("Masukan pin transaksi anda");
        } else {
            loader.show("Mohon tunggu");

            JSONObject request = new JSONObject();

            try {
                request.put("id", "10007");
                request.put("passwordlama", oldPassInput.getText().toString());
                request.put("passwordbaru", newPassInput.getText().toString());
                request.put("pin", passPinInput.getText().toString());

                ApiRequest.create(this, activities_home.serverUrl).send(request, new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        loader.dismiss();
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String info = responseJson.isNull("info") ? responseJson.getString("msg") : responseJson.getString("info");
                            messageDialog.show("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", dialogColors[0], dialogColors[1]);
                            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    messageDialog.dialog.dismiss();
                                }
                            });
                            // The new password is read from its field before the fields are
                            // cleared below; reversing these steps would store an empty password.
                            if(responseJson.getString("status").equals("1")) {
                                // Every later request and the next start send the new password.
                                activities_home.password = newPassInput.getText().toString();
                                sessionStore.putString("password", activities_home.password);
                                oldPassInput.setText("");
                                newPassInput.setText("");
                                passPinInput.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loader.dismiss();
                        messageDialog.show("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", dialogColors[0], dialogColors[1]);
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
    }

    /**
     * Saves the checked radio button's visible text as the layout choice, then calls recreate on
     * currentActivity.
     */
    private void saveMenuLayout() {
        int selectedId = menuGroup.getCheckedRadioButtonId();
        RadioButton radioButton = (RadioButton) findViewById(selectedId);
        sessionStore.putString("layoutMenu", radioButton.getText().toString());
        Toast.makeText(getApplicationContext(), "Menu tersimpan", Toast.LENGTH_SHORT).show();
        currentActivity.recreate();
    }

    /**
     * Builds a fresh picker dialog each time. Its preview, code label and three seek bars replace
     * the previous dialog's views in the fields the seek listener reads.
     */
    private void showColorPicker() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.helpers_color, null);
        // Cleared so that pressing OK without moving a bar does not store a colour from an earlier
        // dialog.
        pickedHex = null;

        colorPreview = layout.findViewById(R.id.framePreview);
        colorCodeLabel = layout.findViewById(R.id.tvColorCode);
        redSeek = layout.findViewById(R.id.seekBarRed);
        greenSeek = layout.findViewById(R.id.seekBarGreen);
        blueSeek = layout.findViewById(R.id.seekBarBlue);

        redSeek.setOnSeekBarChangeListener(colorSeekListener);
        greenSeek.setOnSeekBarChangeListener(colorSeekListener);
        blueSeek.setOnSeekBarChangeListener(colorSeekListener);

        dialogBuilder.setView(layout);
        dialogBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // OK stores the colour picked by dragging, if any, for the chosen button, and
                // repaints the button with the preview.
                if(pickedHex != null)
                    saveButtonColor(pickedHex, pickedRgb);
                // Runs even when no bar moved. In that case the button takes whatever colour the
                // preview has from its layout, and nothing is stored.
                if(selectedButton.equals("btnWarna1"))
                    color1Button.setBackgroundColor(((ColorDrawable) colorPreview.getBackground()).getColor());
                else if(selectedButton.equals("btnWarna2"))
                    color2Button.setBackgroundColor(((ColorDrawable) colorPreview.getBackground()).getColor());
                else
                    color3Button.setBackgroundColor(((ColorDrawable) colorPreview.getBackground()).getColor());
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        // Outside touches are ignored, so a stray tap does not drop the colour being picked.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Requires all three buttons to have left their label texts, which happens once
     * saveButtonColor or restoreCustomColors has set a hex on each. It then sets the flag and
     * recreates the activity, so restoreCustomColors repaints the buttons from the stored
     * channels.
     */
    private void saveCustomColors() {
        if(color1Button.getText().toString().equals("Warna 1") || color2Button.getText().toString().equals("Warna 2") || color3Button.getText().toString().equals("Warna 3")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Warna belum diatur semua", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            sessionStore.putString("customColor", "yes");
            recreate();
        }
    }

    /**
     * Opens the stored developer value as a URI with ACTION_VIEW; initViews hides the button when
     * that value is empty.
     */
    private void openDeveloperLink() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sessionStore.getString("developer"))));
    }

    /**
     * overridePendingTransition must follow finish directly so that the two home animations
     * replace the default exit animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Dispatches by view id. The colour buttons record their name in selectedButton before opening
     * the picker, while the checkbox and the default-colour button are not routed here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPin:
                savePin();
                break;
            case R.id.btnChangePin:
                changePin();
                break;
            case R.id.btnChangePass:
                changePassword();
                break;
            case R.id.btnWarna1:
                // Records which button opened the picker before the dialog is shown. The OK
                // handler reads it.
                selectedButton = "btnWarna1";
                showColorPicker();
                break;
            case R.id.btnWarna2:
                selectedButton = "btnWarna2";
                showColorPicker();
                break;
            case R.id.btnWarna3:
                selectedButton = "btnWarna3";
                showColorPicker();
                break;
            case R.id.btnWarnaSimpan:
                saveCustomColors();
                break;
            case R.id.btnMenu:
                saveMenuLayout();
                break;
            case R.id.btnDeveloper:
                openDeveloperLink();
                break;
        }
    }

    /**
     * Order matters: the title extra is loaded before initViews shows it, views are found before
     * applyTheme styles them, and listeners come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pengaturan);
        loadTitle();
        initViews();
        applyTheme();
        bindListeners();
    }

}
