/*
 * Delivers a list of shop stores, or an error message instead.
 */
package logic.listeners;

import data.model.firestore.ShopStore;

import java.util.List;

public interface OnReceiveShopsListener {
    void onReceiveShops(List<ShopStore> stores);
    void onReceiveError(String msg);
}
