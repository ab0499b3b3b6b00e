/*
 * Delivers a boxed Integer result code, which may therefore be null.
 */
package logic.listeners;

public interface OnReceivedBanned {

    void onReceivedBanned(Integer resultCode);

}
