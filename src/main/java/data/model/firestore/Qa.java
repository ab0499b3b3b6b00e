package data.model.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * One question-and-answer entry decoded by Gson; the key content fills description, and sort_o
 * fills sortOrder.
 */
public class Qa {
    @SerializedName("title")
    private String title;
    @SerializedName("sort_o")
    private int sortOrder;
    @SerializedName("content")
    private String description;
    /**
     * expanded carries no SerializedName and is the only field with a setter. It starts false and
     * is toggled after decoding.
     */
    private boolean expanded;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
