/*
 * Keeps the logged-in user's session in shared preferences and mirrors it into the local database.
 * asyncUpdateLoggedUserData runs on a thread-pool worker. It writes the whole UserData as JSON,
 * then flattened id, pin, username, nickname and avatar entries, then upserts the user row.
 * Readers pull single fields back from the preferences, and isUserLogged requires both the JSON
 * entry and the pin entry. asyncDeleteLoggedUser removes the database row by the stored uid before
 * clearing every preference key.
 */
package logic.network;

import android.os.AsyncTask;

import com.google.gson.Gson;

import data.App;
import data.DataBase;
import data.SharedPrefs;
import data.model.ttk.UserData;

import java.util.concurrent.Callable;

import logic.async_await.AsyncTaskWorker;

public class CredentialUtil {

    /**
     * Preference keys. Every key written by setSessionLoggedUserData, plus the redeemed flag, is
     * removed by clearCurrentTtkSessionData.
     */
    public static final String KEY_SP_USER_DATA = "reg1";
    public static final String KEY_SP_UID = "reg2";
    public static final String KEY_SP_USERNAME = "reg3";
    public static final String KEY_SP_FULL_NAME = "reg4";
    public static final String KEY_SP_AVATAR = "reg5";
    public static final String KEY_SP_PIN = "reg6";
    public static final String KEY_SP_ALREADY_REDEEMED = "reg7";

    /**
     * Stores the full object as JSON and also flattened copies of its fields, so single values can
     * be read without parsing. userData and its user must be non-null, or the getter calls throw
     * NullPointerException.
     */
    public static void setSessionLoggedUserData(UserData userData) {
        SharedPrefs.setSharedPrefsString(KEY_SP_USER_DATA, new Gson().toJson(userData));
        SharedPrefs.setSharedPrefsString(KEY_SP_UID, String.valueOf(userData.getUser().getId()));
        SharedPrefs.setSharedPrefsString(KEY_SP_PIN, userData.getSystemPin());
        SharedPrefs.setSharedPrefsString(KEY_SP_USERNAME, userData.getUser().getUsername());
        SharedPrefs.setSharedPrefsString(KEY_SP_FULL_NAME, userData.getUser().getNickname());
        SharedPrefs.setSharedPrefsString(KEY_SP_AVATAR, userData.getUser().getAvatarUrl());
    }

    public static void locallyStoreLoggedUserData(UserData userData) {
        DataBase db = DataBase.getInstance(App.getAppCtx());
        db.insertOrUpdateLoggedUser(userData);
    }

    public static void asyncUpdateLoggedUserData(final UserData userData) {
        new AsyncTaskWorker(new Callable<Void>() {
            @Override
            public Void call() {
                setSessionLoggedUserData(userData);
                locallyStoreLoggedUserData(userData);
                return null;
            }
        }, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static UserData getLoggedUserData() {
        String jsonData = SharedPrefs.getSharedPrefsString(KEY_SP_USER_DATA);
        // Returns null when nothing was stored, which isUserLogged treats as logged out.
        if (jsonData != null) return new Gson().fromJson(jsonData, UserData.class);
        return null;
    }

    public static String getLoggedUserUid() {
        return SharedPrefs.getSharedPrefsString(KEY_SP_UID);
    }

    public static String getLoggedUserName() {
        return SharedPrefs.getSharedPrefsString(KEY_SP_USERNAME);
    }

    public static String getLoggedFullName() {
        return SharedPrefs.getSharedPrefsString(KEY_SP_FULL_NAME);
    }

    public static String getLoggedUsrImgUrl() {
        return SharedPrefs.getSharedPrefsString(KEY_SP_AVATAR);
    }

    public static String getLoggedUserPin() {
        return SharedPrefs.getSharedPrefsString(KEY_SP_PIN);
    }

    public static boolean isAlreadyRedeemed() {
        return SharedPrefs.getSharedPrefsBool(KEY_SP_ALREADY_REDEEMED);
    }

    public static void setAlreadyRedeemed(boolean alreadyRedeemed) {
        SharedPrefs.setSharedPrefsBool(KEY_SP_ALREADY_REDEEMED, alreadyRedeemed);
    }

    /**
     * Parses the stored JSON on each call only to test it against null.
     */
    public static boolean isUserLogged() {
        return getLoggedUserData() != null && getLoggedUserPin() != null;
    }

    public static void clearCurrentTtkSessionData() {
        SharedPrefs.deleteSharedPrefs(KEY_SP_USER_DATA);
        SharedPrefs.deleteSharedPrefs(KEY_SP_UID);
        SharedPrefs.deleteSharedPrefs(KEY_SP_USERNAME);
        SharedPrefs.deleteSharedPrefs(KEY_SP_FULL_NAME);
        SharedPrefs.deleteSharedPrefs(KEY_SP_AVATAR);
        SharedPrefs.deleteSharedPrefs(KEY_SP_PIN);
        SharedPrefs.deleteSharedPrefs(KEY_SP_ALREADY_REDEEMED);
    }

    public static void asyncDeleteLoggedUser() {
        new AsyncTaskWorker(new Callable<Void>() {
            @Override
            public Void call() {
                DataBase db = DataBase.getInstance(App.getAppCtx());
                // The uid is read from preferences before clearCurrentTtkSessionData deletes it.
                // Swapping these two calls would hand the database a value that is already gone.
                db.deleteLoggedAccount(getLoggedUserUid());
                clearCurrentTtkSessionData();
                return null;
            }
        }, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
