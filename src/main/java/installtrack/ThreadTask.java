package installtrack;

import androidx.constraintlayout.core.state.c_2;

import installutil.ThreadUtils;

/**
 * Pool task that runs its body once.
 */
public final class ThreadTask extends ThreadUtils.Task {

    private final c_2 body;

    public ThreadTask(c_2 body) {
        this.body = body;
    }

    @Override
    public void run() {
        body.run();
    }
}
