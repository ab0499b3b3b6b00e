// Stand-in for Play Billing 3.x's ConsumeResponseListener (billing stand-in).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
