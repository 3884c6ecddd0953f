// Stand-in for Google Play Billing's BillingClient: answers from the local StandInStore,
// synchronously on the caller's thread, no network.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * The context is ignored here; Play Billing keeps it, and its build() throws when it is null.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub; in Play Billing, build() throws IllegalArgumentException
         * unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with a null listener, unlike Play Billing, which throws
         * IllegalArgumentException; launchBillingFlow here then answers DEVELOPER_ERROR.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Always succeeds and never calls onBillingServiceDisconnected, unlike Play Billing, where
     * setup can fail or the service can drop.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    // Answers the asked-for skus that the store's catalogue has, with their prices.
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType()) && params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                String price = StandInStore.priceOf(sku);
                if (price != null) {
                    found.add(new SkuDetails(sku, price));
                }
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    // Answers what the user owns in the store.
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED),
                    new ArrayList<Purchase>());
            return;
        }
        List<Purchase> purchases = SkuType.INAPP.equals(skuType)
                ? StandInStore.ownedPurchases() : new ArrayList<Purchase>();
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
    }

    // The flow completes a purchase only when a test has set the store to sell the sku;
    // otherwise the user cancels. The outcome goes to the PurchasesUpdatedListener.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null || purchasesUpdatedListener == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        String sku = skuDetails.getSku();
        if (StandInStore.owns(sku)) {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null);
        } else if (StandInStore.isSelling(sku)) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(StandInStore.completePurchase(sku));
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else if (StandInStore.acknowledge(params.getPurchaseToken())) {
            code = BillingResponseCode.OK;
        } else {
            code = BillingResponseCode.ITEM_NOT_OWNED;
        }
        if (listener != null) {
            listener.onAcknowledgePurchaseResponse(new BillingResult(code));
        }
    }

    // The listener may be null (PremiumActivity passes null).
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else if (StandInStore.consume(params.getPurchaseToken())) {
            code = BillingResponseCode.OK;
        } else {
            code = BillingResponseCode.ITEM_NOT_OWNED;
        }
        if (listener != null) {
            listener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken());
        }
    }
}
