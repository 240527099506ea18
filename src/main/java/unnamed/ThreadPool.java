package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads: callbacks and deliveries run here, off the caller's thread.
 */
public final class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "ygsdk-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPool() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    public static void post(Runnable task) {
        execute(task);
    }
}
