package logic.firebase;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.CoinHistory;

import java.util.HashMap;
import java.util.Map;

import logic.listeners.OnCoinHistoryListener;
import logic.network.CredentialUtil;

/**
 * Coin history entries, one document each, owned through "pk" (the logged user's uid).
 */
public class CoinHistoryUtil {

    public static final String KEY_COIN_HISTORY = "coin_history";
    public static final String ACT_ATTENDANCE = "attendance";
    public static final String ACT_REDEEM = "redeem";
    public static final String ACT_BUY = "buy";
    /**
     * Orders are stored as "o" followed by the media type: "of", "ol", "oc".
     */
    public static final String ACT_ORDER_PREFIX = "o";

    /**
     * Coins earned by acting ("f", "l" or "c") on userName's campaign.
     */
    public static void regHistParticipate(String mediaType, String userName, String userId, int coins) {
        Map<String, Object> entry = newEntry(mediaType, coins);
        entry.put("un", userName);
        FirebaseFirestore.getInstance().collection(KEY_COIN_HISTORY).add(entry);
    }

    /**
     * Any other coin movement: attendance, redeem, purchase (campaignId holds the order id) or
     * order (amount is the ordered count, coins negative).
     */
    public static void regHistAction(String actionType, String campaignId, int amount, int coins) {
        Map<String, Object> entry = newEntry(actionType, coins);
        entry.put("c_id", campaignId);
        entry.put("a", amount);
        FirebaseFirestore.getInstance().collection(KEY_COIN_HISTORY).add(entry);
    }

    private static Map<String, Object> newEntry(String actionType, int coins) {
        Map<String, Object> entry = new HashMap<>();
        entry.put("act_type", actionType);
        entry.put("pk", CredentialUtil.getLoggedUserUid());
        entry.put("c_a", coins);
        entry.put("t", System.currentTimeMillis());
        return entry;
    }

    /**
     * The logged user's entries, newest first.
     */
    public static void getCoinHistory(final OnCoinHistoryListener listener) {
        FirebaseFirestore.getInstance().collection(KEY_COIN_HISTORY)
                .whereEqualTo("pk", CredentialUtil.getLoggedUserUid())
                .orderBy("t", Query.Direction.DESCENDING).get()
                .addOnSuccessListener(querySnapshot -> listener.onReceiveCoinHistory(DataRetrieverUtil.toList(querySnapshot, doc -> {
                    CoinHistory entry = DataRetrieverUtil.toObject(doc, CoinHistory.class);
                    entry.setDocId(doc.getId());
                    return entry;
                }))).addOnFailureListener(e -> listener.onReceiveError(App.getAppCtx().getResources().getString(R.string.txt_def_error)));
    }
}
