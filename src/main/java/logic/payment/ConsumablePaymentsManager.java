/*
 * Runs one Play Billing purchase of a consumable SKU, from connection to server-side verification.
 * startPaymentFlow builds a BillingClient and connects. onBillingSetupFinished either consumes a
 * leftover owned purchase of the same SKU or queries the SKU's details; onSkuDetailsResponse then
 * launches the purchase screen, and onPurchasesUpdated passes the result on to consumeSku.
 * consumeSku records the payment, consumes it and hands it to ValidationPaymentManager. Every
 * error and the final success call clearData, which ends the connection and nulls all five fields,
 * so an instance serves a single flow.
 */
package logic.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.CoinsPack;

import java.util.ArrayList;
import java.util.List;

import logic.firebase.PaymentsHistoryUtil;
import logic.listeners.OnPaymentListener;
import logic.listeners.OnPaymentValidationListener;

public class ConsumablePaymentsManager implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener{

    private BillingClient mBillingClient;
    private Activity mActivity;
    private String mSku;
     /**
      * Loaded once in the constructor; consumeSku uses it to turn a SKU into the coin amount
      * written to the payment history.
      */
     private List<CoinsPack> mCoinPacks;
    private OnPaymentListener mOnPaymentListener;

    public ConsumablePaymentsManager(Activity activity, String sku, OnPaymentListener onPaymentListener){
        mActivity = activity;
        mSku = sku;
        mCoinPacks = CoinsPacksStorage.getPacks();
        mOnPaymentListener = onPaymentListener;
    }

    /**
     * Reached only from billing callbacks, after setupPayments has created mBillingClient. A
     * callback arriving after this point would find mOnPaymentListener null.
     */
    private void clearData(){
        mBillingClient.endConnection();
        mBillingClient = null;
        mActivity = null;
        mSku = null;
        mCoinPacks = null;
        mOnPaymentListener = null;
    }

    public void startPaymentFlow(){
        // If the activity is going away or a field is missing, this returns without any listener
        // call. mActivity itself must be non-null, so calling this after clearData throws.
        if(mActivity.isFinishing() || mActivity.isDestroyed()
                || mSku == null
                || mCoinPacks == null
                || mOnPaymentListener == null) return;
        setupPayments();
    }

    private void setupPayments(){
        mBillingClient = BillingClient.newBuilder(mActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        mBillingClient.startConnection(this);
    }

    private void onQuerySku(){
        List<String> skuList = new ArrayList<>();
        skuList.add(mSku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), this);
    }

    private void startPayment(SkuDetails skuDetails){
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
    }


    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        if(responseCode == BillingClient.BillingResponseCode.OK){

            // An owned purchase of this SKU is consumed first with isOldPayment true. After it is
            // verified, onQuerySku runs and the flow goes on to a new purchase over the same
            // connection.
            Purchase alreadyOwnedPurchase = OwnedPaymentsManager.getAlreadyOwnedPurchase(mBillingClient, mSku);
            if(alreadyOwnedPurchase != null){
                consumeSku(alreadyOwnedPurchase, true);
            }
            else{
                onQuerySku();
            }
        }
        else{
            onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        // A dropped connection ends the flow as a failure; there is no attempt to reconnect.
        onError(App.getAppCtx().getResources().getString(R.string.txt_failed_payment));
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        int responseCode = billingResult.getResponseCode();
        if(responseCode == BillingClient.BillingResponseCode.OK){
            SkuDetails skuDetails = PaymentsHelper.getSkuDetails(list);
            // An OK code with a null or empty list still counts as an error. Its message is the
            // generic txt_failed_payment_sys, because getPaymentPrettyErr has no case for OK.
            if(list != null && !list.isEmpty()){
                mOnPaymentListener.onPaymentLaunched();
                startPayment(skuDetails);
            }
            else{
                onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
            }
        }
        else{
            onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        // A cancelled purchase returns with no listener call and no clearData, so the billing
        // connection stays open.
        if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            return;
        }

        Purchase purchase = PaymentsHelper.getPurchase(purchases);
        if(purchase != null){
            if(responseCode == BillingClient.BillingResponseCode.OK){
                consumeSku(purchase, false);
            }
            else if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                // ITEM_ALREADY_OWNED is consumed as an old payment. After its verification the SKU
                // is queried and the purchase screen opens again.
                consumeSku(purchase, true);
            }
            else{
                onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
            }
        }
        else{
            onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
        }
    }

    private void consumeSku(Purchase purchase, boolean isOldPayment){
        mOnPaymentListener.onVerificationLaunched();

        // The payment is registered in history before consumption, so a record exists even if
        // consumeAsync fails. regPaymentConsumptionStatus is later given the same purchase time.
        int coinsAmount = PaymentsHelper.getCoinsAmountBySku(purchase.getSku(), mCoinPacks);
        PaymentsHistoryUtil.regPayment(purchase.getPurchaseTime(),
                purchase.getSku(),
                purchase.getOrderId(),
                purchase.getPurchaseToken(),
                coinsAmount);

        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                int responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK){

                    PaymentsHistoryUtil.regPaymentConsumptionStatus(purchase.getPurchaseTime());

                    // Verification starts only after a successful consume, so a purchase that
                    // failed to consume never reaches onPaymentSuccess here.
                    if(isOldPayment){
                        onVerifyOldPayment(purchase);
                    }
                    else{
                        onVerifyPayment(purchase);
                    }
                }
                else{
                    onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
                }

            }
        });

    }

    private void onVerifyOldPayment(Purchase purchase){
        ValidationPaymentManager.verifyPayment(purchase, new OnPaymentValidationListener() {
            @Override
            public void onPaymentValidated(int purchaseState) {
                // An old purchase reports success or failure but does not end the flow: onQuerySku
                // goes on to buy mSku, still on the same connection.
                mOnPaymentListener.onPaymentSuccess();
                onQuerySku();
            }

            @Override
            public void onPaymentInvalidated(String reason) {

                mOnPaymentListener.onPaymentFailed(reason);
                onQuerySku();
            }
        });
    }

    private void onVerifyPayment(Purchase purchase){
        ValidationPaymentManager.verifyPayment(purchase, new OnPaymentValidationListener() {
            @Override
            public void onPaymentValidated(int purchaseState) {
                mOnPaymentListener.onPaymentSuccess();
                clearData();
            }

            @Override
            public void onPaymentInvalidated(String reason) {
                // A rejected new purchase ends the flow through onError, unlike the old-payment
                // path, which continues.
                onError(reason);
            }
        });
    }

    /**
     * The listener gets the message first; clearData then drops the reference to it and closes the
     * connection.
     */
    private void onError(String errMessage){
        mOnPaymentListener.onPaymentFailed(errMessage);
        clearData();
    }
}
