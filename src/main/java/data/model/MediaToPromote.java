/*
 * Carries one media item chosen for promotion between Android components: the getters and setters
 * hold its fields, writeToParcel flattens them into a Parcel, and CREATOR rebuilds an instance
 * through the Parcel constructor. A Parcel stores values by position, not by name, so the read
 * order in the constructor must match the write order in writeToParcel field for field. Adding or
 * reordering a field on only one side shifts every later value into the wrong field, or into the
 * wrong type.
 */
package data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaToPromote implements Parcelable {

    private String userId;
    private String mediaId;
    private String mediaType;
    private String url;
    private String userName;
    private String fullName;
    private String desiredComment;
    private String mediaLink;
    private boolean commentsDisabled;
    private String campDocId;
    private long timeCreated;

    public String getUserId()
    {
        return userId;
    }
    public void setUserId(String userId)
    {
        this.userId = userId;
    }
    public String getMediaId()
    {
        return mediaId;
    }
    public void setMediaId(String mediaId)
    {
        this.mediaId = mediaId;
    }
    public String getMediaType()
    {
        return mediaType;
    }
    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }
    public String getUrl()
    {
        return url;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }
    public String getUserName()
    {
        return userName;
    }
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    public String getFullName()
    {
        return fullName;
    }
    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }
    public String getDesiredComment()
    {
        return desiredComment;
    }
    public void setDesiredComment(String desiredComment)
    {
        this.desiredComment = desiredComment;
    }
    public String getMediaLink()
    {
        return mediaLink;
    }
    public void setMediaLink(String mediaLink)
    {
        this.mediaLink = mediaLink;
    }
    public boolean isCommentsDisabled()
    {
        return commentsDisabled;
    }
    public void setCommentsDisabled(boolean commentsDisabled)
    {
        this.commentsDisabled = commentsDisabled;
    }
    public String getCampDocId()
    {
        return campDocId;
    }
    public void setCampDocId(String campDocId)
    {
        this.campDocId = campDocId;
    }
    public long getTimeCreated()
    {
        return timeCreated;
    }
    public void setTimeCreated(long timeCreated)
    {
        this.timeCreated = timeCreated;
    }

    /**
     * The no-argument constructor leaves every string null, commentsDisabled false and timeCreated
     * zero until the setters fill them.
     */
    public MediaToPromote() { }

    /**
     * Reads eight strings from userId through mediaLink, then one byte for commentsDisabled, then
     * campDocId, then a long for timeCreated. This is exactly the sequence writeToParcel writes.
     */
    protected MediaToPromote(Parcel in) {
        userId = in.readString();
        mediaId = in.readString();
        mediaType = in.readString();
        url = in.readString();
        userName = in.readString();
        fullName = in.readString();
        desiredComment = in.readString();
        mediaLink = in.readString();
        // The boolean travels as a single byte, and any nonzero byte reads back as true.
        commentsDisabled = in.readByte() != 0;
        campDocId = in.readString();
        timeCreated = in.readLong();
    }

    /**
     * The Parcelable framework finds CREATOR by this exact name to rebuild instances; newArray
     * only allocates an array of nulls of the requested size.
     */
    public static final Creator<MediaToPromote> CREATOR = new Creator<MediaToPromote>() {
        @Override
        public MediaToPromote createFromParcel(Parcel in) {
            return new MediaToPromote(in);
        }

        @Override
        public MediaToPromote[] newArray(int size) {
            return new MediaToPromote[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a field that was never set arrives on the other side as
        // null.
        dest.writeString(userId);
        dest.writeString(mediaId);
        dest.writeString(mediaType);
        dest.writeString(url);
        dest.writeString(userName);
        dest.writeString(fullName);
        dest.writeString(desiredComment);
        dest.writeString(mediaLink);
        // True is written as 1 and false as 0, to match the nonzero test in the Parcel
        // constructor.
        dest.writeByte((byte) (commentsDisabled ? 1 : 0));
        dest.writeString(campDocId);
        // timeCreated is written last as a long, so the constructor must also read it last, with
        // readLong.
        dest.writeLong(timeCreated);
    }
}
