/*
 * Receives the billing connection result for BillingManager. On OK, it first loads stored
 * subscriptions synchronously and applies them, then requests product details without launching a
 * purchase. A disconnect is only logged, and no reconnect is attempted.
 */
package com.renbevio.duplicatephotofixer.util;

import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingSetupListener implements BillingClientStateListener {
    final BillingManager manager;

    BillingSetupListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == 0) {
            this.manager.updatePurchases(this.manager.queryPurchases(true), false);
            this.manager.querySkuDetails(false);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e("onBillingDisconnected", "onBillingServiceDisconnected  called  ");
    }
}
