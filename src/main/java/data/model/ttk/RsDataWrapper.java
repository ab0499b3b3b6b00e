/*
 * Gson mirror of the nested page JSON, covering only the branches the app reads. A profile comes
 * from props.pageProps.propsData.userInfo, a video list from pageProps.videoData and a single
 * video from pageProps.itemInfo.itemStruct. Any branch a page lacks stays null, so each level must
 * be checked before use.
 */
package data.model.ttk;

import com.google.gson.annotations.SerializedName;

/**
 * Root of the JSON a site page keeps in its "__NEXT_DATA__" element: the profile, its videos, or
 * one video.
 */
public class RsDataWrapper {
    @SerializedName("props")
    private Props props;

    public Props getProps() {
        return props;
    }

    public static class Props {
        @SerializedName("pageProps")
        private PageProps pageProps;

        public PageProps getPageProps() {
            return pageProps;
        }
    }

    public static class PageProps {
        @SerializedName("propsData")
        private PropsData propsData;
        @SerializedName("videoData")
        private VideoData[] videoData;
        @SerializedName("itemInfo")
        private VideoItemInfo itemInfo;
        /**
         * Both codes are taken from the page JSON as sent; 0 means the key was missing.
         */
        @SerializedName("serverCode")
        private int serverCode;
        @SerializedName("statusCode")
        private int statusCode;

        public PropsData getPropsData() {
            return propsData;
        }

        public VideoData[] getVideoData() {
            return videoData;
        }

        public VideoItemInfo getItemInfo() {
            return itemInfo;
        }

        public int getServerCode() {
            return serverCode;
        }

        public int getStatusCode() {
            return statusCode;
        }
    }

    public static class PropsData {
        @SerializedName("userInfo")
        private UserData userInfo;

        public UserData getUserInfo() {
            return userInfo;
        }
    }

    public static class VideoItemInfo {
        @SerializedName("itemStruct")
        private ItemStruct itemStruct;

        public ItemStruct getItemStruct() {
            return itemStruct;
        }
    }

    public static class ItemStruct {
        @SerializedName("id")
        private String id;
        /**
         * Reuses UserData.User, so the author is read with the same keys as a profile's user: id,
         * uniqueId, nickname and avatarThumb.
         */
        @SerializedName("author")
        private UserData.User author;
        @SerializedName("video")
        private Video video;
        @SerializedName("commentDisabled")
        private boolean commentDisabled;
        /**
         * Same VideoStats type as VideoData.stats, so a video's counts read alike from the list
         * and from the single-video page.
         */
        @SerializedName("stats")
        private VideoStats stats;

        public String getId() {
            return id;
        }

        public UserData.User getAuthor() {
            return author;
        }

        public Video getVideo() {
            return video;
        }

        public boolean isCommentDisabled() {
            return commentDisabled;
        }

        public VideoStats getStats() {
            return stats;
        }
    }

    public static class Video {
        @SerializedName("cover")
        private String cover;

        public String getCover() {
            return cover;
        }
    }

    /**
     * Counts are long, so values above the int range parse without overflow.
     */
    public static class VideoStats {
        @SerializedName("diggCount")
        private long diggCount;
        @SerializedName("commentCount")
        private long commentCount;

        public long getDiggCount() {
            return diggCount;
        }

        public long getCommentCount() {
            return commentCount;
        }
    }
}
