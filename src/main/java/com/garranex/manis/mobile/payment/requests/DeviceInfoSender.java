package com.garranex.manis.mobile.payment.requests;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes which app and which device a request comes from: "package", "versionCode",
 * "versionName" (so the server can pick the config and check for updates) and "device"
 * (manufacturer and model).
 */
public class DeviceInfoSender
{
    public DeviceInfoSender(Context context, JSONObject json) throws JSONException
    {
        json.put("package", context.getPackageName());
        // If the package lookup fails, "package" and "device" are still written, but both version
        // keys are left out.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The code goes out as a string, not as a JSON number.
            json.put("versionCode", String.valueOf(packageInfo.versionCode));
            json.put("versionName", packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
    }
}
