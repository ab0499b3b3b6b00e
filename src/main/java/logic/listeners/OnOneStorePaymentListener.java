/*
 * Payment callbacks plus the UI hooks a payment flow needs: progress toggling, plain alerts and a
 * decision dialog.
 */
package logic.listeners;

import android.content.DialogInterface;

public interface OnOneStorePaymentListener {

    void onPaymentLaunched();

    void onPaymentSuccess();

    void onPaymentFailed(String msg);

    void showProgress();

    void hideProgress();

    void alertDecision(String msg, DialogInterface.OnClickListener listener);

    void alert(String message);
}
