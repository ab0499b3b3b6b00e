// Stand-in for Play Billing 3.x's SkuDetails (billing stand-in): the product id and its type.
package com.android.billingclient.api;

public class SkuDetails {

    private final String mSku;
    private final String mType;

    SkuDetails(String sku, String type) {
        mSku = sku;
        mType = type;
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }
}
