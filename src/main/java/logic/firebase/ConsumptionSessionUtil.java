/*
 * Keeps one session document per logged user in "consumption_sessions" and decides from it whether
 * another free-coin action may run. Callers fetch the session with getConsumptionSessionData and
 * pass it to isAllowedConsumption, which decides and writes the new counters back in the same
 * call.
 */
package logic.firebase;

import android.util.Pair;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.ConsumptionSession;

import java.util.HashMap;
import java.util.Map;

import logic.helpers.DataFormatConverter;
import logic.listeners.OnReceiveConsumptionSessionListener;
import logic.network.CredentialUtil;

/**
 * Rate-limits free-coin actions: at most AppStatusUtil.getConsumptionSessionMaxActions() actions
 * per session of AppStatusUtil.getConsumptionSessionTimeInterval(); past that the user waits
 * AppStatusUtil.getConsumptionSessionTimeToWait().
 */
public class ConsumptionSessionUtil {

    public static final String KEY_CONSUMPTION_SESSIONS = "consumption_sessions";

    private static DocumentReference getMySessionRef() {
        return FirebaseFirestore.getInstance().collection(KEY_CONSUMPTION_SESSIONS).document(CredentialUtil.getLoggedUserUid());
    }

    /**
     * A user without a session document gets an empty session.
     */
    public static void getConsumptionSessionData(final OnReceiveConsumptionSessionListener listener) {
        getMySessionRef().get().addOnSuccessListener(doc -> {
            ConsumptionSession session = doc.exists()
                    ? DataRetrieverUtil.toObject(doc, ConsumptionSession.class) : new ConsumptionSession();
            listener.onReceiveConsumptionSession(session);
        }).addOnFailureListener(e -> listener.onReceiveError(App.getAppCtx().getResources().getString(R.string.txt_def_error)));
    }

    /**
     * Counts this action into the session and stores it. first: allowed; second: the wait left,
     * formatted, when not allowed.
     */
    public static Pair<Boolean, String> isAllowedConsumption(ConsumptionSession session) {
        long now = System.currentTimeMillis();
        // Still inside the waiting period: nothing is stored, and the text shows the time left.
        if (now < session.getNextTimeAllowedMillis()) {
            return new Pair<>(false, DataFormatConverter.getDurationBreakdown(session.getNextTimeAllowedMillis() - now));
        }
        // With a 1-hour interval and a session started 61 minutes ago, a new session starts now,
        // with this action as its first.
        if (now - session.getSessionStartMillis() >= AppStatusUtil.getConsumptionSessionTimeInterval()) {
            storeSession(1, now, 0);
            return new Pair<>(true, null);
        }
        // With a maximum of 5 and 3 already counted, the action is stored as the 4th in the same
        // session.
        if (session.getActionsCounter() < AppStatusUtil.getConsumptionSessionMaxActions()) {
            storeSession(session.getActionsCounter() + 1, session.getSessionStartMillis(), 0);
            return new Pair<>(true, null);
        }
        long wait = AppStatusUtil.getConsumptionSessionTimeToWait();
        // At the limit, the next session is set to begin when the wait ends with a counter of 0,
        // so after waiting the count restarts inside that session.
        storeSession(0, now + wait, now + wait);
        return new Pair<>(false, DataFormatConverter.getDurationBreakdown(wait));
    }

    /**
     * Overwrites the whole document; the short keys must match the names the session model is read
     * with.
     */
    private static void storeSession(int actions, long start, long nextAllowed) {
        Map<String, Object> session = new HashMap<>();
        session.put("ca", actions);
        session.put("st", start);
        session.put("nta", nextAllowed);
        getMySessionRef().set(session);
    }
}
