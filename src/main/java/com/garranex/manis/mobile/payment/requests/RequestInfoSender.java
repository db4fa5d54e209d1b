package com.garranex.manis.mobile.payment.requests;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes when the request was made on the phone: "time" (local, "yyyy-MM-dd HH:mm:ss") and
 * "timezone" (e.g. "Asia/Jakarta").
 */
public class RequestInfoSender
{
    public RequestInfoSender(Context context, JSONObject json) throws JSONException
    {
        // Locale.US keeps ASCII digits and this exact layout whatever the phone's locale. The time
        // is in the default zone, so the zone's id is sent beside it.
        json.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        json.put("timezone", TimeZone.getDefault().getID());
    }
}
