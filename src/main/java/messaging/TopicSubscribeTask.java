package messaging;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Subscribes the messaging instance to one topic once it is ready.
 */
public final class TopicSubscribeTask implements SuccessContinuation<FirebaseMessaging, Void> {

    private final String topic;

    public TopicSubscribeTask(String topic) {
        this.topic = topic;
    }

    @Override
    public Task<Void> then(FirebaseMessaging messaging) {
        return messaging.subscribeToTopic(topic);
    }
}
