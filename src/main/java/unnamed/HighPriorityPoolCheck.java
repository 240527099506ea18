package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * Whether a position may take ads from the high-ecpm pool: its config says so.
 */
public class HighPriorityPoolCheck {
    private static final HighPriorityPoolCheck INSTANCE = new HighPriorityPoolCheck();

    public static HighPriorityPoolCheck getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(String positionId, PositionConfigBean config) {
        return config != null && config.highEcpmPool;
    }
}
