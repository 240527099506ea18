package unnamed;

/**
 * Runs request work off the main thread.
 */
public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    public static void submit(Runnable task) {
        ThreadPool.execute(task);
    }
}
