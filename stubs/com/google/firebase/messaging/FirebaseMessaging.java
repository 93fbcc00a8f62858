// Stand-in for the push SDK's messaging entry point: one instance, a token made once, the topics subscriber.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import firebase.FirebaseApp;
import messaging.TopicSubscriber;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;

    // The task of the topics subscriber, completed with the one subscriber.
    public final Task<TopicSubscriber> j = Tasks.forResult(new TopicSubscriber());
    private final Task<String> token = Tasks.forResult(UUID.randomUUID().toString().replace("-", ""));

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * The app is ignored and all apps share one instance; Firebase keeps one instance per app.
     */
    public static FirebaseMessaging getInstance(FirebaseApp app) {
        return getInstance();
    }

    public Task<String> getToken() {
        return token;
    }
}
