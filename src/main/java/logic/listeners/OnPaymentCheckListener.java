package logic.listeners;

/**
 * True means the product is owned.
 */
public interface OnPaymentCheckListener {
    void onPaymentCheck(boolean isOwned);
}
