package data.model.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * A named set of hashtags. Pro collections are listed only after the pro product is owned.
 */
public class TagCollection {
    @SerializedName("name")
    private String name;
    @SerializedName("items")
    private String[] items;

    public String getName() {
        return name;
    }

    public String[] getItems() {
        return items;
    }
}
