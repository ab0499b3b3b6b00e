/*
 * Maps Play Billing response codes and backend verification results to user-facing strings taken
 * from app resources.
 */
package logic.payment;

import com.android.billingclient.api.BillingClient;
import com.tikhelpercorp.R;

import data.App;
import data.model.payments.CheckPaymentRs;

public class ErrorPaymentsHandler {

    public static String getPaymentPrettyErr(int errorCode){

        // Any code not listed, including OK and USER_CANCELED, falls through to the generic
        // txt_failed_payment_sys message.
        switch (errorCode){

            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return App.getAppCtx().getResources().getString(R.string.txt_upgrade_connectin);

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return App.getAppCtx().getResources().getString(R.string.txt_already_payment_owned);

            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return App.getAppCtx().getResources().getString(R.string.txt_failed_payment);
        }

        return App.getAppCtx().getResources().getString(R.string.txt_failed_payment_sys);
    }

    public static String getPaymentVerificationPrettyErr(CheckPaymentRs.PaymentStatus backendResponseStatus){

        // When the backend returned a status object, its own message is shown; a null status gets
        // the generic system message instead.
        if(backendResponseStatus != null){
            return backendResponseStatus.getMessage();
        }

        return App.getAppCtx().getResources().getString(R.string.txt_failed_payment_sys);
    }
}
