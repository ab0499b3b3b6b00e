/*
 * Holds one account record that Gson fills through the SerializedName keys: a coin balance, a
 * stored PIN, a redeemed flag, the time of the last attendance reward and a map of related
 * accounts. The class has no setters or constructor, so its values come only from deserialization.
 * A missing key leaves a number at zero, a boolean false and a reference null.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AccInfo {

    @SerializedName("balance")
    private int balance;
    @SerializedName("unm")
    private String unm;
    @SerializedName("pin")
    private String pin;
    @SerializedName("redeemed")
    private boolean redeemed;
    @SerializedName("last_attendance_freecoins")
    private long lastAttendanceFreeCoinsTime;
    @SerializedName("related_accounts")
    private Map<String, String > relatedAccounts;

    public int getBalance() {
        return balance;
    }

    public String getUnm() {
        return unm;
    }

    public String getPin() {
        return pin;
    }

    public boolean isRedeemed() { return redeemed; }

    public long getLastAttendanceFreeCoinsTime() { return lastAttendanceFreeCoinsTime; }

    public Map<String, String> getRelatedAccounts() {
        return relatedAccounts;
    }
}
