package unnamed;

/**
 * SDK settings a run gives as system properties: ads.bidding (ads of a layer start one posted
 * message at a time) and ads.sharePool (the shared cache pool is used).
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public boolean biddingEnabled = Boolean.getBoolean("ads.bidding");
    public boolean sharePoolEnabled = Boolean.getBoolean("ads.sharePool");

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isBiddingEnabled() {
        return biddingEnabled;
    }
}
