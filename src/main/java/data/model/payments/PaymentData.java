/*
 * Order id and purchase token, set once in the constructor and written under the keys orderId and
 * purchaseToken; there are no setters.
 */
package data.model.payments;

import com.google.gson.annotations.SerializedName;

/**
 * Order and purchase token of one purchase, sent for verification.
 */
public class PaymentData {
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("purchaseToken")
    private String purchaseToken;

    public PaymentData(String orderId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
