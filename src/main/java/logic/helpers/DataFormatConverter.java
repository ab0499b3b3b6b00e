/*
 * Static helpers used by the screens. They hold no state of their own; the rate-us status reads
 * the answer and the open count kept by App. The four RATE_US strings serve both as the stored
 * enjoy answer and as the status returned to the caller, so they must not change once stored.
 */
package logic.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.tikhelpercorp.R;

import data.App;
import data.model.CloudDataObj;
import data.model.firestore.AppStatus;
import data.model.firestore.Invite;
import data.model.firestore.Time;
import data.model.ttk.RsDataWrapper;

import java.util.List;
import java.util.Locale;

import logic.payment.PricesStorage;

/**
 * Formatting, parsing, rate-us state and fragment-argument helpers.
 */
public class DataFormatConverter {

    public static final String RATE_US_ENOJOED_RATE = "RATE_US_ENOJOED_RATE";
    public static final String RATE_US_NOT_ENJOED_RATE = "RATE_US_NOT_ENJOED_RATE";
    public static final String RATE_US_REQUEST_ENJOY = "RATE_US_REQUEST_ENJOY";
    public static final String RATE_US_NOT_ELIGIBLE = "RATE_US_NOT_ELIGIBLE";
    /**
     * The rate-us question is asked from this app open on.
     */
    public static final int RATE_US_MIN_OPENS = 3;

    /**
     * A finishing or destroyed activity counts as invalid, so callers can skip work on a screen
     * that is going away.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int getDefAvatarDrawable() {
        return R.mipmap.ic_def_avatar;
    }

    /**
     * versionName from the package manager; an empty string comes back if the package lookup
     * fails.
     */
    public static String getAppVersion() {
        try {
            return App.getAppCtx().getPackageManager().getPackageInfo(App.getAppCtx().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A null status counts as no full access.
     */
    public static boolean isFullAccess(AppStatus appStatus) {
        return appStatus != null && appStatus.isFullAccess();
    }

    public static String getInviteStr(Invite invite) {
        return App.getAppCtx().getResources().getString(R.string.app_name) + " " + invite.getCode();
    }

    /**
     * Puts the value (which may be null) into the fragment's arguments.
     */
    public static Fragment getFrgWithParcel(Fragment fragment, String key, Parcelable value) {
        // The existing arguments bundle is reused, so keys set earlier stay and only this key is
        // replaced.
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putParcelable(key, value);
        fragment.setArguments(args);
        return fragment;
    }

    public static String getConcatinedTags(List<String> tags) {
        // Tags are joined with single spaces, and an empty list gives an empty string.
        return String.join(" ", tags);
    }

    /**
     * 999 stays "999", 1500 becomes "1.5K" and 2300000 becomes "2.3M".
     */
    public static String getFormatedNumber(long number) {
        if (number < 1000) return String.valueOf(number);
        // Locale.US keeps a dot as the decimal mark whatever the device locale; 1500 / 1000.0 =
        // 1.5 gives "1.5K".
        if (number < 1000000) return String.format(Locale.US, "%.1fK", number / 1000.0);
        return String.format(Locale.US, "%.1fM", number / 1000000.0);
    }

    public static int safeParseToInt(long number) {
        // 3000000000 becomes Integer.MAX_VALUE; values up to the int limit are cast unchanged.
        return number > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) number;
    }

    public static long getSafeMillisFromFirebaseTime(Time time) {
        // Firebase time in seconds becomes milliseconds, so 1700 seconds gives 1700000; a null
        // time gives 0.
        return time == null ? 0 : time.getSeconds() * 1000;
    }

    public static long getSaleRemainingMillis(long saleEndMillis) {
        // This turns negative once the sale end has passed, and getDurationBreakdown clamps that
        // to 0.
        return saleEndMillis - System.currentTimeMillis();
    }

    /**
     * "HH:MM:SS", with "Nd " in front from one day on.
     */
    public static String getDurationBreakdown(long millis) {
        // Negative input is clamped to 0 seconds. For example, 90061000 ms gives 90061 s, which is
        // 1 day with 3661 s left, shown as "1d 01:01:01".
        long seconds = Math.max(0, millis) / 1000;
        long days = seconds / 86400;
        String time = String.format(Locale.US, "%02d:%02d:%02d", (seconds % 86400) / 3600, (seconds % 3600) / 60, seconds % 60);
        return days > 0 ? days + "d " + time : time;
    }

    /**
     * Not eligible once answered or before RATE_US_MIN_OPENS opens; after "enjoy" was answered, the
     * matching follow-up; else the enjoy question.
     */
    public static String getRateUsStatus() {
        // An answered prompt is checked first, so it never reappears whatever answer was stored.
        if (App.isRateAppConsumed()) return RATE_US_NOT_ELIGIBLE;
        String lastSelected = App.getLastSelectedEnjoyApp();
        if (RATE_US_ENOJOED_RATE.equals(lastSelected)) return RATE_US_ENOJOED_RATE;
        if (RATE_US_NOT_ENJOED_RATE.equals(lastSelected)) return RATE_US_NOT_ENJOED_RATE;
        // The enjoy question comes up from the third open, so a count of 2 gives not eligible and
        // 3 gives the request.
        return App.getTimesAppOpened() >= RATE_US_MIN_OPENS ? RATE_US_REQUEST_ENJOY : RATE_US_NOT_ELIGIBLE;
    }

    public static int getEarnPriceByMediaType(String mediaType) {
        // "f", "l" and "c" map to the follow, like and comment earn prices; any other type earns
        // 0.
        switch (mediaType) {
            case "f":
                return PricesStorage.getPriceEarnFollow();
            case "l":
                return PricesStorage.getPriceEarnLike();
            case "c":
                return PricesStorage.getPriceEarnComment();
            default:
                return 0;
        }
    }

    public static String getCoinsAddedToastStr(int coins) {
        // For example, 5 coins gives "+5 " followed by the coin word from the string resources.
        return "+" + coins + " " + App.getAppCtx().getResources().getString(R.string.txt_coin);
    }

    /**
     * Null when the text is not readable as the payload.
     */
    public static CloudDataObj getObjFromJson(String json) {
        // Any exception from Gson, such as malformed JSON, is caught and turned into null.
        try {
            return new Gson().fromJson(json, CloudDataObj.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isMediaCommentDisabled(RsDataWrapper.VideoItemInfo mediaInfo) {
        // An item without its struct counts as comments enabled.
        return mediaInfo.getItemStruct() != null && mediaInfo.getItemStruct().isCommentDisabled();
    }
}
