/*
 * Captures the application context once in onCreate and keeps a static list of fragment tags that
 * is emptied at each process start. Every other static method reads or writes one SharedPrefs key,
 * so its value survives restarts and reads as 0, false or null until first set. SharedPrefs
 * reaches storage through getAppCtx, so none of these accessors work before onCreate has run.
 */
package data;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import logic.firebase.AppStatusUtil;

/**
 * Application singleton: holds the app context and the fragment tag stack, and keeps small
 * per-install values in SharedPrefs.
 */
public class App extends Application {

    /**
     * Each stored value lives under one of these names, so renaming a key makes the value already
     * saved read back as its default.
     */
    private static final String KEY_TIMES_OPENED = "app_times_opened";
    private static final String KEY_FIRST_OPEN_TIME = "app_first_open_time";
    private static final String KEY_TERMS_ACCEPTED = "app_terms_accepted";
    private static final String KEY_SHOWED_WARN_BAN = "app_showed_warn_ban";
    private static final String KEY_RATE_CONSUMED = "app_rate_consumed";
    private static final String KEY_LAST_ENJOY = "app_last_enjoy";
    private static final String KEY_COINS_BALANCE = "app_coins_balance";
    private static final String KEY_BAN_STATUS = "app_ban_status";
    private static final String KEY_FOLLOWERS = "app_followers";
    private static final String KEY_RESERVATION = "app_reservation_millis";
    private static final String KEY_NOTIFICATIONS_TOKEN = "app_notifications_token";

    /**
     * Null until the Application has been created and onCreate has set it.
     */
    private static Context mAppCtx;
    /**
     * Public and mutable, so any code in the process shares the one list; nothing here saves it
     * between runs.
     */
    public static List<String> fragmentBackStack = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else runs, so SharedPrefs calls made after this point have a
        // context.
        mAppCtx = getApplicationContext();
        fragmentBackStack.clear();
        // Runs once per process, when the Application is created and before any activity starts.
        AppStatusUtil.disableOfflinePersistence();
    }

    public static Context getAppCtx() {
        return mAppCtx;
    }

    public static int getTimesAppOpened() {
        return SharedPrefs.getSharedPrefsInt(KEY_TIMES_OPENED);
    }

    public static void setTimesAppOpened(int times) {
        SharedPrefs.setSharedPrefsInt(KEY_TIMES_OPENED, times);
    }

    /**
     * Returns 0 when no first-open time has been stored yet.
     */
    public static long getFirstOpenAppTime() {
        return SharedPrefs.getSharedPrefsLong(KEY_FIRST_OPEN_TIME);
    }

    public static void setFirstOpenAppTime(long millis) {
        SharedPrefs.setSharedPrefsLong(KEY_FIRST_OPEN_TIME, millis);
    }

    public static boolean isTermsAccepted() {
        return SharedPrefs.getSharedPrefsBool(KEY_TERMS_ACCEPTED);
    }

    public static void setTermsAccepted(boolean accepted) {
        SharedPrefs.setSharedPrefsBool(KEY_TERMS_ACCEPTED, accepted);
    }

    public static boolean isShowedWarnBan() {
        return SharedPrefs.getSharedPrefsBool(KEY_SHOWED_WARN_BAN);
    }

    public static void setShowedWarnBan(boolean showed) {
        SharedPrefs.setSharedPrefsBool(KEY_SHOWED_WARN_BAN, showed);
    }

    public static boolean isRateAppConsumed() {
        return SharedPrefs.getSharedPrefsBool(KEY_RATE_CONSUMED);
    }

    public static void setIsRateAppConsumed(boolean consumed) {
        SharedPrefs.setSharedPrefsBool(KEY_RATE_CONSUMED, consumed);
    }

    /**
     * Null when no answer has been stored.
     */
    public static String getLastSelectedEnjoyApp() {
        return SharedPrefs.getSharedPrefsString(KEY_LAST_ENJOY);
    }

    public static void setLastSelectedEnjoyApp(String answer) {
        SharedPrefs.setSharedPrefsString(KEY_LAST_ENJOY, answer);
    }

    public static int getCoinsBalance() {
        return SharedPrefs.getSharedPrefsInt(KEY_COINS_BALANCE);
    }

    public static void setCoinsBalance(int coins) {
        SharedPrefs.setSharedPrefsInt(KEY_COINS_BALANCE, coins);
    }

    public static void setCurrentBanStatus(int banStatus) {
        SharedPrefs.setSharedPrefsInt(KEY_BAN_STATUS, banStatus);
    }

    public static void setMyFollowersAmount(int followers) {
        SharedPrefs.setSharedPrefsInt(KEY_FOLLOWERS, followers);
    }

    /**
     * Returns 0 until a reservation time is stored.
     */
    public static long getLatestReservationMillis() {
        return SharedPrefs.getSharedPrefsLong(KEY_RESERVATION);
    }

    public static void setLatestReservationMillis(long millis) {
        SharedPrefs.setSharedPrefsLong(KEY_RESERVATION, millis);
    }

    public static String getNotificationsToken() {
        return SharedPrefs.getSharedPrefsString(KEY_NOTIFICATIONS_TOKEN);
    }

    /**
     * Passing null to putString removes the key, so the getter then returns null again.
     */
    public static void setNotificationsToken(String token) {
        SharedPrefs.setSharedPrefsString(KEY_NOTIFICATIONS_TOKEN, token);
    }
}
