/*
 * Gson target for one campaign record stored under short JSON keys; done counts how much of amount
 * has been reached.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

/**
 * A user's promotion order: "f" follows of a profile, "l" likes or "c" comments on a video. docId
 * has no key and is set after parsing.
 */
public class Campaign {
    private String docId;
    @SerializedName("uid")
    private String ownerUid;
    @SerializedName("un")
    private String userName;
    @SerializedName("fn")
    private String fullName;
    /**
     * "l" and "c" select likes and comments; CampaignsAdapter labels any other value, null
     * included, as followers.
     */
    @SerializedName("t")
    private String mediaType;
    @SerializedName("m_id")
    private String mediaId;
    @SerializedName("url")
    private String imageUrl;
    /**
     * Ordered total; CampaignsAdapter shows it with done, e.g. a = 10 and d = 3 appear as "3 /
     * 10".
     */
    @SerializedName("a")
    private int amount;
    @SerializedName("d")
    private int done;
    @SerializedName("time")
    private long timeMillis;
    @SerializedName("comment")
    private String desiredComment;
    @SerializedName("cd")
    private boolean commentsDisabled;

    /**
     * Null until setCampDocumentId is called; CampaignsAdapter passes this id to the listener on a
     * long press.
     */
    public String getCampDocumentId() {
        return docId;
    }

    public void setCampDocumentId(String docId) {
        this.docId = docId;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getAmount() {
        return amount;
    }

    public int getDone() {
        return done;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getDesiredComment() {
        return desiredComment;
    }

    public boolean isCommentsDisabled() {
        return commentsDisabled;
    }
}
