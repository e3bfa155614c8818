/*
 * Acknowledge callback used by BillingManager.updatePurchases. It logs the same message whatever
 * the result code, and it doesn't keep the manager argument.
 */
package com.renbevio.duplicatephotofixer.util;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    AcknowledgeListener(BillingManager billingManager) {
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.e("Acknowledged", "Acknowledged");
    }
}
