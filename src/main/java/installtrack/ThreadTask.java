package installtrack;

import app.callback.SharedTasks;

import installutil.ThreadUtils;

/**
 * Pool task that runs its body once.
 */
public final class ThreadTask extends ThreadUtils.Task {

    private final SharedTasks body;

    public ThreadTask(SharedTasks body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.run();
    }
}
