/*
 * Download event callbacks: start, connection, progress, error, warning and a per-exception retry
 * decision.
 */
package unnamed;

public interface DownloadListener {

    void onBegin();

    void onConnected(com.liulishuo.filedownloader.download.b info, long id, long total);

    void onProgress(long current);

    void onError(Exception e);

    void onWarn(Exception e);

    boolean shouldRetry(Exception e);
}
