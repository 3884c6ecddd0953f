// Stand-in for Google Play Billing's Purchase: one purchase recorded by the local StandInStore.
package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * It is built from fields, not from purchase JSON, and its PurchaseState lacks Play Billing's
 * PENDING and UNSPECIFIED_STATE.
 */
public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String sku, String purchaseToken, boolean acknowledged) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    // The store records only completed purchases.
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    void markAcknowledged() {
        acknowledged = true;
    }

    Purchase copy() {
        return new Purchase(sku, purchaseToken, acknowledged);
    }
}
