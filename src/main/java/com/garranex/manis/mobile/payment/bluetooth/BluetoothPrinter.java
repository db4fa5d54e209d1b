package com.garranex.manis.mobile.payment.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.garranex.manis.mobile.payment.activities.activities_printer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A receipt printer reached over Bluetooth's serial port profile. connect works off the main
 * thread and reports back to activities_printer (saveSelectedPrinter / onConnectFailed) on it.
 */
public class BluetoothPrinter
{
    // Serial port profile, the service Bluetooth receipt printers offer.
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private Activity activity;
    private BluetoothAdapter adapter;
    private BluetoothSocket socket;
    private OutputStream output;

    public BluetoothPrinter(Activity activity)
    {
        this.activity = activity;
        // Null on a device without Bluetooth. Only isBluetoothEnabled checks for that, so call it
        // before the others.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * The paired devices as [{name, address}].
     */
    public JSONArray getPairedDevices()
    {
        JSONArray devices = new JSONArray();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            try {
                // A device whose name is null gets no "name" key, as put with null removes it.
                devices.put(new JSONObject().put("name", device.getName()).put("address", device.getAddress()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return devices;
    }

    public boolean isBluetoothEnabled()
    {
        return adapter != null && adapter.isEnabled();
    }

    // Asks the user to switch Bluetooth on.
    public void enableBluetooth()
    {
        // Started without a result, so whether the user agreed is learnt only by asking
        // isBluetoothEnabled again.
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    public boolean isConnected()
    {
        return socket != null && socket.isConnected();
    }

    public void connect(final String address, final boolean secure)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket newSocket = null;
                try {
                    // Discovery in progress slows the connection down.
                    adapter.cancelDiscovery();
                    // address must be an upper-case, colon-separated hardware address. Otherwise
                    // an IllegalArgumentException escapes the catch below.
                    BluetoothDevice device = adapter.getRemoteDevice(address);
                    newSocket = secure ? device.createRfcommSocketToServiceRecord(SERIAL_PORT)
                            : device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT);
                    newSocket.connect();
                    // output is set before socket so that isConnected turns true only once the
                    // stream is ready.
                    output = newSocket.getOutputStream();
                    socket = newSocket;
                    // The callbacks touch the UI, so they run on the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activities_printer.saveSelectedPrinter();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    close(newSocket);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activities_printer.onConnectFailed();
                        }
                    });
                }
            }
        }).start();
    }

    // Prints the text as one line.
    public void print(String text)
    {
        write((text + "\n").getBytes());
    }

    // Sends raw bytes (printer commands) as they are; a broken link counts as a disconnect.
    public void write(byte[] bytes)
    {
        try {
            // output is null until a connect has succeeded.
            output.write(bytes);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
            close(socket);
            socket = null;
            // Unlike in connect, this runs on the caller's thread.
            activities_printer.onConnectFailed();
        }
    }

    private void close(BluetoothSocket closing)
    {
        if (closing == null) {
            return;
        }
        try {
            closing.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
