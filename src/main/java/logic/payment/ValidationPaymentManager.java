/*
 * Both entry points go through verify, which runs the backend request off the main thread with
 * AsyncTaskWorker, records the result on the payment record, credits the coins when the purchase
 * is validated, and then hands the status on. verifyPayment is for a fresh billing purchase and
 * looks its coins up from the stored packs. reValidatePayment uses the amount saved in the payment
 * record. Each caller's listener hears only after the record update and the credit have been
 * started.
 */
package logic.payment;

import android.os.AsyncTask;

import com.android.billingclient.api.Purchase;

import data.model.firestore.Payment;
import data.model.payments.CheckPaymentRs;

import logic.async_await.AsyncTaskWorker;
import logic.async_await.CallableObj;
import logic.async_await.OnAsyncDoneRsObjListener;
import logic.firebase.AccountUtil;
import logic.firebase.CoinHistoryUtil;
import logic.firebase.PaymentsHistoryUtil;
import logic.listeners.OnPaymentReValidationListener;
import logic.listeners.OnPaymentValidationListener;
import logic.network.RequestManager;

/**
 * Asks the payments backend whether a purchase is valid. A valid purchase is marked in its record
 * and its coins go to the user's balance; an invalid one gets the backend's message.
 */
public class ValidationPaymentManager {

    /**
     * A null status, meaning no response, counts as not validated.
     */
    public static boolean isPaymentValidated(CheckPaymentRs.PaymentStatus paymentStatus) {
        return paymentStatus != null && paymentStatus.isValidated();
    }

    public static void verifyPayment(final Purchase purchase, final OnPaymentValidationListener listener) {
        // The coins come from the locally stored packs; a product id that matches no pack gives 0.
        final int coins = PaymentsHelper.getCoinsAmountBySku(purchase.getSku(), CoinsPacksStorage.getPacks());
        verify(purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getPurchaseTime(), coins, new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                CheckPaymentRs.PaymentStatus status = (CheckPaymentRs.PaymentStatus) rsObj;
                if (isPaymentValidated(status)) {
                    listener.onPaymentValidated(status.getCode());
                } else {
                    // The invalid branch also covers a null status, so the error helper receives
                    // the status as it is.
                    listener.onPaymentInvalidated(ErrorPaymentsHandler.getPaymentVerificationPrettyErr(status));
                }
            }
        });
    }

    /**
     * Verifies a recorded payment again, for purchases whose verification did not finish.
     */
    public static void reValidatePayment(Payment payment, final OnPaymentReValidationListener listener) {
        verify(payment.getOrderId(), payment.getPurchaseTk(), payment.getPurchaseTimeMillis(), payment.getCoinsAmount(), new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                CheckPaymentRs.PaymentStatus status = (CheckPaymentRs.PaymentStatus) rsObj;
                // -1 stands for no response, since there is then no backend code to pass on.
                listener.onPaymentValidationReceived(status != null ? status.getCode() : -1);
            }
        });
    }

    private static void verify(final String orderId, final String purchaseToken, final long purchaseTime, final int coins, final OnAsyncDoneRsObjListener listener) {
        // SERIAL_EXECUTOR runs these tasks one after another, so two verifications never run at
        // the same time.
        new AsyncTaskWorker(new CallableObj<CheckPaymentRs.PaymentStatus>() {
            @Override
            public CheckPaymentRs.PaymentStatus call() {
                return RequestManager.getPaymentStatus(orderId, purchaseToken);
            }
        }, new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                CheckPaymentRs.PaymentStatus status = (CheckPaymentRs.PaymentStatus) rsObj;
                // With no response the record is left unchanged and stays unvalidated, so
                // getUnverifiedPayments can return it for another check.
                if (status != null) {
                    PaymentsHistoryUtil.regPaymentValidation(purchaseTime, status.isValidated(), status.getCode());
                }
                // Coins are credited here for both entry points, before the caller's listener
                // runs, so callers must not credit them again.
                if (isPaymentValidated(status)) {
                    AccountUtil.changeCoinsBalance(coins);
                    CoinHistoryUtil.regHistAction(CoinHistoryUtil.ACT_BUY, orderId, 0, coins);
                }
                listener.onDone(status);
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
