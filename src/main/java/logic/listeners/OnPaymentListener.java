/*
 * Follows a payment through launch, success, failure with message, and verification start.
 */
package logic.listeners;

public interface OnPaymentListener {

    void onPaymentLaunched();

    void onPaymentSuccess();

    void onPaymentFailed(String msg);

    void onVerificationLaunched();
}
