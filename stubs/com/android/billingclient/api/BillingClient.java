// Stand-in for Play Billing 3.x's BillingClient (billing stand-in). It answers unpaid: the connection
// succeeds, nothing is owned and a purchase flow ends with BILLING_UNAVAILABLE and no purchase, unless a
// test changed the store through BillingStandIn. Asynchronous answers are posted to the main looper after
// a short delay, as the real service answers later than the calling activity's first frame.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class SkuType {

        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {

        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private static final long ANSWER_DELAY_MILLIS = 100;

    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private volatile boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final BillingClientStateListener listener) {
        mReady = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public void endConnection() {
        mReady = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!mReady) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected(), null);
                }
            });
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) details.add(new SkuDetails(sku, params.getSkuType()));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult answer;
        final List<Purchase> purchases;
        if (!mReady) {
            answer = disconnected();
            purchases = null;
        } else {
            Purchase purchase = BillingStandIn.completePurchaseFlow(params.getSkuDetails());
            if (purchase != null) {
                answer = result(BillingResponseCode.OK);
                purchases = Collections.singletonList(purchase);
            } else {
                answer = result(BillingResponseCode.BILLING_UNAVAILABLE);
                purchases = null;
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                mPurchasesUpdatedListener.onPurchasesUpdated(answer, purchases);
            }
        });
        return answer;
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        final BillingResult answer;
        if (!mReady) answer = disconnected();
        else if (BillingStandIn.consume(token)) answer = result(BillingResponseCode.OK);
        else answer = result(BillingResponseCode.ITEM_NOT_OWNED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(answer, token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer;
        if (!mReady) answer = disconnected();
        else if (BillingStandIn.acknowledge(params.getPurchaseToken())) answer = result(BillingResponseCode.OK);
        else answer = result(BillingResponseCode.ITEM_NOT_OWNED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(answer);
            }
        });
    }

    /** The owned purchases of skuType, answered at once. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!mReady) return new Purchase.PurchasesResult(disconnected(), null);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), BillingStandIn.ownedPurchases(skuType));
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, ANSWER_DELAY_MILLIS);
    }

    public static final class Builder {

        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
