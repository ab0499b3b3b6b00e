/*
 * Mirrors the Prices document into SharedPrefs, with one int entry per price, so any caller can
 * read a price synchronously. PricesUtil.syncBuyPrices fills it through storePrices. InvitesUtil
 * copies the invite prices from here, and DataFormatConverter maps media types to the earn prices.
 * Until storePrices has run, each getter returns whatever SharedPrefs gives for a missing key.
 */
package logic.payment;

import data.SharedPrefs;
import data.model.firestore.Prices;

/**
 * Local copy of the price table: what the user earns per action and invite, and pays per order
 * unit.
 */
public class PricesStorage {

    /**
     * These strings are the persisted entry names; renaming one hides the stored value until the
     * next storePrices.
     */
    private static final String KEY_BUY_FOLLOW = "price_b_follow";
    private static final String KEY_BUY_LIKE = "price_b_like";
    private static final String KEY_BUY_COMMENT = "price_b_com";
    private static final String KEY_EARN_FOLLOW = "price_e_follow";
    private static final String KEY_EARN_LIKE = "price_e_like";
    private static final String KEY_EARN_COMMENT = "price_e_com";
    private static final String KEY_EARN_RECEIVE_INVITE = "price_e_receive_invite";
    private static final String KEY_EARN_SEND_INVITE = "price_e_send_invite";

    /**
     * All eight values are written from one Prices object, so prices must not be null; PricesUtil
     * calls this only when the document exists.
     */
    public static void storePrices(Prices prices) {
        SharedPrefs.setSharedPrefsInt(KEY_BUY_FOLLOW, prices.getBuyFollow());
        SharedPrefs.setSharedPrefsInt(KEY_BUY_LIKE, prices.getBuyLike());
        SharedPrefs.setSharedPrefsInt(KEY_BUY_COMMENT, prices.getBuyComment());
        SharedPrefs.setSharedPrefsInt(KEY_EARN_FOLLOW, prices.getEarnFollow());
        SharedPrefs.setSharedPrefsInt(KEY_EARN_LIKE, prices.getEarnLike());
        SharedPrefs.setSharedPrefsInt(KEY_EARN_COMMENT, prices.getEarnComment());
        SharedPrefs.setSharedPrefsInt(KEY_EARN_RECEIVE_INVITE, prices.getEarnReceiveInvite());
        SharedPrefs.setSharedPrefsInt(KEY_EARN_SEND_INVITE, prices.getEarnSendInvite());
    }

    public static int getPriceBuyFollow() {
        return SharedPrefs.getSharedPrefsInt(KEY_BUY_FOLLOW);
    }

    public static int getPriceBuyLike() {
        return SharedPrefs.getSharedPrefsInt(KEY_BUY_LIKE);
    }

    public static int getPriceBuyComment() {
        return SharedPrefs.getSharedPrefsInt(KEY_BUY_COMMENT);
    }

    public static int getPriceEarnFollow() {
        return SharedPrefs.getSharedPrefsInt(KEY_EARN_FOLLOW);
    }

    public static int getPriceEarnLike() {
        return SharedPrefs.getSharedPrefsInt(KEY_EARN_LIKE);
    }

    public static int getPriceEarnComment() {
        return SharedPrefs.getSharedPrefsInt(KEY_EARN_COMMENT);
    }

    public static int getPriceEarnReceiveInvite() {
        return SharedPrefs.getSharedPrefsInt(KEY_EARN_RECEIVE_INVITE);
    }

    public static int getPriceEarnSendInvite() {
        return SharedPrefs.getSharedPrefsInt(KEY_EARN_SEND_INVITE);
    }
}
