/*
 * Delivers an available reservation's long end value and string id.
 */
package logic.listeners;

public interface OnReservationAvailableDataListener {
    void onReservationAvailable(long end, String id);
}
