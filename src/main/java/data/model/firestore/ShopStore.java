package data.model.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * A shop whose items are listed in its "items" sub-collection. docId is set after parsing.
 */
public class ShopStore {
    private String docId;
    @SerializedName("name")
    private String name;
    @SerializedName("sort_o")
    private int sortOrder;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
