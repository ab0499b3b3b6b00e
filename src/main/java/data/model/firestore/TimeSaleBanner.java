/*
 * Banner data decoded by Gson for a timed sale. Only oldPrice is renamed, from old_price; the
 * other fields match keys with their own names. Bonus, discount and price amounts are held as
 * strings, not numbers. sku decodes into CoinsPack and time into Time, which keeps only seconds.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class TimeSaleBanner {
    private String bonus;
    private String discount;
    private String price;
    @SerializedName("old_price")
    private String oldPrice;
    private String text;
    private CoinsPack sku;
    private Time time;

    public String getBonus() {
        return bonus;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getText() {
        return text;
    }

    public CoinsPack getSku() {
        return sku;
    }

    public Time getTime() {
        return time;
    }
}
