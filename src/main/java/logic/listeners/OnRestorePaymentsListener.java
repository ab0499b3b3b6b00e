/*
 * Reports a restored payment count, a failure message, or that nothing was restored.
 */
package logic.listeners;

public interface OnRestorePaymentsListener {

    void onRestoreSuccess(int payments);
    void onRestoreFailed(String msg);
    void onEmptyRestore();
}
