package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * The ad position configs, as the ad server gives them; null for a position it does not know.
 */
public class PositionConfigs {
    public static PositionConfigBean getConfig(String positionId) {
        return AdServerStub.getPositionConfig(positionId);
    }
}
