/*
 * Fetches remote app settings from Firestore and serves locally stored settings to the rest of the
 * app. The three fetch methods all read under the app_mode collection. getAppStatus passes the
 * status document to DataRetrieverUtil along with the caller's listener, and getBannerIcons does
 * the same with the banners subcollection under the meta document. getBlockedUsers writes the
 * blocked user list straight into SharedPrefs, and the other getters only read SharedPrefs, some
 * swapping a stored zero for a built-in default. Firestore calls are asynchronous, so their
 * results arrive later through listeners or SharedPrefs rather than as return values.
 */
package logic.firebase;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.gson.Gson;
import com.tikhelpercorp.R;

import data.App;
import data.SharedPrefs;

import java.util.List;

import logic.listeners.OnBannerImagesReceivedListener;
import logic.listeners.OnReceivedAppStatus;

public class AppStatusUtil {
    /**
     * Some keys name Firestore collections, documents or fields and others name SharedPrefs
     * entries, and KEY_BLOCKED is both a Firestore document and a SharedPrefs key, so renaming a
     * constant changes where data is read or stored.
     */
    public static final String KEY_APP_META = "meta";
    public static final String KEY_MODE_STATUS = "status";
    public static final String KEY_FULL_ACCESS = "full_access";
    public static final String KEY_RECENT_VERSION = "recent_version";
    public static final String KEY_UPDATE_LINK = "update_link";
    public static final String KEY_NEW_APP_LINK = "new_app_link";
    public static final String KEY_APP_MODE = "app_mode";
    public static final String KEY_BANNERS = "banners";


    public static final String KEY_CAMPAIGNS_LIMIT = "campaigns_limit";
    public static final String KEY_CAMPAIGNS_GET_MODE = "campaigns_get_mode";
    public static final String KEY_BLOCKED = "blocked";
    public static final String KEY_USERS = "users";
    public static final String KEY_WEB_LOGIN_STATUS = "web_login";
    public static final String KEY_INSTALL_TIME = "install_time";

    public static final String KEY_MINIMUM_ORDER_AMOUNT = "minimum_order_amount";
    public static final String KEY_MINIMUM_MEDIAS_AMOUNT = "min_medias_amount";


    public static final String KEY_UPDATING_POPUP_ENABLED = "updating_popup_enabled";
    public static final String KEY_REVIEW_EVENT_ENABLED = "review_event_enabled";
    public static final String KEY_ADD_WHATSAPP_ENABLED = "add_whatsApp_enabled";
    public static final String KEY_COMMENT_ENABLED = "comment_enabled";
    public static final String KEY_FREECOIN_BANNER_ENABLED = "freecoin_banner_enabled";
    public static final String KEY_ATTENDANCE_FREECOINS = "attendance_freecoins";

    public static final String KEY_CONSUMPTION_SESSION_TIME_INTERVAL = "consum_s_time_interval";
    public static final String KEY_CONSUMPTION_SESSION_TIME_TO_WAIT = "consum_s_time_wait";
    public static final String KEY_CONSUMPTION_SESSION_MAX_ACTIONS = "consum_s_max_action";

    public static final String KEY_SHOP_ENABLED = "shop_enabled";
    public static final String KEY_SHOP_LINK = "shop_link";

    public static final String KEY_HASHTAG_ENABLED = "hashtag_enabled";








    /**
     * Firestore accepts new settings only before the instance is otherwise used, so this must run
     * ahead of any fetch in this class; with persistence off, fetched documents are not kept on
     * disk between runs.
     */
    public static void disableOfflinePersistence(){
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(false)
                .build();
        FirebaseFirestore.getInstance().setFirestoreSettings(settings);
    }

    /**
     * Returns at once; the listener is called later, either through DataRetrieverUtil on success
     * or with an error message on failure.
     */
    public static void getAppStatus(final OnReceivedAppStatus listener){
       FirebaseFirestore.getInstance().collection(KEY_APP_MODE)
               .document(KEY_MODE_STATUS)
               .get()
               .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                   @Override
                   public void onSuccess(DocumentSnapshot doc) {
                       DataRetrieverUtil.getAppStatus(doc,listener);
                   }
               }).addOnFailureListener(new OnFailureListener() {
           @Override
           public void onFailure(Exception e) {
               // The caller gets only a generic localized message, while the exception itself is
               // just printed.
               listener.onReceiveError(App.getAppCtx().getResources().getString(R.string.txt_def_error));
               e.printStackTrace();
           }
       });
    }

    /**
     * Unlike several getters below, no fallback is applied, so the stored int is returned as is.
     */
    public static int checkCampaignsGetMode() {
        return SharedPrefs.getSharedPrefsInt(KEY_CAMPAIGNS_GET_MODE);
    }

    public static boolean checkWhatsAppAddEnabled() {
        return SharedPrefs.getSharedPrefsBool(KEY_ADD_WHATSAPP_ENABLED);
    }

    public static boolean isUpdatingPopupEnabled() {
        return SharedPrefs.getSharedPrefsBool(KEY_UPDATING_POPUP_ENABLED);
    }

    public static boolean checkReviewEventEnabled() {
        return SharedPrefs.getSharedPrefsBool(KEY_REVIEW_EVENT_ENABLED);
    }
    public static boolean checkCommentEnabled() {
        return SharedPrefs.getSharedPrefsBool(KEY_COMMENT_ENABLED);
    }

    public static boolean isShopEnabled() {
        return SharedPrefs.getSharedPrefsBool(KEY_SHOP_ENABLED);
    }
    public static boolean isHashtagEnabled() {
        return SharedPrefs.getSharedPrefsBool(KEY_HASHTAG_ENABLED);
    }

    public static boolean checkFreecoinBannernabled() {
        return SharedPrefs.getSharedPrefsBool(KEY_FREECOIN_BANNER_ENABLED);
    }
    public static int getAttendanceFreeCoins(){
        return SharedPrefs.getSharedPrefsInt(KEY_ATTENDANCE_FREECOINS);
    }

    public static int getMinimumOrderAmount(){
        return SharedPrefs.getSharedPrefsInt(KEY_MINIMUM_ORDER_AMOUNT);
    }

    public static int getMinimumMediaAmount(){
        int amount = SharedPrefs.getSharedPrefsInt(KEY_MINIMUM_MEDIAS_AMOUNT);
        // A stored zero counts as unset and becomes 3, so zero itself cannot be configured; a
        // stored 5 returns 5, a stored 0 returns 3.
        return amount == 0 ? 3 : amount;
     }
    public static long getConsumptionSessionTimeInterval(){
        long interval = SharedPrefs.getSharedPrefsLong(KEY_CONSUMPTION_SESSION_TIME_INTERVAL);
        // Same zero-means-unset rule: a stored 0 gives 3600000, and any other stored value is
        // returned unchanged.
        return interval == 0 ? 3600000 : interval;
    }

    public static long getConsumptionSessionTimeToWait(){
        long wait = SharedPrefs.getSharedPrefsLong(KEY_CONSUMPTION_SESSION_TIME_TO_WAIT);
        // Zero falls back to 900000 here, and the max-actions getter below applies the same rule
        // with 30.
        return wait == 0 ? 900000 : wait;
    }

    public static int getConsumptionSessionMaxActions(){
        int actions = SharedPrefs.getSharedPrefsInt(KEY_CONSUMPTION_SESSION_MAX_ACTIONS);
        return actions == 0 ? 30 : actions;
    }

    /**
     * Reads every document in the banners subcollection under app_mode/meta and hands the whole
     * query snapshot to DataRetrieverUtil together with the listener.
     */
    public static void getBannerIcons(final OnBannerImagesReceivedListener listener){
        FirebaseFirestore.getInstance().collection(KEY_APP_MODE).document(KEY_APP_META)
                .collection(KEY_BANNERS).get().addOnSuccessListener(querySnapshot -> {
                     DataRetrieverUtil.getBanners(querySnapshot,listener);
                }).addOnFailureListener(e -> {
                    // On failure the listener receives null instead of banner data, so
                    // implementations must handle a null argument.
                    listener.onBannerImagesReceived(null);
                    e.printStackTrace();

                });
    }

    public static int getCampaignsLimit(){
        int limit = SharedPrefs.getSharedPrefsInt(KEY_CAMPAIGNS_LIMIT);
        // Zero falls back to 5, as with the other defaulted getters.
        return limit == 0 ? 5 : limit;
    }







    /**
     * Refreshes the list with no callback, so the result lands only in SharedPrefs under
     * KEY_BLOCKED and readers see it only after the task completes.
     */
    public static void getBlockedUsers(){
        FirebaseFirestore.getInstance().collection(KEY_APP_MODE).document(KEY_BLOCKED).get()
                .addOnSuccessListener(doc -> {
                    List<String> users = DataRetrieverUtil.safeGetStringArray(doc,KEY_USERS);
                    // A null list keeps the previously stored value, and so does a failed fetch.
                    if (users != null){
                        // Saved as a JSON array string, so users a and b become ["a","b"], and
                        // readers must parse it back from JSON.
                        SharedPrefs.setSharedPrefsString(KEY_BLOCKED,new Gson().toJson(users));
                    }
                }).addOnFailureListener(e -> {
                    e.printStackTrace();
        });
    }

    /**
     * A plain read with no fallback, unlike the numeric getters that substitute defaults.
     */
    public static String getShopLink() {
        return SharedPrefs.getSharedPrefsString(KEY_SHOP_LINK);
    }
}
