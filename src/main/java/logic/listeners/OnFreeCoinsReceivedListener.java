/*
 * Delivers two counts: the free coins just received and the total.
 */
package logic.listeners;

public interface OnFreeCoinsReceivedListener {
    void onFreeCoinsReceived(long freeCoins, long totalFreeCoins);
}
