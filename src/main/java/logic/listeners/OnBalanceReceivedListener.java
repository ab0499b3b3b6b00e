/*
 * Delivers a balance as a single int once it is received.
 */
package logic.listeners;

public interface OnBalanceReceivedListener {
    void onBalanceReceived(int balance);
}
