/*
 * Base error callback carrying one message, which several other listeners extend.
 */
package logic.listeners;

public interface OnHttpErrListener {

    void onReceiveError(String msg);
}
