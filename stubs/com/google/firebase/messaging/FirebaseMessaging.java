package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the push messaging service: topic subscriptions are kept here, nothing is sent. */
public class FirebaseMessaging {

    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<String>();

    /** The one instance. */
    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /** Subscribes to the topic. */
    public void subscribeToTopic(String topic) {
        // Only recorded here; the SDK registers the topic remotely.
        topics.add(topic);
    }
}
