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
    private final boolean mAcknowledged;

    Purchase(String sku, String skuType, long purchaseTime, String orderId, String purchaseToken,
             int purchaseState, boolean acknowledged) {
        mSku = sku;
        mSkuType = skuType;
        mPurchaseTime = purchaseTime;
        mOrderId = orderId;
        mPurchaseToken = purchaseToken;
        mPurchaseState = purchaseState;
        mAcknowledged = acknowledged;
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

    public boolean isAcknowledged() {
        return mAcknowledged;
    }

    String getSkuType() {
        return mSkuType;
    }

    Purchase acknowledged() {
        return new Purchase(mSku, mSkuType, mPurchaseTime, mOrderId, mPurchaseToken, mPurchaseState, true);
    }

    public static final class PurchaseState {

        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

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

        public BillingResult getBillingResult() {
            return mBillingResult;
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
