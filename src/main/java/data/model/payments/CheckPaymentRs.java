/*
 * Gson target for the verification reply: a "status" object with whether the purchase was
 * validated, a numeric code and a message. If "status" is absent, getStatus returns null; absent
 * inner keys read as false, 0 or null.
 */
package data.model.payments;

import com.google.gson.annotations.SerializedName;

/**
 * Response of verifyPayment: the backend's verdict on one purchase.
 */
public class CheckPaymentRs {
    @SerializedName("status")
    private PaymentStatus status;

    public PaymentStatus getStatus() {
        return status;
    }

    public static class PaymentStatus {
        @SerializedName("validated")
        private boolean validated;
        @SerializedName("code")
        private int code;
        @SerializedName("message")
        private String message;

        public boolean isValidated() {
            return validated;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
