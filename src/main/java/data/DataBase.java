/*
 * Keeps one SQLite row per account signed in on the device, keyed by its user id, holding the
 * whole UserData as Gson JSON and the time it was last saved. Saving an account again replaces its
 * row and refreshes that time, which moves it to the front of getLoggedUsers. The helper is a
 * process singleton over the application context, and its public methods are synchronized on it.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import data.model.ttk.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts logged in on this device, newest login first. Each row keeps the account's UserData as
 * JSON.
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "logged_users.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_USERS = "logged_users";
    private static final String COL_UID = "uid";
    private static final String COL_USER_JSON = "user_json";
    private static final String COL_LOGIN_TIME = "login_time";

    private static DataBase sInstance;
    private final Context mContext;

    private DataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    public static synchronized DataBase getInstance(Context context) {
        Context appCtx = context.getApplicationContext();
        // Holds the application context, not an activity's; a new helper is built only when none
        // exists or a different application context is passed.
        if (sInstance == null || sInstance.mContext != appCtx) {
            sInstance = new DataBase(appCtx);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USERS + " (" + COL_UID + " TEXT PRIMARY KEY, "
                + COL_USER_JSON + " TEXT NOT NULL, " + COL_LOGIN_TIME + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every saved account is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        onCreate(db);
    }

    public synchronized void insertOrUpdateLoggedUser(UserData userData) {
        ContentValues values = new ContentValues();
        // A null id is stored as the text "null", because String.valueOf of a null reference
        // returns that string.
        values.put(COL_UID, String.valueOf(userData.getUser().getId()));
        values.put(COL_USER_JSON, new Gson().toJson(userData));
        values.put(COL_LOGIN_TIME, System.currentTimeMillis());
        // CONFLICT_REPLACE deletes any row with the same uid before inserting, so logging in again
        // as a saved account replaces its JSON and its login_time.
        getWritableDatabase().insertWithOnConflict(TABLE_USERS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteLoggedAccount(String uid) {
        getWritableDatabase().delete(TABLE_USERS, COL_UID + " = ?", new String[]{uid});
    }

    public synchronized List<UserData> getLoggedUsers() {
        List<UserData> users = new ArrayList<>();
        Gson gson = new Gson();
        // Only the JSON column is fetched, so it is column 0 below; the newest login_time comes
        // first, and an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE_USERS, new String[]{COL_USER_JSON},
                null, null, null, null, COL_LOGIN_TIME + " DESC")) {
            while (cursor.moveToNext()) {
                users.add(gson.fromJson(cursor.getString(0), UserData.class));
            }
        }
        return users;
    }
}
