package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one SharedPreferences file; the key names the file, not an entry.
 */
public class PreferenceStore
{
    private SharedPreferences prefs;

    public PreferenceStore(Context context, String key)
    {
        this.prefs = context.getSharedPreferences(key, 0);
    }

    public String getString(String key) {
        // Returns null when the key was never stored, which callers use to tell whether a user is
        // logged in.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk when this returns, at the cost of
        // blocking the caller.
        editor.commit();
    }
}
