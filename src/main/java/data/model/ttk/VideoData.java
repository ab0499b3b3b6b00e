/*
 * Gson target for one entry of pageProps.videoData: id, description, cover image, whether comments
 * are off, and the shared VideoStats counts. A missing stats object leaves getStats null.
 */
package data.model.ttk;

import com.google.gson.annotations.SerializedName;

/**
 * One of a profile's videos, as listed on the profile page.
 */
public class VideoData {
    @SerializedName("id")
    private String id;
    @SerializedName("desc")
    private String desc;
    @SerializedName("cover")
    private String cover;
    @SerializedName("commentDisabled")
    private boolean commentDisabled;
    @SerializedName("stats")
    private RsDataWrapper.VideoStats stats;

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public String getCover() {
        return cover;
    }

    public boolean isCommentDisabled() {
        return commentDisabled;
    }

    public RsDataWrapper.VideoStats getStats() {
        return stats;
    }
}
