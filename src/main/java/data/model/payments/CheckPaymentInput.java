/*
 * Wraps a PaymentData under "data", giving a body of the form
 * {"data":{"orderId":...,"purchaseToken":...}}.
 */
package data.model.payments;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of verifyPayment.
 */
public class CheckPaymentInput {
    @SerializedName("data")
    private PaymentData data;

    public CheckPaymentInput(PaymentData data) {
        this.data = data;
    }

    public PaymentData getData() {
        return data;
    }
}
