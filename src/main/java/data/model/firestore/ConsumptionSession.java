/*
 * Counters for one session, decoded by Gson from keys ca, st and nta into an action counter and
 * two long time values. Absent keys decode as zero.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class ConsumptionSession {
    @SerializedName("ca")
    private int actionsCounter;
    @SerializedName("st")
    private long sessionStartMillis;
    @SerializedName("nta")
    private long nextTimeAllowedMillis;

    public long getSessionStartMillis() {
        return sessionStartMillis;
    }

    public long getNextTimeAllowedMillis() {
        return nextTimeAllowedMillis;
    }

    public int getActionsCounter() {
        return actionsCounter;
    }
}
