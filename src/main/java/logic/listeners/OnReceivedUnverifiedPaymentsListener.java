/*
 * Delivers the list of payments that are not yet verified.
 */
package logic.listeners;

import data.model.firestore.Payment;

import java.util.List;

public interface OnReceivedUnverifiedPaymentsListener {
    void onUnverifiedPaymentsReceived(List<Payment> payments);
}
