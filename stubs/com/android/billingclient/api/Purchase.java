// Stand-in for Play Billing 3.x's Purchase (billing stand-in): one purchase the billing stand-in's store holds.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String mSku;
    private final String mSkuType;
    private final long mPurchaseTime;
    private final String mOrderId;
    private final String mPurchaseToken;
    private final int mPurchaseState;

    Purchase(String sku, String skuType, long purchaseTime, String orderId, String purchaseToken,
             int purchaseState) {
        mSku = sku;
        mSkuType = skuType;
        mPurchaseTime = purchaseTime;
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    String getSkuType() {
        return mSkuType;
    }

    public static final class PurchaseState {

        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    public static class PurchasesResult {

        private final BillingResult mBillingResult;
        private final List<Purchase> mPurchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            mBillingResult = billingResult;
            mPurchasesList = purchasesList;
        }

        public int getResponseCode() {
            return mBillingResult.getResponseCode();
        }

        /** The owned purchases, or null when the query failed. */
        public List<Purchase> getPurchasesList() {
            return mPurchasesList;
        }
    }
}
