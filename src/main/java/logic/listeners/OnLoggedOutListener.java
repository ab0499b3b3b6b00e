/*
 * A single callback signalling a completed logout, with no data attached.
 */
package logic.listeners;

public interface OnLoggedOutListener {

    void onLoggedOut();
}
