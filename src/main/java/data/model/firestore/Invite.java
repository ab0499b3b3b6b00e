/*
 * One invite decoded by Gson: the creator's pk, an integer code, a redeemed flag and two coin
 * amounts, one for receiving and one for sending. Unlike most models here, every field has a
 * setter, so an instance can also be built in code and serialized under the same keys it is read
 * from.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class Invite {

   @SerializedName("creator_pk")
    private String creatorPk;
    @SerializedName("code")
    private int code;
    /**
     * This key is is_redeemed, while AccInfo stores its own redeemed flag under a plain redeemed
     * key.
     */
    @SerializedName("is_redeemed")
    private boolean redeemed;
    /**
     * p_receive maps to earnedReceiveCoins and p_send to earnedSentCoins; the key prefixes and the
     * field names differ.
     */
    @SerializedName("p_receive")
    private int earnedReceiveCoins;
    @SerializedName("p_send")
    private int earnedSentCoins;

    public String getCreatorPk() {
        return creatorPk;
    }

    public void setCreatorPk(String creatorPk) {
        this.creatorPk = creatorPk;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isRedeemed() {
        return redeemed;
    }

    public void setRedeemed(boolean redeemed) {
        this.redeemed = redeemed;
    }

    public int getEarnedReceiveCoins() {
        return earnedReceiveCoins;
    }

    public void setEarnedReceiveCoins(int earnedReceiveCoins) {
        this.earnedReceiveCoins = earnedReceiveCoins;
    }

    public int getEarnedSentCoins() {
        return earnedSentCoins;
    }

    public void setEarnedSentCoins(int earnedSentCoins) {
        this.earnedSentCoins = earnedSentCoins;
    }
}
