/*
 * Delivers one time-sale banner, with no separate error callback.
 */
package logic.listeners;

import data.model.firestore.TimeSaleBanner;

public interface OnReceiveTimeSaleListener {

    void onReceiveTimeSale(TimeSaleBanner timeSaleBanner);
}
