/*
 * Two static checks: whether a string is blank, and whether the device has an active network.
 */
package logic.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import data.App;

public class Security {

    public static boolean isEmptyOrNull(String txt){
        // Null, empty and whitespace-only text all count as empty, so "  " returns true.
        if (txt==null){return true;}
        else if (txt.length()==0){return true;}
        else if(txt.trim().length()==0){return true;}
        else return false;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting also counts as available here.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


}
