package unnamed;

import android.app.Activity;
import android.view.View;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Map;

/**
 * A platform's renderer of one express ad: loads it and shows its view in the ad's slot.
 */
public interface AdRenderer {
    void setEventListener(AdEventListener listener);

    void setParams(PositionConfigBean.PositionConfigItem params);

    void setExtras(Map<String, Object> extras);

    void load(AdRequestContext request);

    View show(Activity activity);

    void destroy();
}
