/*
 * One purchase record decoded by Gson from abbreviated keys: a purchase token, a sku, a purchase
 * time, an order id, a coin amount and the result of a check. Only docId has a setter; every other
 * value comes from decoding.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class Payment {
    /**
     * docId carries no SerializedName, so it is filled through setDocId after decoding unless the
     * source has a key literally named docId.
     */
    private String docId;
    @SerializedName("p_tk")
    private String purchaseTk;
    @SerializedName("p_sku")
    private String sku;
    @SerializedName("p_t")
    private long purchaseTimeMillis;
    @SerializedName("o_id")
    private String orderId;
    @SerializedName("p_a")
    private int coinsAmount;
    /**
     * p_check gives a boolean and p_check_code a separate integer code; this class attaches no
     * meaning to particular codes.
     */
    @SerializedName("p_check")
    private boolean validated;
    @SerializedName("p_check_code")
    private int verificationCode;


    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getPurchaseTk() {
        return purchaseTk;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getCoinsAmount() {
        return coinsAmount;
    }

    public boolean isValidated() {
        return validated;
    }

    public int getVerificationCode() {
        return verificationCode;
    }
}
