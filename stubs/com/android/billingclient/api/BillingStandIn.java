// Part of the Play Billing stand-in (no counterpart in the real library): the store's state. By default the
// store answers unpaid (no owned purchases, every purchase flow ends BILLING_UNAVAILABLE). Only a test's
// own call to holdPurchase or deliverNextPurchase changes that; nothing in the app calls this class.
package com.android.billingclient.api;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class BillingStandIn {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static boolean sDeliverNext;

    private BillingStandIn() {
    }

    /** Adds an owned, PURCHASED in-app purchase of sku and returns it. */
    public static synchronized Purchase holdPurchase(String sku) {
        Purchase purchase = newPurchase(sku, BillingClient.SkuType.INAPP);
        sOwned.add(purchase);
        return purchase;
    }

    /** The next launchBillingFlow answers OK with a new purchase of the launched sku, which becomes owned. */
    public static synchronized void deliverNextPurchase() {
        sDeliverNext = true;
    }

    public static synchronized void reset() {
        sOwned.clear();
        sDeliverNext = false;
    }

    // ---- used by BillingClient ----

    /** The purchase a launched flow ends with, or null when the store answers unpaid. */
    static synchronized Purchase completePurchaseFlow(SkuDetails skuDetails) {
        if (!sDeliverNext || skuDetails == null) return null;
        sDeliverNext = false;
        Purchase purchase = newPurchase(skuDetails.getSku(),
                skuDetails.getType() == null ? BillingClient.SkuType.INAPP : skuDetails.getType());
        sOwned.add(purchase);
        return purchase;
    }

    static synchronized List<Purchase> ownedPurchases(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : sOwned) {
            if (purchase.getSkuType().equals(skuType)) result.add(purchase);
        }
        return result;
    }

    /** Removes the owned purchase with this token; false when none is owned. */
    static synchronized boolean consume(String purchaseToken) {
        for (int i = 0; i < sOwned.size(); i++) {
            if (sOwned.get(i).getPurchaseToken().equals(purchaseToken)) {
                sOwned.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Acknowledges the owned purchase with this token; false when none is owned. */
    static synchronized boolean acknowledge(String purchaseToken) {
        for (Purchase purchase : sOwned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return true;
        }
        return false;
    }

    private static Purchase newPurchase(String sku, String skuType) {
        StringBuilder token = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < 48; i++) token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return new Purchase(sku, skuType, System.currentTimeMillis(), "GPA." + token, token.toString(),
                Purchase.PurchaseState.PURCHASED);
    }
}
