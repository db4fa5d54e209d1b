/*
 * Process-wide singleton that holds one Volley RequestQueue and an ImageLoader backed by
 * MemoryCache. getInstance builds it on the first call and returns the same object after that.
 */
package com.garranex.manis.mobile.payment.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestManager
{
    private static RequestManager instance;
    private static Context appContext;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private MemoryCache memoryCache;

    private RequestManager(Context context) {
        appContext = context;
        // appContext must be set first because getRequestQueue reads it, and the queue must exist
        // before the ImageLoader, which takes it in its constructor.
        requestQueue = getRequestQueue();
        memoryCache = new MemoryCache();
        // Adapts MemoryCache to Volley's ImageCache interface. Its putBitmap keeps the first
        // bitmap stored for a URL and ignores later ones.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String s) {
                return memoryCache.getBitmap(s);
            }

            @Override
            public void putBitmap(String s, Bitmap bitmap) {
                memoryCache.putBitmap(s, bitmap);
            }
        });

    }

    /**
     * Synchronized so that two threads arriving first at the same time cannot build two instances.
     * The context matters only on the first call and is ignored after that.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // getApplicationContext() is key, it keeps you from leaking the
            // Activity or BroadcastReceiver if someone passes one in.
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader(){
        return imageLoader;
    }
}
