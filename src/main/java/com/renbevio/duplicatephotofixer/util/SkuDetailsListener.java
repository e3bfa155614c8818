package com.renbevio.duplicatephotofixer.util;

import android.util.Log;

import com.android.billingclient.api.h0;
import com.android.billingclient.api.p0;
import com.android.billingclient.api.t0;

import java.util.List;

class SkuDetailsListener implements t0 {
    final BillingManager manager;
    final boolean refreshOnSuccess;

    SkuDetailsListener(BillingManager manager, boolean refreshOnSuccess) {
        this.manager = manager;
        this.refreshOnSuccess = refreshOnSuccess;
    }

    @Override
    public void a(h0 billingResult, List skuDetailsList) {
        Log.e("onSkuDetailsResponse", "onSkuDetailsResponse responseCode " + billingResult.c());
        Log.e("skuDetailsList", "skuDetailsList " + skuDetailsList);
        if (billingResult.c() == 0) {
            // This is stored on the shared instance, so a null or empty list replaces any earlier
            // one.
            BillingManager.instance.skuDetailsList = skuDetailsList;
            if (!(skuDetailsList == null || skuDetailsList.size() <= 0)) {
                // Only the first entry's price is kept; an empty list leaves the previous price in
                // place.
                this.manager.price = ((p0) skuDetailsList.get(0)).a();
            }
            if (this.manager.callback != null) {
                this.manager.callback.onPriceReceived(this.manager.price);
            }
            // Passing true lets launchPurchaseFlow skip its null check, so an empty result cannot
            // trigger another query.
            if (this.refreshOnSuccess) {
                this.manager.launchPurchaseFlow(true);
            }
        }
    }
}
