// Stand-in for Play Billing 3.x's AcknowledgePurchaseResponseListener (billing stand-in).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
