/*
 * Receives Firebase instance-ID token refreshes, reads the current token, stores it under the key
 * "token" in the "menu" preferences file through PreferenceStore, then logs it.
 */
package com.garranex.manis.mobile.payment.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

public class firebaseID extends FirebaseInstanceIdService
{

    private final String logTag = ("FirebaseID");

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String token = FirebaseInstanceId.getInstance().getToken();

        PreferenceStore store = new PreferenceStore(getApplicationContext(), "menu");
        // PreferenceStore writes with commit(), so the token is saved before the method returns.
        store.putString("token", token);

        Log.d(logTag, token);
    }
}
