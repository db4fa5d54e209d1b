package com.garranex.manis.mobile.payment.requests;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.garranex.manis.mobile.payment.device.PhoneInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For API 22 and up: writes the Android version ("sdk_int", "codename", "incremental",
 * "release") and "operator", the carrier of every active SIM joined by ",". The SIM list needs
 * READ_PHONE_STATE; when it is refused or empty, the first SIM's operator name stands in.
 */
public class ModernDeviceInfoSender
{
    public ModernDeviceInfoSender(Context context, JSONObject json) throws JSONException
    {
        // The level goes out as a string, like the other version fields.
        json.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        json.put("codename", Build.VERSION.CODENAME);
        json.put("incremental", Build.VERSION.INCREMENTAL);
        json.put("release", Build.VERSION.RELEASE);

        StringBuilder operator = new StringBuilder();
        try {
            List<SubscriptionInfo> subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            // A null list, as when no SIM is active, leaves the builder empty.
            for (int i = 0; subscriptions != null && i < subscriptions.size(); i++) {
                // Commas go only between names: two SIMs give "A,B".
                operator.append(i > 0 ? "," : "").append(subscriptions.get(i).getCarrierName());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // An empty builder covers a refused permission, a null or empty list, and carriers with
        // empty names.
        json.put("operator", operator.length() > 0 ? operator.toString() : new PhoneInfo(context).getTelephonyManager().getSimOperatorName());
    }
}
