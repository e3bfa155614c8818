package com.renbevio.duplicatephotofixer.util;

import android.util.Log;

import com.android.billingclient.api.b0;
import com.android.billingclient.api.h0;

class BillingSetupListener implements b0 {
    final BillingManager manager;

    BillingSetupListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(h0 billingResult) {
        // Only a zero result loads the stored purchases and then the product details; any other
        // result does nothing.
        if (billingResult.c() == 0) {
            this.manager.updatePurchases(this.manager.queryPurchases(true), false);
            this.manager.querySkuDetails(false);
        }
    }

    @Override
    public void b() {
        // A disconnection is only logged, and no reconnect starts here.
        Log.e("onBillingDisconnected", "onBillingServiceDisconnected  called  ");
    }
}
