/*
 * Posts JSON payloads to one fixed URL. send completes the payload before posting: it adds stored
 * credentials when no username is present, passes the payload to DeviceInfoSender, reads "imei"
 * from a separate object filled through ClientInfoSender, Base64-encodes it into both "imei" and
 * "deviceId", logs a copy without the password, and then queues the request through RequestSender.
 */
package com.garranex.manis.mobile.payment.network;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.requests.ClientInfoSender;
import com.garranex.manis.mobile.payment.requests.DeviceInfoSender;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest
{
    private Context context;
    private RequestSender sender;
    private String url;

    public ApiRequest(Context context, String url)
    {
        this.context = context;
        this.url = url;
        this.sender = new RequestSender(context);
    }

    public static ApiRequest create(Context context, String url)
    {
        return new ApiRequest(context, url);
    }

    /**
     * Changes the caller's json in place and returns this. The request runs asynchronously, and
     * results arrive only through the listeners.
     */
    public ApiRequest send(JSONObject json, Response.Listener listener, Response.ErrorListener errorListener)
    {
        try {
            // isNull is true for a missing key and for JSON null alike, so either case fills in
            // the static credentials from activities_home.
            if(json.isNull("username")){
                json.put("username", activities_home.username);
                json.put("password", activities_home.password);
            }
            // If jsonInfo has no "imei", getString throws JSONException. The outer catch then
            // skips the encoding, but the request is still posted.
            JSONObject jsonInfo = new JSONObject();
            new ClientInfoSender(context, jsonInfo);
            new DeviceInfoSender(context, json);
            try {
                json.put("imei", Base64.encodeToString(jsonInfo.getString("imei").getBytes("UTF-8"), Base64.DEFAULT));
                json.put("deviceId", Base64.encodeToString(jsonInfo.getString("imei").getBytes("UTF-8"), Base64.DEFAULT));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Log the request without the password.
            JSONObject logged = new JSONObject(json.toString());
            logged.remove("password");
            Log.d("Kikuk", logged.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sender.post(url, json, listener, errorListener);
        return this;
    }
}
