/*
 * Delivers a list of shop items, or an error message instead.
 */
package logic.listeners;

import data.model.firestore.ShopItem;

import java.util.List;

public interface OnReceiveShopItemsListener {
    void onReceiveShopItems(List<ShopItem> items);
    void onReceiveError(String msg);
}
