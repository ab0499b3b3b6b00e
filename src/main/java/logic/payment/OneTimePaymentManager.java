/*
 * Runs one Play Billing purchase of a non-consumed SKU: connect, buy or reuse an owned purchase,
 * acknowledge it, then confirm it with the backend. startPaymentFlow creates the BillingClient.
 * onBillingSetupFinished skips the purchase screen when the SKU is already owned; otherwise
 * onSkuDetailsResponse launches it and onPurchasesUpdated forwards the result to acknowledgeSku.
 * After acknowledgement, onVerifyPayment asks RequestManager for the payment status inside an
 * AsyncTaskWorker. onSuccess or onError then reports to the listener and calls clearData, which
 * ends the connection and nulls all four fields.
 */
package logic.payment;

import android.app.Activity;
import android.os.AsyncTask;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.tikhelpercorp.R;

import data.App;
import data.model.payments.CheckPaymentRs;

import java.util.ArrayList;
import java.util.List;

import logic.async_await.AsyncTaskWorker;
import logic.async_await.CallableObj;
import logic.async_await.OnAsyncDoneRsObjListener;
import logic.listeners.OnPaymentListener;
import logic.network.RequestManager;

public class OneTimePaymentManager implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener{

    private BillingClient mBillingClient;
    private Activity mActivity;
    private String mSku;
    private OnPaymentListener mOnPaymentListener;

    public OneTimePaymentManager(Activity activity, String sku, OnPaymentListener onPaymentListener){
        mActivity = activity;
        mSku = sku;
        mOnPaymentListener = onPaymentListener;
    }

    /**
     * Only billing callbacks lead here, so mBillingClient is already set. Afterwards the instance
     * cannot start another flow, because mActivity is null.
     */
    private void clearData(){
        mBillingClient.endConnection();
        mBillingClient = null;
        mActivity = null;
        mSku = null;
        mOnPaymentListener = null;
    }

    public void startPaymentFlow(){
        if(mActivity.isFinishing() || mActivity.isDestroyed()
                || mSku == null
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

            // An existing PURCHASED entry for this SKU goes straight to acknowledgement and
            // backend verification, without opening the purchase screen.
            Purchase purchase = OwnedPaymentsManager.getAlreadyOwnedPurchase(mBillingClient, mSku);
            if(purchase != null){
                acknowledgeSku(purchase.getPurchaseToken());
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
        onError(App.getAppCtx().getResources().getString(R.string.txt_failed_payment));
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        int responseCode = billingResult.getResponseCode();
        if(responseCode == BillingClient.BillingResponseCode.OK){
            SkuDetails skuDetails = PaymentsHelper.getSkuDetails(list);
            // An OK response with no SKU details is still an error. Its message is the generic
            // one, because getPaymentPrettyErr has no case for OK.
            if(skuDetails != null){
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
        // Cancelling returns with no listener call and no clearData, so the billing connection
        // stays open.
        if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
            return;
        }

        Purchase purchase = PaymentsHelper.getPurchase(purchases);
        if(purchase != null){
            if(responseCode == BillingClient.BillingResponseCode.OK){
                acknowledgeSku(purchase.getPurchaseToken());
            }
            else if(responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                acknowledgeSku(purchase.getPurchaseToken());
            }
            else{
                onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
            }
        }
        else{
            onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
        }
    }

    private void acknowledgeSku(String purchaseToken){

        // The listener is told verification has begun before the acknowledgement request goes out.
        // Only an OK acknowledgement goes on to the backend check; any other code ends the flow
        // through onError.
        mOnPaymentListener.onVerificationLaunched();

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        int responseCode = billingResult.getResponseCode();
                        if(responseCode == BillingClient.BillingResponseCode.OK){
                            onVerifyPayment(purchaseToken);
                        }
                        else{
                            onError(ErrorPaymentsHandler.getPaymentPrettyErr(responseCode));
                        }

                    }
                });
    }

    private void onVerifyPayment(String purchaseTk){
        new AsyncTaskWorker(new CallableObj<CheckPaymentRs.PaymentStatus>() {
            @Override
            public CheckPaymentRs.PaymentStatus call() {
                // The backend lookup runs inside the worker's call on SERIAL_EXECUTOR, not on the
                // billing callback. It receives both the SKU and the purchase token.
                return RequestManager.getPaymentStatus(mSku, purchaseTk);
            }
        }, new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                // A null result stays null. isPaymentValidated decides between success and
                // failure, and getPaymentVerificationPrettyErr turns a null status into the
                // generic message.
                CheckPaymentRs.PaymentStatus paymentStatus = rsObj != null ? (CheckPaymentRs.PaymentStatus) rsObj : null;
                if(ValidationPaymentManager.isPaymentValidated(paymentStatus)){
                    onSuccess();
                }
                else{
                    onError(ErrorPaymentsHandler.getPaymentVerificationPrettyErr(paymentStatus));
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void onSuccess(){
        // The listener hears success before clearData drops the reference to it and ends the
        // connection.
        mOnPaymentListener.onPaymentSuccess();
        clearData();
    }

    private void onError(String errMessage){
        mOnPaymentListener.onPaymentFailed(errMessage);
        clearData();
    }
}
