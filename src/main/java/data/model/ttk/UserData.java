/*
 * Holds one account's profile as Gson reads it from the site JSON and as DataBase stores it, and
 * lets it pass between Android components as a Parcelable. The outer object and its nested User
 * and UserStats each write their fields to a Parcel and read them back in the same order. Any
 * field added must be written and read at the same position on both sides. systemPin is the only
 * field the app sets itself, through setSystemPin.
 */
package data.model.ttk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A profile read from the video site (user and counts), plus the app's own PIN. The PIN is null
 * until the account has one.
 */
public class UserData implements Parcelable {

    @SerializedName("user")
    private User user;
    @SerializedName("stats")
    private UserStats stats;
    @SerializedName("systemPin")
    private String systemPin;

    /**
     * No-argument constructor that Gson uses when it builds the object from JSON.
     */
    public UserData() { }

    protected UserData(Parcel in) {
        // Must mirror writeToParcel: user, then stats, then systemPin; nested objects need their
        // own class loader to be found.
        user = in.readParcelable(User.class.getClassLoader());
        stats = in.readParcelable(UserStats.class.getClassLoader());
        systemPin = in.readString();
    }

    public User getUser() {
        return user;
    }

    public UserStats getStats() {
        return stats;
    }

    public String getSystemPin() {
        return systemPin;
    }

    public void setSystemPin(String systemPin) {
        this.systemPin = systemPin;
    }

    /**
     * Android looks up this static CREATOR to rebuild a UserData from a Parcel; newArray sizes
     * arrays for typed array reads.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel in) {
            return new UserData(in);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null user or stats is written as null and comes back null from readParcelable.
        dest.writeParcelable(user, flags);
        dest.writeParcelable(stats, flags);
        dest.writeString(systemPin);
    }

    public static class User implements Parcelable {
        @SerializedName("id")
        private String id;
        /**
         * The JSON key is uniqueId; a key named username would not fill this field.
         */
        @SerializedName("uniqueId")
        private String username;
        @SerializedName("nickname")
        private String nickname;
        @SerializedName("avatarThumb")
        private String avatarUrl;

        public User() { }

        protected User(Parcel in) {
            // Read in the order writeToParcel writes them: id, username, nickname, avatarUrl.
            id = in.readString();
            username = in.readString();
            nickname = in.readString();
            avatarUrl = in.readString();
        }

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(username);
            dest.writeString(nickname);
            dest.writeString(avatarUrl);
        }
    }

    public static class UserStats implements Parcelable {
        @SerializedName("followerCount")
        private long followerCount;
        @SerializedName("followingCount")
        private long followingCount;
        @SerializedName("videoCount")
        private long videoCount;

        public UserStats() { }

        protected UserStats(Parcel in) {
            // Same order as writeToParcel: followers, following, videos; since all three are
            // longs, swapping two lines would silently swap the counts.
            followerCount = in.readLong();
            followingCount = in.readLong();
            videoCount = in.readLong();
        }

        public long getFollowerCount() {
            return followerCount;
        }

        public long getFollowingCount() {
            return followingCount;
        }

        public long getVideoCount() {
            return videoCount;
        }

        public static final Creator<UserStats> CREATOR = new Creator<UserStats>() {
            @Override
            public UserStats createFromParcel(Parcel in) {
                return new UserStats(in);
            }

            @Override
            public UserStats[] newArray(int size) {
                return new UserStats[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(followerCount);
            dest.writeLong(followingCount);
            dest.writeLong(videoCount);
        }
    }
}
