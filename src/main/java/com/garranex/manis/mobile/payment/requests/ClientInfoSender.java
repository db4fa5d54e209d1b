package com.garranex.manis.mobile.payment.requests;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garranex.manis.mobile.payment.device.PhoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes "imei", the id of the handset the member uses: getImei from API 26, getDeviceId before.
 * Without READ_PHONE_STATE, and from Android 10 for every ordinary app, reading it throws
 * SecurityException; then the ANDROID_ID stands in, so the request still goes out.
 */
public class ClientInfoSender
{
    public ClientInfoSender(Context context, JSONObject json) throws JSONException
    {
        String imei = null;
        try {
            TelephonyManager telephonyManager = new PhoneInfo(context).getTelephonyManager();
            // Build.VERSION_CODES.O is API 26, the first level with getImei.
            imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getImei() : telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // The exception is swallowed so the key is still written.
            e.printStackTrace();
        }
        // This covers both a refused read and a read that returns null.
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        json.put("imei", imei);
    }
}
