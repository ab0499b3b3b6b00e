/*
 * Three outcomes of a redeem: coins granted, failure, or nothing found.
 */
package logic.listeners;

public interface OnRedeemListener {
    void onSuccessRedeem(int redeemCoins);
    void onFailRedeem();
    void onRedeemNotFound();
}
