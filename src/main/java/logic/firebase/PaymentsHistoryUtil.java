/*
 * Records each purchase under the logged user's account document, in a payments subcollection,
 * with two flags: consumed and validated. regPayment creates the record with both flags false.
 * regPaymentConsumptionStatus and regPaymentValidation update it, and getUnverifiedPayments lists
 * the consumed records that are not yet validated, so they can be checked again. Every method
 * builds the document id from purchaseTime, so each step of one purchase must pass the same time.
 */
package logic.firebase;

import com.google.firebase.firestore.CollectionReference;

import data.model.firestore.Payment;

import java.util.HashMap;
import java.util.Map;

import logic.listeners.OnReceivedUnverifiedPaymentsListener;
import logic.network.CredentialUtil;

/**
 * The user's purchases, one document each keyed by the purchase time.
 */
public class PaymentsHistoryUtil {

    /**
     * KEY_VALIDATED and KEY_CONSUMED are written by the reg methods and queried by
     * getUnverifiedPayments, so the names must stay the same in both places.
     */
    public static final String KEY_PAYMENTS = "payments";
    public static final String KEY_VALIDATED = "p_check";
    public static final String KEY_VERIFICATION_CODE = "p_check_code";
    public static final String KEY_CONSUMED = "p_consumed";

    private static CollectionReference myPayments() {
        return AccountUtil.getAccountRef(CredentialUtil.getLoggedUserUid()).collection(KEY_PAYMENTS);
    }

    public static void regPayment(long purchaseTime, String sku, String orderId, String purchaseToken, int coinsAmount) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("p_t", purchaseTime);
        payment.put("p_sku", sku);
        payment.put("o_id", orderId);
        payment.put("p_tk", purchaseToken);
        payment.put("p_a", coinsAmount);
        payment.put(KEY_VALIDATED, false);
        payment.put(KEY_CONSUMED, false);
        // set writes the whole record with both flags false, so the purchase counts as unverified
        // until the later updates arrive.
        myPayments().document(String.valueOf(purchaseTime)).set(payment);
    }

    public static void regPaymentConsumptionStatus(long purchaseTime) {
        myPayments().document(String.valueOf(purchaseTime)).update(KEY_CONSUMED, true);
    }

    /**
     * The backend's status code is stored beside the flag. ValidationPaymentManager.verify calls
     * this only when a status was received.
     */
    public static void regPaymentValidation(long purchaseTime, boolean validated, int code) {
        Map<String, Object> values = new HashMap<>();
        values.put(KEY_VALIDATED, validated);
        values.put(KEY_VERIFICATION_CODE, code);
        myPayments().document(String.valueOf(purchaseTime)).update(values);
    }

    /**
     * Consumed ones only: an unconsumed purchase is still owned, and the purchase flow verifies it.
     */
    public static void getUnverifiedPayments(final OnReceivedUnverifiedPaymentsListener listener) {
        myPayments().whereEqualTo(KEY_VALIDATED, false).whereEqualTo(KEY_CONSUMED, true).get().addOnSuccessListener(querySnapshot ->
                listener.onUnverifiedPaymentsReceived(DataRetrieverUtil.toList(querySnapshot, doc -> {
                    Payment payment = DataRetrieverUtil.toObject(doc, Payment.class);
                    // The document id, which is the purchase time, is kept on the Payment so the
                    // record can be addressed again after it is reloaded.
                    payment.setDocId(doc.getId());
                    return payment;
                })));
    }
}
