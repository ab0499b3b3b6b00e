/*
 * Delivers coin history entries as a list, or an error message instead.
 */
package logic.listeners;

import data.model.firestore.CoinHistory;

import java.util.List;

public interface OnCoinHistoryListener {
    void onReceiveCoinHistory(List<CoinHistory> result);

    void onReceiveError(String msg);
}
