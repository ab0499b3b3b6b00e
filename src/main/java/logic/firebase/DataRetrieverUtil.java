/*
 * Converts Firestore documents into model objects by passing each document's field map through
 * Gson, and offers list helpers that apply a reader to every document of a query. It also fetches
 * the tag, Q&A, shop and shop-item collections, each sorted by its sort_o field, and caches the
 * app status in SharedPrefs, where AppStatusUtil's getters read it. Failures reach listeners as
 * the localized default error text.
 */
package logic.firebase;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.tikhelpercorp.R;

import data.App;
import data.SharedPrefs;
import data.model.firestore.AppStatus;
import data.model.firestore.Banner;
import data.model.firestore.Qa;
import data.model.firestore.ShopItem;
import data.model.firestore.ShopStore;
import data.model.firestore.TagCollection;

import java.util.ArrayList;
import java.util.List;

import logic.listeners.OnBannerImagesReceivedListener;
import logic.listeners.OnReceiveQasListener;
import logic.listeners.OnReceiveShopItemsListener;
import logic.listeners.OnReceiveShopsListener;
import logic.listeners.OnReceivedAppStatus;
import logic.listeners.OnReceivedTagCollections;

/**
 * Turns stored documents into models with Gson, so the models' SerializedName keys are the field
 * names, and reads the collections that have no other owner.
 */
public class DataRetrieverUtil {

    /**
     * These are the collection names, plus the numeric sort field that every listing here orders
     * by.
     */
    public static final String KEY_TAGS = "tags";
    public static final String KEY_QAS = "qas";
    public static final String KEY_SHOPS = "shops";
    public static final String KEY_ITEMS = "items";
    public static final String KEY_SORT_ORDER = "sort_o";

    /**
     * Going through a JSON tree lets Gson, not Firestore's mapper, decide the field names;
     * Firestore numbers arrive as Long or Double, and Gson converts them to the model's field
     * types.
     */
    public static <T> T toObject(DocumentSnapshot doc, Class<T> type) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJsonTree(doc.getData()), type);
    }

    /**
     * Reads one document as a model.
     */
    public interface DocReader<T> {
        T read(DocumentSnapshot doc);
    }

    /**
     * The query's documents as models, in the query's order.
     */
    public static <T> List<T> toList(QuerySnapshot querySnapshot, DocReader<T> reader) {
        // An empty result gives an empty list, never null.
        List<T> list = new ArrayList<>();
        for (DocumentSnapshot doc : querySnapshot.getDocuments()) {
            list.add(reader.read(doc));
        }
        return list;
    }

    /**
     * Suits models that need no document id.
     */
    public static <T> List<T> toList(QuerySnapshot querySnapshot, Class<T> type) {
        return toList(querySnapshot, doc -> toObject(doc, type));
    }

    private static String defError() {
        return App.getAppCtx().getResources().getString(R.string.txt_def_error);
    }

    /**
     * Stores the status values under AppStatusUtil's keys, with the types its getters read, before
     * the listener gets the status.
     */
    public static void getAppStatus(DocumentSnapshot doc, OnReceivedAppStatus listener) {
        // A missing snapshot or document is reported as the default error and leaves the stored
        // values untouched.
        if (doc == null || !doc.exists()) {
            listener.onReceiveError(defError());
            return;
        }
        AppStatus status = toObject(doc, AppStatus.class);
        storeAppStatus(status);
        listener.onReceivedAppStatus(status);
    }

    /**
     * Each value goes through the setter of its own type, so the two consumption-session durations
     * stay long and are not narrowed to int.
     */
    private static void storeAppStatus(AppStatus status) {
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_CAMPAIGNS_GET_MODE, status.getCampaignsGetMode());
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_ATTENDANCE_FREECOINS, status.getAttendanceFreeCoins());
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_MINIMUM_ORDER_AMOUNT, status.getMinimumOrderAmount());
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_MINIMUM_MEDIAS_AMOUNT, status.getMinMediasAmount());
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_CONSUMPTION_SESSION_MAX_ACTIONS, status.getFreeCoinsConsumMAxAllowed());
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_CAMPAIGNS_LIMIT, status.getCampaignsLimit());
        SharedPrefs.setSharedPrefsLong(AppStatusUtil.KEY_CONSUMPTION_SESSION_TIME_INTERVAL, status.getFreeCoinsConsumTimeInterval());
        SharedPrefs.setSharedPrefsLong(AppStatusUtil.KEY_CONSUMPTION_SESSION_TIME_TO_WAIT, status.getFreeCoinsConsumTimeWaiting());
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_ADD_WHATSAPP_ENABLED, status.isWhatsAppAddEnabled());
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_UPDATING_POPUP_ENABLED, status.isUpdatingPopupEnabled());
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_REVIEW_EVENT_ENABLED, status.isReviewEventEnabled());
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_COMMENT_ENABLED, status.isCommentEnabled());
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_SHOP_ENABLED, status.isShopEnabled());
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_HASHTAG_ENABLED, status.isHashtagEnabled());
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_FREECOIN_BANNER_ENABLED, status.isFreecoinBannerEnabled());
        SharedPrefs.setSharedPrefsString(AppStatusUtil.KEY_SHOP_LINK, status.getShopLink());
    }

    /**
     * Banners need no document id, so the plain Gson mapping is enough.
     */
    public static void getBanners(QuerySnapshot querySnapshot, OnBannerImagesReceivedListener listener) {
        listener.onBannerImagesReceived(toList(querySnapshot, Banner.class));
    }

    /**
     * Null when the field is missing or is not a list.
     */
    public static List<String> safeGetStringArray(DocumentSnapshot doc, String field) {
        // doc.get returns null for a missing field, which fails the instanceof check, so both
        // cases end in the null result.
        Object value = doc.get(field);
        if (!(value instanceof List)) return null;
        List<String> result = new ArrayList<>();
        for (Object item : (List<?>) value) {
            // Each element becomes its string form: a stored number 7 becomes "7", and a null
            // element becomes "null".
            result.add(String.valueOf(item));
        }
        return result;
    }

    /**
     * Free or pro collections only, by sort order.
     */
    public static void getTagCollections(boolean pro, final OnReceivedTagCollections listener) {
        // Filters on the pro flag and orders by the sort field; the second listener argument is
        // always false here.
        FirebaseFirestore.getInstance().collection(KEY_TAGS).whereEqualTo("pro", pro)
                .orderBy(KEY_SORT_ORDER).get()
                .addOnSuccessListener(querySnapshot -> listener.onReceiveTagCollections(toList(querySnapshot, TagCollection.class), false))
                .addOnFailureListener(e -> listener.onReceiveError(defError()));
    }

    public static void getQas(final OnReceiveQasListener listener) {
        FirebaseFirestore.getInstance().collection(KEY_QAS).orderBy(KEY_SORT_ORDER).get()
                .addOnSuccessListener(querySnapshot -> listener.onReceiveQas(toList(querySnapshot, Qa.class)))
                .addOnFailureListener(e -> listener.onReceiveError(defError()));
    }

    /**
     * Shops keep their document id so that getShopItems can address their items subcollection.
     */
    public static void getShops(final OnReceiveShopsListener listener) {
        FirebaseFirestore.getInstance().collection(KEY_SHOPS).orderBy(KEY_SORT_ORDER).get()
                .addOnSuccessListener(querySnapshot -> listener.onReceiveShops(toList(querySnapshot, doc -> {
                    ShopStore store = toObject(doc, ShopStore.class);
                    store.setDocId(doc.getId());
                    return store;
                }))).addOnFailureListener(e -> listener.onReceiveError(defError()));
    }

    /**
     * shopId is a shop's document id, as getShops sets it.
     */
    public static void getShopItems(String shopId, final OnReceiveShopItemsListener listener) {
        FirebaseFirestore.getInstance().collection(KEY_SHOPS).document(shopId).collection(KEY_ITEMS)
                .orderBy(KEY_SORT_ORDER).get()
                .addOnSuccessListener(querySnapshot -> listener.onReceiveShopItems(toList(querySnapshot, ShopItem.class)))
                .addOnFailureListener(e -> listener.onReceiveError(defError()));
    }
}
