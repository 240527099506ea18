package unnamed;

/** Receives progress in percent. */
public interface ProgressListener {
    void onProgress(int percent);
}
