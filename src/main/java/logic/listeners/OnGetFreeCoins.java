/*
 * Two button callbacks, one for free coins and one for buying coins.
 */
package logic.listeners;

public interface OnGetFreeCoins {
    void onPressGetFreeCoins();
    void onPressBuyCoins();
}
