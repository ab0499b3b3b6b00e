/*
 * Pairs two links decoded by Gson: d_url becomes dataUrl and i_url becomes imageUrl.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class Banner {
    @SerializedName("d_url")
    private String dataUrl;
    @SerializedName("i_url")
    private String imageUrl;

    public String getDataUrl() {
        return dataUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
