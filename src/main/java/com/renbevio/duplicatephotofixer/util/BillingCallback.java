/*
 * Events that BillingManager sends to a registered listener: the subscription price, flow params
 * ready to launch, and the first purchase's order id.
 */
package com.renbevio.duplicatephotofixer.util;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;

public interface BillingCallback {
    void onPriceReceived(String price);

    void onPurchaseFlowReady(BillingClient billingClient, BillingFlowParams flowParams);

    void onPurchaseTokenReceived(String token);
}
