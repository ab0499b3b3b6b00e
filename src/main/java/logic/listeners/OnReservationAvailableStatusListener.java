/*
 * Reports as a boolean whether a reservation is available.
 */
package logic.listeners;

public interface OnReservationAvailableStatusListener {
    void onReservationAvailableStatus(boolean available);
}
