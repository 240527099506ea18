package com.yao.guang.base.services.function;

import android.app.Activity;

import unnamed.Consumer;
import unnamed.PurchaseError;

/**
 * In-app purchase: pays for goods for the user set, answering paid or not paid.
 */
public interface FunctionInnerBuy {
    void setUserId(String userId);

    void pay(Activity activity, int payChannel, GoodsInfo goodsInfo,
             Consumer<PayResult> onSuccess, Consumer<PurchaseError> onFailure);

    /** What is bought. */
    class GoodsInfo {
        private String goodsId;
        private int count;
        private String commodityStrategy;

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setCommodityStrategy(String commodityStrategy) {
            this.commodityStrategy = commodityStrategy;
        }
    }

    /** A paid order. */
    class PayResult {
        private String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
