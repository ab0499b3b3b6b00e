/*
 * Delivers one consumption session, or an error message in its place.
 */
package logic.listeners;

import data.model.firestore.ConsumptionSession;

public interface OnReceiveConsumptionSessionListener {
    void onReceiveConsumptionSession(ConsumptionSession result);
    void onReceiveError(String msg);

}
