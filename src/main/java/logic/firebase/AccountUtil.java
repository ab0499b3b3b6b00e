/*
 * Reads and writes account documents in the Firestore "accounts" collection, keyed by the site
 * user id that CredentialUtil reports, along with each account's "done" subcollection of targets
 * already acted on. The store calls are asynchronous and answer through listeners, so nothing is
 * known when a method returns, and a few writes answer no listener at all. Balance and free-coin
 * changes use server-side increments with merge, so concurrent adjustments add up instead of
 * overwriting each other. The attendance reward reads the account first, then updates it and logs
 * the movement through CoinHistoryUtil.
 */
package logic.firebase;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.SetOptions;

import data.model.PinValidationState;
import data.model.firestore.AccInfo;
import data.model.ttk.UserData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnBalanceReceivedListener;
import logic.listeners.OnDbCheckAccountListener;
import logic.listeners.OnFreeCoinsReceivedListener;
import logic.listeners.OnReceiveCoinsListener;
import logic.listeners.OnReceivePinValidationListener;
import logic.listeners.OnReceivedBanned;
import logic.network.CredentialUtil;

/**
 * The account document of a site user, keyed by the site's user id: balance, PIN, ban code,
 * attendance and the targets the user already acted on.
 */
public class AccountUtil {

    /**
     * These are the field and collection names as stored in Firestore; CampaignsUtil also uses
     * KEY_DONE and getAccountRef, so renaming one moves data for both classes.
     */
    public static final String KEY_ACCOUNTS = "accounts";
    public static final String KEY_DONE = "done";
    public static final String KEY_BALANCE = "balance";
    public static final String KEY_PIN = "pin";
    public static final String KEY_BAN = "ban";
    public static final String KEY_USERNAME = "unm";
    public static final String KEY_REDEEMED = "redeemed";
    public static final String KEY_LAST_ATTENDANCE = "last_attendance_freecoins";
    public static final String KEY_LAST_LOGIN = "last_login";
    public static final String KEY_FREE_COINS = "free_coins";

    /**
     * Public so that other classes, such as CampaignsUtil reading the done subcollection, build
     * the same path; the uid is the site user id as a string, as String.valueOf gives in
     * createAccount.
     */
    public static DocumentReference getAccountRef(String uid) {
        return FirebaseFirestore.getInstance().collection(KEY_ACCOUNTS).document(uid);
    }

    /**
     * Looks up the uid on every call, so a change of logged user takes effect at once for every
     * method here that acts on the logged account.
     */
    private static DocumentReference getMyAccountRef() {
        return getAccountRef(CredentialUtil.getLoggedUserUid());
    }

    public static void checkBanStatus(OnReceivedBanned listener) {
        checkBanStatus(CredentialUtil.getLoggedUserUid(), listener);
    }

    /**
     * A missing code reads 0 (not banned). A failed read gives -1, which no caller knows.
     */
    public static void checkBanStatus(String uid, final OnReceivedBanned listener) {
        getAccountRef(uid).get()
                .addOnSuccessListener(doc -> {
                    // getLong gives null when the field is absent, hence the mapping to 0.
                    Long ban = doc.getLong(KEY_BAN);
                    listener.onReceivedBanned(ban == null ? 0 : ban.intValue());
                }).addOnFailureListener(e -> listener.onReceivedBanned(-1));
    }

    /**
     * Picks the login path from the stored account: no document means a new user, a missing or
     * empty pin means the user must set one, and otherwise the given pin must match by exact
     * string equality; a failed read reports FIREBASE_ERROR.
     */
    public static void getPinValidation(String uid, final String pin, final OnReceivePinValidationListener listener) {
        getAccountRef(uid).get()
                .addOnSuccessListener(doc -> {
                    if (!doc.exists()) {
                        listener.onReceivePinValidation(PinValidationState.NEW_USER_FOUND);
                        return;
                    }
                    String storedPin = doc.getString(KEY_PIN);
                    if (storedPin == null || storedPin.isEmpty()) {
                        listener.onReceivePinValidation(PinValidationState.USER_WITH_NO_PIN_FOUND);
                    } else if (storedPin.equals(pin)) {
                        listener.onReceivePinValidation(PinValidationState.PASSED);
                    } else {
                        listener.onReceivePinValidation(PinValidationState.WRONG_PIN);
                    }
                }).addOnFailureListener(e -> listener.onReceivePinValidation(PinValidationState.FIREBASE_ERROR));
    }

    /**
     * set without merge replaces every existing field of the document, so on an existing account
     * it resets balance, ban and attendance along with the pin.
     */
    public static void createAccount(UserData userData, String pin, final OnAsyncActionListener listener) {
        Map<String, Object> account = new HashMap<>();
        account.put(KEY_BALANCE, 0);
        account.put(KEY_USERNAME, userData.getUser().getUsername());
        account.put(KEY_PIN, pin);
        account.put(KEY_REDEEMED, false);
        account.put(KEY_LAST_LOGIN, System.currentTimeMillis());
        getAccountRef(String.valueOf(userData.getUser().getId())).set(account)
                .addOnSuccessListener(aVoid -> listener.onSuccess())
                .addOnFailureListener(e -> listener.onFail());
    }

    /**
     * Merge keeps the balance and the other fields and creates the document if it is missing; the
     * login time is refreshed together with the pin.
     */
    public static void setAccountPin(String uid, String pin, final OnAsyncActionListener listener) {
        Map<String, Object> values = new HashMap<>();
        values.put(KEY_PIN, pin);
        values.put(KEY_LAST_LOGIN, System.currentTimeMillis());
        getAccountRef(uid).set(values, SetOptions.merge())
                .addOnSuccessListener(aVoid -> listener.onSuccess())
                .addOnFailureListener(e -> listener.onFail());
    }

    /**
     * Valid while the store still holds the logged account. A failed read proves nothing, so it
     * counts as valid.
     */
    public static void checkAccount(final OnDbCheckAccountListener listener) {
        getMyAccountRef().get()
                .addOnSuccessListener(doc -> listener.onDbAccountChecked(doc.exists()))
                .addOnFailureListener(e -> listener.onDbAccountChecked(true));
    }

    /**
     * Reads once; a missing balance field reads as 0.
     */
    public static void getBalance(final OnBalanceReceivedListener listener) {
        getMyAccountRef().get().addOnSuccessListener(doc -> {
            Long balance = doc.getLong(KEY_BALANCE);
            listener.onBalanceReceived(balance == null ? 0 : balance.intValue());
        });
    }

    /**
     * Calls the listener with the balance now and after every change, until removed.
     */
    public static ListenerRegistration listenCoinsBalance(final OnReceiveCoinsListener listener) {
        // Fires first with the current snapshot and then on each change; callbacks with no
        // document (doc null on error) or a missing account are ignored, so the listener hears
        // nothing until the account exists.
        return getMyAccountRef().addSnapshotListener((doc, error) -> {
            if (doc != null && doc.exists()) {
                Long balance = doc.getLong(KEY_BALANCE);
                listener.onCoinsAmountChanged(balance == null ? 0 : balance.intValue());
            }
        });
    }

    /**
     * The increment is applied on the server, and with merge a missing document or field starts
     * from 0; a negative delta subtracts, e.g. -50 turns 120 into 70.
     */
    public static void changeCoinsBalance(int delta) {
        Map<String, Object> values = new HashMap<>();
        values.put(KEY_BALANCE, FieldValue.increment(delta));
        getMyAccountRef().set(values, SetOptions.merge());
    }

    /**
     * The same server-side increment, applied to the free_coins counter instead of the balance.
     */
    public static void doChangeFreeCoinsAmount(int amount) {
        Map<String, Object> values = new HashMap<>();
        values.put(KEY_FREE_COINS, FieldValue.increment(amount));
        getMyAccountRef().set(values, SetOptions.merge());
    }

    /**
     * Remembers that the user acted on a target (a user id for follows, a video id otherwise), so
     * it is not offered again.
     */
    public static void regCampaignToAccHistory(String mediaType, String targetId) {
        // The target id is the document id, so acting twice on one target overwrites a single
        // entry; CampaignsUtil.getMediasToPromote reads these ids to hide targets already done.
        Map<String, Object> done = new HashMap<>();
        done.put("t", mediaType);
        done.put("time", System.currentTimeMillis());
        getMyAccountRef().collection(KEY_DONE).document(targetId).set(done);
    }

    /**
     * Gives the attendance coins once a calendar day. The listener hears only when coins were given:
     * the amount and the new balance.
     */
    public static void giveAttendanceFreeCoins(final OnFreeCoinsReceivedListener listener) {
        // An amount of 0 or less from the cached app status turns the reward off before any read.
        final int amount = AppStatusUtil.getAttendanceFreeCoins();
        if (amount <= 0) return;
        getMyAccountRef().get().addOnSuccessListener(doc -> {
            // A user whose account does not exist yet gets nothing.
            if (!doc.exists()) return;
            AccInfo accInfo = DataRetrieverUtil.toObject(doc, AccInfo.class);
            long now = System.currentTimeMillis();
            // Last attendance at 23:50 and now at 00:10 the next day fall on different dates, so
            // coins are given; two times on the same date return early.
            if (isSameDay(accInfo.getLastAttendanceFreeCoinsTime(), now)) return;
            Map<String, Object> values = new HashMap<>();
            values.put(KEY_BALANCE, FieldValue.increment(amount));
            values.put(KEY_LAST_ATTENDANCE, now);
            // Unlike set with merge, update requires the document to exist, which the check above
            // established; the balance is incremented on the server.
            getMyAccountRef().update(values).addOnSuccessListener(aVoid -> {
                CoinHistoryUtil.regHistAction(CoinHistoryUtil.ACT_ATTENDANCE, null, 0, amount);
                // The reported balance is the one read before the update plus the amount, e.g. 120
                // read and 10 given reports 130.
                listener.onFreeCoinsReceived(amount, accInfo.getBalance() + amount);
            });
        });
    }

    /**
     * Uses Calendar.getInstance, so dates are in the device's default time zone; year and
     * day-of-year together identify a date, so January 1 of two different years differ.
     */
    static boolean isSameDay(long millisA, long millisB) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millisA);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millisB);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
