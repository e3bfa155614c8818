/*
 * Upgrade screen that starts an in-app purchase through the shared BillingManager, which calls
 * back into this activity. onCreate registers the callback before any click can happen. Tapping
 * the purchase area calls launchPurchaseFlow, the manager answers with onPurchaseFlowReady, and
 * this activity launches the billing flow. A received purchase token closes the screen, and the
 * close button finishes without buying.
 */
package com.renbevio.duplicatephotofixer;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.renbevio.duplicatephotofixer.util.BillingCallback;
import com.renbevio.duplicatephotofixer.util.BillingManager;

public class UpgradePremium extends BaseActivity implements View.OnClickListener, BillingCallback {
    BillingManager billingManager;
    ImageView closeButton;
    TextView priceText, titleText;

    LinearLayout purchaseLayout;
    RelativeLayout parentLayout;

    private void initViews() {
        parentLayout = (RelativeLayout) findViewById(R.id.parent_id);
        closeButton = (ImageView) findViewById(R.id.img_close);
        purchaseLayout = (LinearLayout) findViewById(R.id.ll_purchase);
        titleText = (TextView) findViewById(R.id.tittle_text);

        closeButton.setOnClickListener(this);
        purchaseLayout.setOnClickListener(this);
        priceText = (TextView) findViewById(R.id.pricetag_text);
        AppUtils.setupParentLayout(parentLayout, this);

    }

    /**
     * Starts the purchase flow through the manager with false; the reply comes back through
     * onPurchaseFlowReady.
     */
    private void queryPurchases() {

        AppUtils.log("purchased query called");
        billingManager.launchPurchaseFlow(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.upgradepremium;
    }

    @Override
    public void onPriceReceived(String price) {
    }

    @Override
    public void onPurchaseTokenReceived(String purchaseToken) {
        // Reaching this callback means a purchase token arrived, so the upgrade screen closes.
        AppUtils.log("purchased done");
        finish();

    }

    @Override
    public void onPurchaseFlowReady(BillingClient billingClient, BillingFlowParams purchaseParams) {

        AppUtils.log("purchased query paas to the google api");
        // Launched with this activity so the billing UI runs over it. The returned result is only
        // logged unless its code is 7.
        BillingResult responseCode = billingClient.launchBillingFlow(UpgradePremium.this, purchaseParams);
        Log.w("responseCode1", "responseCode1 " + responseCode);

        // With code 7, purchases are queried again and passed to updatePurchases, both calls with
        // false.
        if (responseCode.getResponseCode() == 7) {
            AppUtils.log("Successfull purchased");
            billingManager.updatePurchases(billingManager.queryPurchases(false), false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the close button and the purchase area have this listener.
        switch (v.getId()) {
            case R.id.img_close:
                AppUtils.log("Close button clicked on upgrade screen");
                finish();
                break;
            case R.id.ll_purchase:
                AppUtils.log("purchased button clicked on Upgrade screen");
                queryPurchases();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered in onCreate, before any click can start a flow, so the
        // manager's replies reach this activity.
        billingManager = BillingManager.getInstance(UpgradePremium.this);
        billingManager.setCallback(UpgradePremium.this);

        // On KitKat and later a full-screen theme without a title bar is set. On both branches the
        // action bar is hidden when one exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

        } else {

            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

        }

        initViews();

    }

}
