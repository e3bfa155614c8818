/*
 * Handles the product details reply that BillingManager.querySkuDetails requests. On an OK
 * response it stores the list and takes the price from the first entry. It then reports the price
 * to the callback and, when refreshOnSuccess was set, goes on into launchPurchaseFlow.
 */
package com.renbevio.duplicatephotofixer.util;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {
    final BillingManager manager;
    final boolean refreshOnSuccess;

    SkuDetailsListener(BillingManager manager, boolean refreshOnSuccess) {
        this.manager = manager;
        this.refreshOnSuccess = refreshOnSuccess;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList) {
        Log.e("onSkuDetailsResponse", "onSkuDetailsResponse responseCode " + billingResult.getResponseCode());
        Log.e("skuDetailsList", "skuDetailsList " + skuDetailsList);
        if (billingResult.getResponseCode() == 0) {
            // Written through the static instance, which is the same manager once getInstance has
            // created it. A null or empty list is stored as well.
            BillingManager.instance.skuDetailsList = skuDetailsList;
            // An empty list keeps the previous price, and the callback still receives that price.
            if (!(skuDetailsList == null || skuDetailsList.size() <= 0)) {
                this.manager.price = ((SkuDetails) skuDetailsList.get(0)).getPrice();
            }
            if (this.manager.callback != null) {
                this.manager.callback.onPriceReceived(this.manager.price);
            }
            if (this.refreshOnSuccess) {
                // Passing true keeps launchPurchaseFlow from querying again, even if the list came
                // back empty.
                this.manager.launchPurchaseFlow(true);
            }
        }
    }
}
