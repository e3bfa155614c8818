package com.renbevio.duplicatephotofixer.util;

import android.util.Log;

import com.android.billingclient.api.h0;

class AcknowledgeListener implements com.android.billingclient.api.d_2 {
    AcknowledgeListener(BillingManager billingManager) {
    }

    @Override
    public void a(h0 billingResult) {
        // The result is logged the same way whatever it holds.
        Log.e("Acknowledged", "Acknowledged");
    }
}
