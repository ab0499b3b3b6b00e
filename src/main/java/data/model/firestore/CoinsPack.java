/*
 * Gson target for a coin pack: the store product id, the coin count, a price kept as text and a
 * sort key.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * A purchasable coin pack. "p_id" is the store product id.
 */
public class CoinsPack {
    @SerializedName("p_id")
    private String purcheseId;
    @SerializedName("coins")
    private int coins;
    /**
     * Read as text, not as a number.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("sort_o")
    private int sortOrder;

    public String getPurcheseId() {
        return purcheseId;
    }

    public int getCoins() {
        return coins;
    }

    public String getPrice() {
        return price;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
