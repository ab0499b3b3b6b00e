/*
 * Reports only success or failure of an action, carrying no result data.
 */
package logic.listeners;

public interface OnAsyncActionListener {

    void onSuccess();
    void onFail();
}
