// Stand-in for Play Billing 3.x's BillingClientStateListener (billing stand-in).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
