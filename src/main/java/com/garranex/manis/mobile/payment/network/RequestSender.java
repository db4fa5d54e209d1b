/*
 * Turns a JSON payload into a Volley POST with the caller's listeners and adds it to the shared
 * queue.
 */
package com.garranex.manis.mobile.payment.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Every instance posts through the one Volley queue that RequestManager holds for the application.
 */
public class RequestSender
{
    private RequestQueue requestQueue;

    public RequestSender(Context context) {
        // Passing the application context means the singleton never holds an Activity.
        requestQueue = RequestManager.getInstance(context.getApplicationContext()).getRequestQueue();
    }

    public void post(String url, JSONObject json, Response.Listener listener, Response.ErrorListener errorListener)
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
            Request.Method.POST,
            url,
            json,
            listener,
            errorListener
        );
        jsonObjectRequest.setRetryPolicy(createRetryPolicy());
        requestQueue.add(jsonObjectRequest);
    }

    private DefaultRetryPolicy createRetryPolicy()
    {
        // The arguments are the initial timeout, the maximum retries and the backoff multiplier.
        // Zero retries means a failed attempt goes straight to the error listener.
        return new DefaultRetryPolicy(
            0,
            0,
            1.0f
        );
    }
}
