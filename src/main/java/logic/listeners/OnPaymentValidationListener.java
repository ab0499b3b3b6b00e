/*
 * Gives a result code when valid, or the purchase token when invalid.
 */
package logic.listeners;

public interface OnPaymentValidationListener {
    void onPaymentValidated(int resultCode);
    void onPaymentInvalidated(String purchaseToken);
}
