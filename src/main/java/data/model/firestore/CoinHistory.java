/*
 * One coin transaction record decoded by Gson from abbreviated keys: a transaction id, an action
 * type, a campaign id and amount, a user name and pk, a coin amount and a time. Missing numeric
 * keys decode as zero.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class CoinHistory {
    /**
     * docId has no SerializedName, so Gson would fill it only from a key literally named docId;
     * the setter lets callers attach the id after decoding.
     */
    private String docId;
    @SerializedName("pay_t_id")
    private String transactionId;
    @SerializedName("act_type")
    private String actionType;
    @SerializedName("c_id")
    private String campaignId;
    @SerializedName("a")
    private int campaignAmount;
    @SerializedName("un")
    private String userName;
    @SerializedName("pk")
    private String userPk;
    @SerializedName("c_a")
    private int coinsAmount;
    @SerializedName("t")
    private long timeMillis;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public int getCampaignAmount() {
        return campaignAmount;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns the value stored under key pk, held in the field userPk; the getter name differs
     * from both.
     */
    public String getLoggedUserUid() {
        return userPk;
    }

    public int getCoinsAmount() {
        return coinsAmount;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
