/*
 * Reads and writes string values by key in a named SharedPreferences file. firebaseID and
 * firebaseMessage both use the file "menu".
 */
package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper over one private SharedPreferences file, opened by its name.
 */
public class PreferenceStore
{
    private SharedPreferences prefs;

    public PreferenceStore(Context context, String name)
    {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Returns null when the key is absent. firebaseMessage uses that null to decide whether a
        // username is stored.
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is saved, unlike apply. Its
        // boolean success result is ignored.
        editor.commit();
    }
}
