/*
 * Delivers the result of re-validating a payment as an int code.
 */
package logic.listeners;

public interface OnPaymentReValidationListener {
    void onPaymentValidationReceived(int resultCode);
}
