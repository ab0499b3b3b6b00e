/*
 * Passes the coin pack the user picked to buy to the implementer.
 */
package logic.listeners;

import data.model.firestore.CoinsPack;

public interface OnSelectBuyItem {
    void onBuyItem(CoinsPack buy);
}
