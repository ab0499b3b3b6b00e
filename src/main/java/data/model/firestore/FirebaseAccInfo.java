/*
 * Two account timestamps decoded by Gson from last_attendance_freecoins and last_login; the first
 * key also appears in AccInfo. A missing key leaves zero.
 */
package data.model.firestore;

import com.google.gson.annotations.SerializedName;

public class FirebaseAccInfo {
    @SerializedName("last_attendance_freecoins")
    private long lastAttendanceFreeCoinsTime;
    @SerializedName("last_login")
    private long lastLoginTime;

    public long getLastAttendanceFreeCoinsTime() {
        return lastAttendanceFreeCoinsTime;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }
}
