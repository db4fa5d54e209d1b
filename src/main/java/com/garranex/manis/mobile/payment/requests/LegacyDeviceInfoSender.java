package com.garranex.manis.mobile.payment.requests;

import android.content.Context;

import com.garranex.manis.mobile.payment.device.PhoneInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For devices below API 22, which have no SIM list: writes "operator", the SIM's operator name.
 * The callers put the Android version fields themselves before this runs.
 */
public class LegacyDeviceInfoSender
{
    public LegacyDeviceInfoSender(Context context, JSONObject json) throws JSONException
    {
        // Only one SIM is reported here, while the API 22 sender lists every active SIM.
        json.put("operator", new PhoneInfo(context).getTelephonyManager().getSimOperatorName());
    }
}
