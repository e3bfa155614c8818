package com.renbevio.duplicatephotofixer.util;

import com.android.billingclient.api.e0;
import com.android.billingclient.api.j;

/**
 * Each call is optional, because BillingManager checks for a null callback first.
 */
public interface BillingCallback {
    void onPriceReceived(String price);

    void onPurchaseFlowReady(j billingClient, e0 flowParams);

    void onPurchaseTokenReceived(String token);
}
