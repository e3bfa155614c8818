package com.renbevio.duplicatephotofixer.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.d0;
import com.android.billingclient.api.e0;
import com.android.billingclient.api.h0;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k0;
import com.android.billingclient.api.l0;
import com.android.billingclient.api.n0;
import com.android.billingclient.api.p0;
import com.android.billingclient.api.r0;
import com.android.billingclient.api.s0;

import java.util.ArrayList;
import java.util.List;

/**
 * There is one shared instance. Each getInstance call replaces the stored context, but the client
 * is built only once, from the first context.
 */
public class BillingManager implements n0 {
    private static Context appContext;
    static BillingManager instance;
    BillingCallback callback;
    j billingClient;
    String price = "";
    List skuDetailsList;

    private BillingManager() {
        try {
            i builder = j.c(appContext);
            builder.c(this);
            builder.b();
            this.billingClient = builder.a();
            startConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BillingManager getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    @Override
    public void a(h0 billingResult, List purchases) {
        // Only a zero result with a non-null list is treated as a new purchase.
        if (billingResult.c() == 0 && purchases != null) {
            updatePurchases(purchases, true);
        }
    }

    // On the first call an empty result is retried once before it is accepted.
    public List queryPurchases(boolean isFirstpurchase) {
        k0 purchasesResult = this.billingClient.d("subs");
        Log.e("purchasesResult ", "isFirstpurchase " + isFirstpurchase + " queryPurchases  " + purchasesResult.b());
        if (purchasesResult.c() == 0) {
            List<l0> list = purchasesResult.b();
            Log.w("purchasesResult ", "list.size() " + list.size());
            // The token is cleared only when a non-first call, including the retry, finds nothing.
            if (!isFirstpurchase && list.size() == 0) {
                AppPrefs.setPurchaseToken("");
            }
            if (list.size() > 0 || !isFirstpurchase) {
                return list;
            }
            if (isFirstpurchase && list.size() == 0) {
                // Recursion goes at most one level deep, because the retry passes false.
                return queryPurchases(false);
            }
        }
        // A nonzero result returns null, and updatePurchases does nothing with null.
        return null;
    }

    public void querySkuDetails(final boolean refreshOnSuccess) {
        List<String> skuList = new ArrayList();
        // This is the only product id; the price and the purchase flow always use entry 0 of the
        // returned list.
        skuList.add("similar.photos.remover.dpf");
        r0 params = s0.e();
        params.b(skuList);
        params.c("subs");
        this.billingClient.e(params.a(), new SkuDetailsListener(this, refreshOnSuccess));
    }

    public void launchPurchaseFlow(boolean ignoreSkuDetails) {
        // With ignoreSkuDetails false and no list yet, details are fetched first and
        // SkuDetailsListener retries the flow.
        if (this.skuDetailsList != null || ignoreSkuDetails) {
            List list = this.skuDetailsList;
            // A list that is empty or still null ends the call here without notice.
            if (list != null && list.size() != 0) {
                d0 flowBuilder = e0.p();
                flowBuilder.b((p0) this.skuDetailsList.get(0));
                e0 flowParams = flowBuilder.a();
                BillingCallback billingCallback = this.callback;
                if (billingCallback != null) {
                    billingCallback.onPurchaseFlowReady(this.billingClient, flowParams);
                }
            }
            return;
        }
        querySkuDetails(true);
    }

    public void setCallback(BillingCallback callback) {
        this.callback = callback;
    }

    public void startConnection() {
        this.billingClient.f(new BillingSetupListener(this));
    }

    public void updatePurchases(List<l0> purchases, boolean isNewPurchase) {
        Log.e("updatePurchaseDetail", "updatePurchaseDetail size" + purchases + " isNewPurchase " + isNewPurchase + " isPref empty  " + TextUtils.isEmpty(AppPrefs.getPurchaseToken()));
        if (purchases != null) {
            l0 firstPurchased = null;
            for (l0 purchase : purchases) {
                Log.e("onPurchasesUpdated ", "isAcknowledged  = " + purchase.b() + " isAcknowledged " + purchase.e());
                Log.e("onPurchasesUpdated ", "getPurchaseToken" + purchase.c());
                // Only purchases whose b() is 1 are stored, so the token pref ends up with the
                // last such purchase's c().
                if (purchase.b() != 1) {
                    continue;
                }
                AppPrefs.setPurchaseToken(purchase.c());
                if (firstPurchased == null) {
                    firstPurchased = purchase;
                }
                // Purchased but not yet acknowledged purchases get acknowledged here.
                if (!purchase.e()) {
                    com.android.billingclient.api.b_2 paramsBuilder = com.android.billingclient.api.c_2.e();
                    paramsBuilder.b(purchase.c());
                    com.android.billingclient.api.c_2 acknowledgePurchaseParams = paramsBuilder.a();
                    this.billingClient.a(acknowledgePurchaseParams, new AcknowledgeListener(this));
                }
            }
            if (firstPurchased != null && this.callback != null) {
                // The callback receives a() of the first matching purchase, while the pref keeps
                // the last one's c().
                this.callback.onPurchaseTokenReceived(firstPurchased.a());
            }
        }
    }
}
