package logic.listeners;

/**
 * Invalidation passes the reason to show; validation passes only a result code.
 */
public interface OnPaymentValidationListener {
    void onPaymentValidated(int resultCode);
    void onPaymentInvalidated(String reason);
}
