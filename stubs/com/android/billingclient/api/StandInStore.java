// Stand-in for the Google Play store behind the billing client: a local catalogue and the
// user's purchases, kept in memory, no network. Only a test's own call makes it sell.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInStore {

    // The store's catalogue of in-app products: sku -> price.
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();
    static {
        CATALOGUE.put("com.belrorio.quizvocaboliit.inapp.premium", "\u20ac2.99");
    }

    // Skus a test has set the store to sell; empty at start, so every purchase flow is cancelled.
    private static final Set<String> selling = new HashSet<>();
    // Purchases the user owns, by purchase token; empty at start, so the app stays unpaid.
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static int lastToken;

    private StandInStore() {
    }

    // Test call: from now on a purchase flow for this catalogue sku completes.
    public static synchronized void sell(String sku) {
        if (!CATALOGUE.containsKey(sku)) {
            throw new IllegalArgumentException("Not in the stand-in store's catalogue: " + sku);
        }
        selling.add(sku);
    }

    // Test call: back to the start state (nothing sold, nothing owned).
    public static synchronized void reset() {
        selling.clear();
        owned.clear();
        lastToken = 0;
    }

    // The catalogue price of a sku, or null when the store has no such product.
    public static synchronized String priceOf(String sku) {
        return CATALOGUE.get(sku);
    }

    // What the user owns now, as copies.
    public static synchronized List<Purchase> ownedPurchases() {
        List<Purchase> copies = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            copies.add(purchase.copy());
        }
        return copies;
    }

    static synchronized boolean isSelling(String sku) {
        return selling.contains(sku);
    }

    static synchronized boolean owns(String sku) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getSkus().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    // Records a completed purchase and returns a copy of it.
    static synchronized Purchase completePurchase(String sku) {
        lastToken++;
        // Unlike Google Play, a purchase left unacknowledged is never refunded here.
        Purchase purchase = new Purchase(sku, "stand-in-token-" + lastToken, false);
        owned.put(purchase.getPurchaseToken(), purchase);
        return purchase.copy();
    }

    static synchronized boolean acknowledge(String purchaseToken) {
        Purchase purchase = owned.get(purchaseToken);
        if (purchase == null) {
            return false;
        }
        purchase.markAcknowledged();
        return true;
    }

    static synchronized boolean consume(String purchaseToken) {
        return owned.remove(purchaseToken) != null;
    }
}
