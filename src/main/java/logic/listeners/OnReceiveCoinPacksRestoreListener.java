/*
 * Reports as a boolean whether coin packs were restored.
 */
package logic.listeners;

public interface OnReceiveCoinPacksRestoreListener {
    void onReceiveCoinPacksRestore(boolean restored);
}
