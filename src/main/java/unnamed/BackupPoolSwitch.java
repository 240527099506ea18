package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * Whether a position may take ads from the backup pool: its config says so.
 */
public class BackupPoolSwitch {
    private static final BackupPoolSwitch INSTANCE = new BackupPoolSwitch();

    public static BackupPoolSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String positionId, PositionConfigBean config) {
        return config != null && config.backupPool;
    }
}
