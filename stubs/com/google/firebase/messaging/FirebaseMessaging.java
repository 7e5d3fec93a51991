// Stand-in for Firebase Cloud Messaging: topic subscriptions, kept on the device (no messaging server here).
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's messaging instance and the topics it is subscribed to.
 */
public final class FirebaseMessaging {

    /** The topics subscribed so far. */
    public final Set<String> topics = ConcurrentHashMap.newKeySet();

    /** This instance, once it is ready for topic calls (at once here). */
    public final Task<FirebaseMessaging> topicsSubscriberTask;

    public FirebaseMessaging(FirebaseApp app) {
        TaskCompletionSource<FirebaseMessaging> ready = new TaskCompletionSource<>();
        ready.setResult(this);
        topicsSubscriberTask = ready.getTask();
    }

    public static FirebaseMessaging getInstance(FirebaseApp app) {
        return app.componentRuntime.get(FirebaseMessaging.class);
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        Log.i("FirebaseMessaging", "Subscribed to topic: " + topic);
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        done.setResult(null);
        return done.getTask();
    }
}
