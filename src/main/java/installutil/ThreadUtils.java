package installutil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thread pools by type and priority, and the pool each task was handed to (a task runs once).
 * Callers lock the maps while they use them.
 */
public final class ThreadUtils {

    /** Pool type whose pool has a single thread. */
    public static final int TYPE_SINGLE = -4;

    /** Pools by type, then by thread priority. */
    public static final Map<Integer, Map<Integer, ExecutorService>> TYPE_POOLS = new HashMap<>();

    /** The pool each submitted task went to. */
    public static final Map<Task, ExecutorService> TASK_POOLS = new HashMap<>();

    /** Work run on one of the pools. */
    public abstract static class Task implements Runnable {
    }

    public static final class PoolFactory {

        public static ExecutorService createPool(int type, int priority) {
            if (type != TYPE_SINGLE) {
                throw new IllegalArgumentException("Unknown pool type: " + type);
            }
            return Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "ThreadUtils-single-" + priority);
                thread.setPriority(priority);
                return thread;
            });
        }
    }
}
