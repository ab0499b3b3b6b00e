/*
 * Writes one debug log line per call, joining class, method and comment under one fixed tag.
 */
package logic.helpers;

import android.content.Context;
import android.util.Log;

import data.App;

public class MyLogs {
    /**
     * Read once, when the class is first loaded.
     */
    public static Context mAppContext = App.getAppCtx();

    public static void LOG(String fClass, String meth, String comment) {
        Log.d("!!! MyLogs !!!", "class: " + fClass + " meth : " + meth + " comm : " + comment);

    }
}
