/*
 * Delivers the app status object, or an error message instead.
 */
package logic.listeners;

import data.model.firestore.AppStatus;

public interface OnReceivedAppStatus {
    void onReceivedAppStatus(AppStatus result);
    void onReceiveError(String msg);
}
