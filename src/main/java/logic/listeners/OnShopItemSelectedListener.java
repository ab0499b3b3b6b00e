/*
 * Passes the shop item the user selected to the implementer.
 */
package logic.listeners;

import data.model.firestore.ShopItem;

public interface OnShopItemSelectedListener {
    void onShopItemSelected(ShopItem shopItem);
}
