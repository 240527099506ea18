package unnamed;

/**
 * What a caller hears about its ad position; each call runs on the main thread.
 */
public abstract class AdEventListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed(String msg) {
    }

    public void onAdShowFailed() {
    }
}
