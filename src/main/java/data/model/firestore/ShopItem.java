/*
 * Gson target for one shop product: name, price as text, the link a tap opens, image URL and sort
 * key.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * One product of a shop; "link" is the page its tap opens.
 */
public class ShopItem {
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("link")
    private String link;
    @SerializedName("img")
    private String imageUrl;
    /**
     * Reads as 0 when the key is absent from the JSON.
     */
    @SerializedName("sort_o")
    private int sortOrder;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
