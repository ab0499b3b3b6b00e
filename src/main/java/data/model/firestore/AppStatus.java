/*
 * Read-only app configuration that Gson decodes, with each field bound to its document key by
 * SerializedName. The class has only getters, so callers read the flags, links, limits and counts
 * exactly as stored. A key missing from the source leaves a flag false, a number zero and a link
 * or version null, so an absent full_access reads as no access granted.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class AppStatus {
    @SerializedName("full_access")
    private boolean fullAccess;
    @SerializedName("new_app_link")
    private String newAppLink;
    @SerializedName("update_link")
    private String updateLink;
    @SerializedName("recent_version")
    private String recentVersion;
    @SerializedName("review_event_enabled")
    private boolean reviewEventEnabled;
    @SerializedName("shop_enabled")
    private boolean shopEnabled;
    @SerializedName("attendance_freecoins")
    private int attendanceFreeCoins;
    @SerializedName("minimum_order_amount")
    private int minimumOrderAmount;
    @SerializedName("min_medias_amount")
    private int minMediasAmount;
    /**
     * campaignsGetMode is stored as a bare int; this class attaches no meaning to its values.
     */
    @SerializedName("campaigns_get_mode")
    private int campaignsGetMode;
    @SerializedName("comment_enabled")
    private boolean commentEnabled;
    @SerializedName("freecoin_banner_enabled")
    private boolean freecoinBannerEnabled;
    /**
     * The key web_login fills a field named webLoginRequired. Gson matches on the annotation
     * string, so renaming the field is harmless, but editing the string breaks the mapping.
     */
    @SerializedName("web_login")
    private boolean webLoginRequired;
    @SerializedName("hashtag_enabled")
    private boolean hashtagEnabled;
    @SerializedName("campaigns_limit")
    private int campaignsLimit;
    /**
     * install_time is a nested object decoded into Time, which keeps only its seconds value.
     */
    @SerializedName("install_time")
    private Time installTime;
    @SerializedName("shop_link")
    private String shopLink;
    /**
     * SerializedName matching is case-sensitive, so the mixed-case spelling of this key must be
     * kept exactly as it is.
     */
    @SerializedName("add_whatsApp_enabled")
    private boolean whatsAppAddEnabled;
    /**
     * These three abbreviated consum_s keys map to longer field names. The getters follow the
     * field names, including the capitalisation in getFreeCoinsConsumMAxAllowed.
     */
    @SerializedName("consum_s_time_interval")
    private long freeCoinsConsumTimeInterval;
    @SerializedName("consum_s_time_wait")
    private long freeCoinsConsumTimeWaiting;
    @SerializedName("consum_s_max_action")
    private int freeCoinsConsumMAxAllowed;
    @SerializedName("updating_popup_enabled")
    private boolean updatingPopupEnabled;

    public boolean isFullAccess() {
        return fullAccess;
    }

    public String getNewAppLink() {
        return newAppLink;
    }

    public String getUpdateLink() {
        return updateLink;
    }

    public String getRecentVersion() {
        return recentVersion;
    }

    public boolean isReviewEventEnabled() {
        return reviewEventEnabled;
    }

    public boolean isShopEnabled() {
        return shopEnabled;
    }

    public int getAttendanceFreeCoins() {
        return attendanceFreeCoins;
    }

    public int getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public int getMinMediasAmount() {
        return minMediasAmount;
    }

    public int getCampaignsGetMode() {
        return campaignsGetMode;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean isFreecoinBannerEnabled() {
        return freecoinBannerEnabled;
    }

    public boolean isWebLoginRequired() {
        return webLoginRequired;
    }

    public boolean isHashtagEnabled() {
        return hashtagEnabled;
    }

    public int getCampaignsLimit() {
        return campaignsLimit;
    }

    public Time getInstallTime() {
        return installTime;
    }

    public String getShopLink() {
        return shopLink;
    }

    public boolean isWhatsAppAddEnabled() {
        return whatsAppAddEnabled;
    }

    public long getFreeCoinsConsumTimeInterval() {
        return freeCoinsConsumTimeInterval;
    }

    public long getFreeCoinsConsumTimeWaiting() {
        return freeCoinsConsumTimeWaiting;
    }

    public int getFreeCoinsConsumMAxAllowed() {
        return freeCoinsConsumMAxAllowed;
    }

    public boolean isUpdatingPopupEnabled() {
        return updatingPopupEnabled;
    }
}
