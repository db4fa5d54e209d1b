/*
 * Sets up a Bluetooth printer: lists the paired devices in a spinner, connects to the one chosen,
 * and prints a test page. State sits in static fields (instance, printerHelper, progressDialog,
 * the views and two device lists), so the static callbacks onConnectFailed and
 * saveSelectedPrinter, and other screens such as the booking screen, can reach it without an
 * instance. The chosen printer's name, spinner position and address are saved in the inherited
 * sessionStore, and that position is restored whenever the spinner is refilled. Colors, fonts,
 * drawableFactory, messageDialog and printInformation are inherited fields of MasterActivity.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garranex.manis.mobile.payment.bluetooth.BluetoothPrinter;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class activities_printer extends MasterActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private LinearLayout backgroundLayout;
    private static TextView titleText;
    /**
     * Static fields are replaced on every onCreate, so they always refer to the most recently
     * created printer screen.
     */
    public static AppCompatActivity instance;
    public static LoadingDialog progressDialog;
    /**
     * Also read by activities_pesawat_step_5 to print an issued booking.
     */
    public static BluetoothPrinter printerHelper;

    private static Spinner printerSpinner;
    private static Button connectButton;
    private static Space spaceView;
    private static Button testButton;
    /**
     * Parallel to deviceAddresses: index 0 is a "Pilih Bluetooth" placeholder in both lists, so
     * spinner position i maps to deviceAddresses.get(i).
     */
    private static List<String> deviceNames = new ArrayList();
    private static List<String> deviceAddresses = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_printer);

        initViews();
        applyTheme();
        setupListeners();
    }

    /**
     * Rebuilds both lists on each call: two paired devices give three entries, with the real
     * devices at positions 1 and 2. A malformed entry only prints a stack trace and the loop
     * continues.
     */
    private void populateSpinner(Spinner spinner) {
        deviceNames.clear();
        deviceAddresses.clear();
        deviceNames.add("Pilih Bluetooth");
        deviceAddresses.add("Pilih Bluetooth");

        JSONArray deviceList = printerHelper.getPairedDevices();

        for (int i = 0; i < deviceList.length(); i++) {
            try {
                deviceNames.add(deviceList.getJSONObject(i).getString("name"));
                deviceAddresses.add(deviceList.getJSONObject(i).getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, deviceNames);
        spinner.setAdapter(adapter);

        // The saved position is stored as a string and parsed back to an int here.
        if (sessionStore.getString("bluetoothIndex") != null) {
            spinner.setSelection(Integer.valueOf(sessionStore.getString("bluetoothIndex")));
        }
    }

    /**
     * Static so that code without an activity reference can report a failed or dropped connection.
     * It shows its alert only while messageDialog.dialog is null.
     */
    public static void onConnectFailed() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (messageDialog.dialog == null) {
            messageDialog.show("message_alert", titleText.getText().toString(), "Gagal terhubung ke printer / Sudah terputus dari printer", "", "OK", "center", activities_home.dialogColors[0], activities_home.dialogColors[1]);
            messageDialog.positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dialog.dismiss();
                }
            });
        }
    }

    /**
     * Static success path: closes the wait dialog, reveals the test button and its spacer, and
     * saves the name, position and address read from the same spinner position.
     */
    public static void saveSelectedPrinter() {
        progressDialog.dismiss();
        spaceView.setVisibility(View.VISIBLE);
        testButton.setVisibility(View.VISIBLE);
        sessionStore.putString("bluetoothName", printerSpinner.getSelectedItem().toString());
        sessionStore.putString("bluetoothIndex", String.valueOf(printerSpinner.getSelectedItemPosition()));
        sessionStore.putString("bluetoothAddress", deviceAddresses.get(printerSpinner.getSelectedItemPosition()));
    }

    private void initViews() {
        instance = this;
        // A new helper replaces any earlier one, and other screens then use this one.
        printerHelper = new BluetoothPrinter(this);
        progressDialog = new LoadingDialog(this);

        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.toolbarTitle);
        printerSpinner = (Spinner) findViewById(R.id.spinnerListBT);
        connectButton = (Button) findViewById(R.id.btnConnectBT);
        spaceView = (Space) findViewById(R.id.spaceBtn);
        testButton = (Button) findViewById(R.id.btnTestBT);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both insets use the start-with-navigation inset, keeping the custom title symmetric.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText.setText("Printer");
    }

    private void applyTheme() {
        // API 21 is the first level with setStatusBarColor and setElevation.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.parseColor(color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(colorDefault));

        titleText.setTypeface(condensedFont);

        if (Build.VERSION.SDK_INT >= 16) {
            // Reuses the home screen's content background when that frame exists.
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackground(activities_home.contentFrame.getBackground());
            }
            connectButton.setBackground(drawableFactory.createButtonStyle(connectButton, 30, color3D, colorPressed, colorDefault));
            testButton.setBackground(drawableFactory.createButtonStyle(testButton, 30, color3D, colorPressed, colorDefault));
        } else {
            if (activities_home.contentFrame != null) {
                backgroundLayout.setBackgroundDrawable(activities_home.contentFrame.getBackground());
            }
            connectButton.setBackgroundDrawable(drawableFactory.createButtonStyle(connectButton, 30, color3D, colorPressed, colorDefault));
            testButton.setBackgroundDrawable(drawableFactory.createButtonStyle(testButton, 30, color3D, colorPressed, colorDefault));
        }

        // With Bluetooth off the spinner gets no adapter here; connectPrinter fills it later.
        if (printerHelper.isBluetoothEnabled()) {
            populateSpinner(printerSpinner);
        }
    }

    private void setupListeners() {
        connectButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
    }

    /**
     * With Bluetooth off it only asks to enable it, so the user taps again. With it on, a
     * connection needs a real spinner choice rather than position 0; otherwise a toast is shown.
     * The progress dialog shown before connecting is dismissed by onConnectFailed or
     * saveSelectedPrinter.
     */
    private void connectPrinter() {
        if (printerHelper.isBluetoothEnabled()) {
            // Bluetooth was off when the screen opened: list the paired printers now it is on
            if (printerSpinner.getAdapter() == null) {
                populateSpinner(printerSpinner);
            }
            if (!printerHelper.isConnected()) {
                if (printerSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Pilih printer dahulu", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show("Mohon Tunggu");
                    printerHelper.connect(deviceAddresses.get(printerSpinner.getSelectedItemPosition()), false);
                }
            } else {
               Toast.makeText(getApplicationContext(), "Ada sudah terhubung", Toast.LENGTH_SHORT).show();
            }
        } else {
            printerHelper.enableBluetooth();
        }
    }

    /**
     * Every "|" in printInformation becomes CRLF, so "A|B" prints on two lines; with no connection
     * only a toast appears.
     */
    private void printTestPage() {
        if (printerHelper.isConnected()) {
            printerHelper.print(printInformation.replace("|", "\r\n"));
        } else {
            Toast.makeText(getApplicationContext(), "Ada belum terhubung", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts home without calling finish, so this screen stays in the back stack below it.
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(this, activities_home.class);
        startActivity(homeIntent);
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Only the connect and test buttons are handled; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConnectBT:
                connectPrinter();
            break;
            case R.id.btnTestBT:
                printTestPage();
            break;
        }
    }
}
