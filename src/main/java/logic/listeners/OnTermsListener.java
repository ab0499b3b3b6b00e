/*
 * Callbacks for accepting or denying terms, or opening them to read.
 */
package logic.listeners;

public interface OnTermsListener {

    void onAccept();
    void onDeny();
    void onOpenTerms();
}
