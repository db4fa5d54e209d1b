package com.garranex.manis.mobile.payment.device;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Holds the phone's telephony service, from which the device identifiers and SIM details sent to
 * the server are read. Most of its getters need READ_PHONE_STATE.
 */
public class PhoneInfo
{
    private TelephonyManager telephonyManager;

    public PhoneInfo(Context context)
    {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public TelephonyManager getTelephonyManager()
    {
        // No permission is checked here. A guarded getter called without READ_PHONE_STATE throws
        // SecurityException.
        return telephonyManager;
    }
}
