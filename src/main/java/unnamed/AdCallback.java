package unnamed;

/**
 * Receives an ad's load result (the layer).
 */
public interface AdCallback {
    default void onAdLoaded(AdBase ad) {
    }

    default void onAdFailed(AdBase ad) {
    }
}
