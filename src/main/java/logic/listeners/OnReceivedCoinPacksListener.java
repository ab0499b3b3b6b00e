/*
 * Delivers the list of coin packs, errors through inherited onReceiveError.
 */
package logic.listeners;

import data.model.firestore.CoinsPack;

import java.util.List;

public interface OnReceivedCoinPacksListener extends OnHttpErrListener {

    void onReceiveCoinPacks(List<CoinsPack> packList);
}
