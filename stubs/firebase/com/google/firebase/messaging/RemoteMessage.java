/*
 * Stand-in for Firebase Cloud Messaging's message (Firebase is not served by Maven Central).
 * Only the members the app calls: the notification body is the message's "body" extra.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    public Notification getNotification() {
        // Never null here, unlike Firebase, which gives null for a message without a notification.
        return new Notification(extras.getString("body"));
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
