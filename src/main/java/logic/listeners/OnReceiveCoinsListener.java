/*
 * Delivers the new coin amount as an int whenever it changes.
 */
package logic.listeners;

public interface OnReceiveCoinsListener {

    void onCoinsAmountChanged(int coinsAmount);
}
