/*
 * Reports as a boolean whether a payment has not yet arrived.
 */
package logic.listeners;

public interface OnPaymentCheckListener {
    void onPaymentCheck(boolean hasNotArrived);
}
