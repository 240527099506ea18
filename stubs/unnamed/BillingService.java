package unnamed;

import android.app.Activity;

import com.yao.guang.base.services.function.FunctionInnerBuy;

/**
 * Stands in for billing (the pay apps and the order server): no order is ever paid. Each pay is
 * answered through the failure callback with the code and message that the file of billing.data
 * (default stubs/data/billing.json) gives.
 */
public class BillingService implements FunctionInnerBuy {
    @Override
    public void setUserId(String userId) {
        // Unpaid answers are the same for every user.
    }

    @Override
    public void pay(Activity activity, int payChannel, GoodsInfo goodsInfo,
                    Consumer<PayResult> onSuccess, Consumer<PurchaseError> onFailure) {
        onFailure.accept(StubData.read("billing.data", "billing.json", PurchaseError.class));
    }
}
