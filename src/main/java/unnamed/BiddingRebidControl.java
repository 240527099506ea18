/*
 * Decides, at two points before an ad is shown, whether a bidding ad loader should report prices
 * through AdBase, and logs each decision under the ygsdk_AD_LOAD tag. Neither method reports for a
 * non-bidding loader. Both return early when their first argument is null.
 */
package unnamed;

/**
 * 竞价组一二价回传控制
 */
public class BiddingRebidControl {

    /**
     * 展示前回传一二价
     */
    public static void rebidBeforeShow(AdBase successAdLoader, AdBase fillAdLoader) {
        Logger.i("ygsdk_AD_LOAD","[竟价组]一二价回传控制：展示前回传一二阶");
        if (successAdLoader == null) {
            return;
        }
        // With no separate fill loader, the successful loader serves as its own reference price.
        if (fillAdLoader == null) {
            fillAdLoader = successAdLoader;
        }
        if (successAdLoader.isBiddingType()) {
            successAdLoader.reportBiddingPrice(fillAdLoader);
            Logger.i("ygsdk_AD_LOAD","[竟价组]一二价回传控制：展示前回传一二阶结束");
        } else {
            Logger.i("ygsdk_AD_LOAD","[竟价组]一二价回传控制：非Bidding类型，不需要回传一二阶");
        }
    }

    /**
     * 展示广告前回传一二价
     */
    public static void rebidBeforeDisplay(AdBase curShowAdLoader, AdBase successAdLoader, AdBase fillAdLoader) {
        Logger.i("ygsdk_AD_LOAD","[竟价组]一二价回传控制：展示广告前回传一二阶");
        if (curShowAdLoader == null) {
            Logger.i("ygsdk_AD_LOAD","[竟价组]一二价回传控制：展示广告为空[successAdLoader == null]，不需要回传");
            return;
        }
        // A non-null fill loader takes precedence over successAdLoader as the price handed to the
        // shown ad. When fillAdLoader is null, successAdLoader is passed exactly as given.
        if (fillAdLoader != null) {
            successAdLoader = fillAdLoader;
        }
        // 实际展示的广告是否是Bidding类型
        if (curShowAdLoader.isBiddingType()) {
            curShowAdLoader.reportShownBiddingPrice(successAdLoader);
            Logger.i("ygsdk_AD_LOAD","[竟价组]一二价回传控制：展示的广告"
                    + "[" + curShowAdLoader.getSourceInfo().getSourceName() + ", " + curShowAdLoader.getPositionId() + ", " + curShowAdLoader.getEcpm() + "]"
                    + "回传一二阶结束");
        } else {
            Logger.i("ygsdk_AD_LOAD","[竟价组]一二价回传控制：展示的广告"
                    + "[" + curShowAdLoader.getSourceInfo().getSourceName() + ", " + curShowAdLoader.getPositionId() + ", " + curShowAdLoader.getEcpm() + "]"
                    + "非Bidding类型，不需要回传一二阶");
        }
    }
}
