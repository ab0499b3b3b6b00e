/*
 * Checks whether a follow, like or comment really happened by comparing counts from before and
 * after the action. The store methods save a snapshot as Gson JSON, and each is*Valid method loads
 * the matching snapshot and needs a strictly higher count now. Every check returns false when its
 * snapshot is missing, so a store call must come before the check. clearAll drops all three
 * snapshots, so an older one is not compared with a later task.
 */
package logic.helpers;

import com.google.gson.Gson;

import data.SharedPrefs;
import data.model.ttk.RsDataWrapper;
import data.model.ttk.UserData;

/**
 * Keeps the counts read before the user acts on the site (in SharedPrefs, so they outlive the app
 * leaving the screen) and compares them with the counts read afterwards.
 */
public class BoostValidationHelper {

    /**
     * Follows use the first two entries, while likes and comments share the video entry.
     */
    private static final String KEY_MY_STATS = "boost_my_stats";
    private static final String KEY_OTHER_STATS = "boost_other_stats";
    private static final String KEY_VIDEO_STATS = "boost_video_stats";

    public static void clearAll() {
        SharedPrefs.deleteSharedPrefs(KEY_MY_STATS);
        SharedPrefs.deleteSharedPrefs(KEY_OTHER_STATS);
        SharedPrefs.deleteSharedPrefs(KEY_VIDEO_STATS);
    }

    public static void storeMyInitialStats(UserData.UserStats stats) {
        SharedPrefs.setSharedPrefsString(KEY_MY_STATS, new Gson().toJson(stats));
    }

    public static void storeOtherUserInitialStats(UserData.UserStats stats) {
        SharedPrefs.setSharedPrefsString(KEY_OTHER_STATS, new Gson().toJson(stats));
    }

    public static void storeVideoInitialStats(RsDataWrapper.VideoStats stats) {
        SharedPrefs.setSharedPrefsString(KEY_VIDEO_STATS, new Gson().toJson(stats));
    }

    private static <T> T getStored(String key, Class<T> type) {
        String json = SharedPrefs.getSharedPrefsString(key);
        // A null stored string returns null without parsing, which is what makes the checks below
        // fail when nothing was stored.
        return json == null ? null : new Gson().fromJson(json, type);
    }

    /**
     * The user follows one more account and the other user has one more follower.
     */
    public static boolean isFollowValid(UserData.UserStats myStats, UserData.UserStats otherStats) {
        UserData.UserStats myInitial = getStored(KEY_MY_STATS, UserData.UserStats.class);
        UserData.UserStats otherInitial = getStored(KEY_OTHER_STATS, UserData.UserStats.class);
        // For example, following 10 before and 11 now, with the other user's followers going from
        // 50 to 51, gives true; an unchanged count on either side gives false.
        return myInitial != null && otherInitial != null
                && myStats.getFollowingCount() > myInitial.getFollowingCount()
                && otherStats.getFollowerCount() > otherInitial.getFollowerCount();
    }

    public static boolean isLikeValid(UserData.UserStats myStats, RsDataWrapper.VideoStats videoStats) {
        RsDataWrapper.VideoStats initial = getStored(KEY_VIDEO_STATS, RsDataWrapper.VideoStats.class);
        // Only the video's digg count is compared; 40 before and 41 now is valid.
        return initial != null && videoStats.getDiggCount() > initial.getDiggCount();
    }

    public static boolean isCommentValid(UserData.UserStats myStats, RsDataWrapper.VideoStats videoStats) {
        RsDataWrapper.VideoStats initial = getStored(KEY_VIDEO_STATS, RsDataWrapper.VideoStats.class);
        // Only the video's comment count is compared, against the same video snapshot the like
        // check uses.
        return initial != null && videoStats.getCommentCount() > initial.getCommentCount();
    }
}
