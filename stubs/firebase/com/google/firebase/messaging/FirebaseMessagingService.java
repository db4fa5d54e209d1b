/*
 * Stand-in for Firebase Cloud Messaging's service (Firebase is not served by Maven Central).
 * Only the members the app calls. The host delivers a message by starting the service with the
 * message intent, as Firebase does; handleIntent turns it into a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void handleIntent(Intent intent) {
        // Every intent becomes a message here; Firebase handles only its own message intents.
        onMessageReceived(new RemoteMessage(intent.getExtras()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            handleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
