/*
 * Wraps the Play Billing client for one subscription as a single shared instance. The constructor
 * builds the client with itself as the purchase listener, then connects. After a successful setup,
 * BillingSetupListener loads stored subscriptions through queryPurchases and updatePurchases, then
 * requests product details. SkuDetailsListener writes the details and price back into this object
 * and may call launchPurchaseFlow, which hands ready flow params to the registered
 * BillingCallback. updatePurchases stores the token, acknowledges purchased subscriptions and
 * reports to the callback, both for stored purchases and for ones arriving through
 * onPurchasesUpdated.
 */
package com.renbevio.duplicatephotofixer.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Every getInstance call replaces this, but only the constructor reads it, so the client keeps
     * the first caller's context.
     */
    private static Context appContext;
    /**
     * Package-visible so that SkuDetailsListener can write skuDetailsList through it.
     */
    static BillingManager instance;
    /**
     * Null until setCallback runs. Each use checks for null, so events that arrive before
     * registration are dropped.
     */
    BillingCallback callback;
    BillingClient billingClient;
    /**
     * Stays empty until a non-empty details list arrives, so onPriceReceived can report an empty
     * string.
     */
    String price = "";
    /**
     * Null until the first OK details response. launchPurchaseFlow uses it to decide whether it
     * must query first.
     */
    List skuDetailsList;

    private BillingManager() {
        // Exceptions from building or connecting are printed and not passed on to getInstance.
        try {
            BillingClient.Builder builder = BillingClient.newBuilder(appContext);
            builder.setListener(this);
            builder.enablePendingPurchases();
            this.billingClient = builder.build();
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
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Response code 0 is OK. Cancels and errors fall through, and nothing is stored.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            updatePurchases(purchases, true);
        }
    }

    // On the first call an empty result is retried once before it is accepted.
    public List queryPurchases(boolean isFirstpurchase) {
        // A synchronous query of stored subscriptions. Trace: the first call gets an empty list,
        // so queryPurchases(false) runs. If that list is empty too, the token pref is cleared and
        // the empty list is returned. A non-OK code returns null at either level.
        Purchase.PurchasesResult purchasesResult = this.billingClient.queryPurchases("subs");
        Log.e("purchasesResult ", "isFirstpurchase " + isFirstpurchase + " queryPurchases  " + purchasesResult.getPurchasesList());
        if (purchasesResult.getResponseCode() == 0) {
            List<Purchase> list = purchasesResult.getPurchasesList();
            Log.w("purchasesResult ", "list.size() " + list.size());
            if (!isFirstpurchase && list.size() == 0) {
                AppPrefs.setPurchaseToken("");
            }
            if (list.size() > 0 || !isFirstpurchase) {
                return list;
            }
            if (isFirstpurchase && list.size() == 0) {
                return queryPurchases(false);
            }
        }
        return null;
    }

    public void querySkuDetails(final boolean refreshOnSuccess) {
        List<String> skuList = new ArrayList();
        skuList.add("similar.photos.remover.dpf");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("subs");
        // The listener gets refreshOnSuccess. When that flag is true, the listener calls
        // launchPurchaseFlow(true) after an OK response.
        this.billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(this, refreshOnSuccess));
    }

    /**
     * With no details yet and ignoreSkuDetails false, this queries and returns. The listener then
     * re-enters with true, so a second null or empty result ends there and doesn't query again.
     * Only the first product detail is used to build the params.
     */
    public void launchPurchaseFlow(boolean ignoreSkuDetails) {
        if (this.skuDetailsList != null || ignoreSkuDetails) {
            List list = this.skuDetailsList;
            if (list != null && list.size() != 0) {
                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                flowBuilder.setSkuDetails((SkuDetails) this.skuDetailsList.get(0));
                BillingFlowParams flowParams = flowBuilder.build();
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

    /**
     * Called by the constructor. The result arrives in BillingSetupListener.
     */
    public void startConnection() {
        this.billingClient.startConnection(new BillingSetupListener(this));
    }

    public void updatePurchases(List<Purchase> purchases, boolean isNewPurchase) {
        // isNewPurchase is used only in this log line.
        Log.e("updatePurchaseDetail", "updatePurchaseDetail size" + purchases + " isNewPurchase " + isNewPurchase + " isPref empty  " + TextUtils.isEmpty(AppPrefs.getPurchaseToken()));
        // A null list, which queryPurchases returns on a non-OK code, does nothing.
        if (purchases != null) {
            Purchase firstPurchased = null;
            for (Purchase purchase : purchases) {
                Log.e("onPurchasesUpdated ", "isAcknowledged  = " + purchase.getPurchaseState() + " isAcknowledged " + purchase.isAcknowledged());
                Log.e("onPurchasesUpdated ", "getPurchaseToken" + purchase.getPurchaseToken());
                // Only purchases whose getPurchaseState() is 1 are stored, so the token pref ends up
                // with the last such purchase's token.
                if (purchase.getPurchaseState() != 1) {
                    continue;
                }
                AppPrefs.setPurchaseToken(purchase.getPurchaseToken());
                if (firstPurchased == null) {
                    firstPurchased = purchase;
                }
                // Purchased but not yet acknowledged purchases get acknowledged here.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder paramsBuilder = AcknowledgePurchaseParams.newBuilder();
                    paramsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowledgePurchaseParams = paramsBuilder.build();
                    // AcknowledgeListener only logs, so the acknowledge result isn't acted on.
                    this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener(this));
                }
            }
            if (firstPurchased != null && this.callback != null) {
                // The callback receives the order id of the first matching purchase, while the pref
                // keeps the last one's token.
                this.callback.onPurchaseTokenReceived(firstPurchased.getOrderId());
            }
        }
    }
}
