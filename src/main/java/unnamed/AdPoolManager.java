package unnamed;

/**
 * The four cache pools: high-ecpm, shared, normal (where layers put timed-out ads) and backup.
 */
public class AdPoolManager {
    private static final AdPool HIGH_ECPM = new AdPool();
    private static final AdPool SHARE = new AdPool();
    private static final AdPool NORMAL = new AdPool();
    private static final AdPool BACKUP = new AdPool();

    public static AdPool getHighEcpmPool() {
        return HIGH_ECPM;
    }

    public static AdPool getSharePool() {
        return SHARE;
    }

    public static AdPool getNormalPool() {
        return NORMAL;
    }

    public static AdPool getBackupPool() {
        return BACKUP;
    }
}
