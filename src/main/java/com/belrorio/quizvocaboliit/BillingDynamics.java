/*
 * Declares the purchase steps an activity carries out: set up and connect a billing client, query
 * products and existing purchases, start a purchase flow for a product id, acknowledge or consume
 * a purchase by its token, and end the connection. startBillingConnection and
 * executeBillingRequest each take a Runnable to run.
 */
package com.belrorio.quizvocaboliit;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The steps of an in-app purchase that an activity selling premium carries out.
 */
public interface BillingDynamics {
    void initBillingClient();

    void startBillingConnection(Runnable executeOnSuccess);

    void executeBillingRequest(Runnable runnable);

    void getBillingProducts();

    void querySkuDetailsAsync(String itemType, List<String> skuList);

    void queryPurchases(String itemType);

    void handlePurchase(Purchase purchase);

    void initiatePurchaseFlow(String skuID);

    void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener);

    void consumePurchase(String purchaseToken);

    void endBillingConnection();
}
