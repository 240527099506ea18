package unnamed;

/**
 * Receives the close of a shown ad.
 */
public interface AdShowListener extends AdCallback {
    void onAdClosed();
}
