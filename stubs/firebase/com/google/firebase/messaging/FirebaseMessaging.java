/*
 * Stand-in for Firebase Cloud Messaging's topic client (Firebase is not served by Maven Central).
 * There is no Firebase host here: a subscription is only remembered.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new LinkedHashSet<>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        // Any topic name is kept here; Firebase rejects names outside its topic-name pattern.
        topics.add(topic);
    }
}
