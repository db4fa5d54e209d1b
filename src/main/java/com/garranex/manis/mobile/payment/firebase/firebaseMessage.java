/*
 * Handles incoming Firebase messages in two paths. onMessageReceived forwards only the
 * notification body as an in-app local broadcast. handleIntent takes over the raw message intent:
 * it reads its string extras, saves them as an unread row in the "messages" table through
 * DatabaseHelper, and, when the "menu" preferences hold a username, posts a system notification
 * that opens activities_home and broadcasts the same extras to in-app receivers.
 */
package com.garranex.manis.mobile.payment.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.bro.R;
import com.garranex.manis.mobile.payment.others.DatabaseHelper;
import com.garranex.manis.mobile.payment.others.PreferenceStore;

public class firebaseMessage extends FirebaseMessagingService
{
    private final String logTag = ("FirebaseMessage");
    private DatabaseHelper dbHelper;

    @Override
    public void onMessageReceived(RemoteMessage messageReceived) {
        super.onMessageReceived(messageReceived);
        Bundle data = new Bundle();
        data.putString("messageBody", messageReceived.getNotification().getBody());
        Intent i = new Intent();
        i.setAction("ACTION_STRING_ACTIVITY");
        i.setPackage(getPackageName());
        i.putExtra("msg", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    public void handleIntent(Intent msg) {
        // The "index" extra must be a decimal string. A missing or non-numeric value throws
        // NumberFormatException before anything is stored. The number is both the notification id
        // and the PendingIntent request code, so a repeated index replaces the earlier
        // notification.
        int notifID = Integer.valueOf(msg.getStringExtra("index"));
        String title = msg.getStringExtra("notif_title");
        String message = msg.getStringExtra("notif_message");
        PreferenceStore store = new PreferenceStore(getApplicationContext(), "menu");

        dbHelper = new DatabaseHelper(getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // Each extra fills one column of the messages table; a missing extra stores null. "id" is
        // the primary key, so inserting a message_id already stored fails, insert() returns -1,
        // and the old row stays.
        contentValues.put("id", msg.getStringExtra("message_id"));
        contentValues.put("service", msg.getStringExtra("service"));
        contentValues.put("notif_title", msg.getStringExtra("notif_title"));
        contentValues.put("notif_message", msg.getStringExtra("notif_message"));
        contentValues.put("type", msg.getStringExtra("type"));
        contentValues.put("title", msg.getStringExtra("title"));
        contentValues.put("message", msg.getStringExtra("message"));
        contentValues.put("align", msg.getStringExtra("align"));
        // Every new row starts as unread.
        contentValues.put("read_", "no");
        contentValues.put("time_entry", msg.getStringExtra("time_entry"));
        db.insert("messages", null, contentValues);
        // The helper is closed straight after the insert; nothing later in this method uses the
        // database.
        dbHelper.close();

        // A null username means the message is saved without any notification or broadcast.
        if(store.getString("username") != null)
        {
            // The channel id is the package name, the same id as the channel created below for
            // Android 8 and later.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), getPackageName());
            mBuilder.setAutoCancel(true);
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setColor(Color.parseColor("#000000"));
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(message);

            Intent resultIntent = new Intent(getApplicationContext(), activities_home.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            Bundle bundle = new Bundle();
            Log.d (logTag, "#########################################################################################");
            // Copies every extra as a string into both the tap intent and the broadcast bundle.
            // getStringExtra returns null for an extra that is not a String, so such extras travel
            // as null.
            for (String key : msg.getExtras().keySet())
            {
                Log.d (logTag, key + " : " + msg.getStringExtra(key));
                bundle.putString(key, msg.getStringExtra(key));
                resultIntent.putExtra(key, (msg.getStringExtra(key)));
            }
            Log.d (logTag, "#########################################################################################");

            Intent intentData = new Intent();
            // The action comes from the "package" extra, so only receivers registered for that
            // exact string get the data.
            intentData.setAction(msg.getStringExtra("package"));
            intentData.setPackage(getPackageName());
            intentData.putExtra("data", bundle);

            // The notification id is the request code, so each notification keeps its own
            // PendingIntent with its own message; FLAG_UPDATE_CURRENT only refreshes the same one.
            PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                    getApplicationContext(),
                    notifID,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                );

            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // From Android 8 a notification shows only on a channel: the one the builder names.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotifyMgr.createNotificationChannel(new NotificationChannel(getPackageName(), "Notifikasi", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Builds the notification and issues it.
            mNotifyMgr.notify(notifID, mBuilder.build());
            // Sent after notify, with all extras under the key "data".
            LocalBroadcastManager.getInstance(this).sendBroadcast(intentData);
        }
    }
}
