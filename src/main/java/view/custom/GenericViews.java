/*
 * Builds and shows the app's alert dialogs on an Activity. The simple and image dialogs share
 * buildDialog, which adds a confirm button and, when withCancel is true, a cancel button, each
 * forwarding to a SimpleDialogPopUpListener. The terms and not-enough-coins dialogs build their
 * own buttons, each tied to one method of their listener. Most entry points stop before building
 * when DataFormatConverter.isActivityValid rejects the activity.
 */
package view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.ImageView;

import com.tikhelpercorp.R;

import logic.helpers.DataFormatConverter;
import logic.listeners.OnGetFreeCoins;
import logic.listeners.OnTermsListener;
import logic.listeners.SimpleDialogPopUpListener;

/**
 * The app's dialogs. Confirm calls onConfirmButtonClick; the cancel button, shown only when asked
 * for, calls onCancelButtonClick. An empty confirm text shows no confirm button. A null listener is
 * allowed. Nothing is shown once the activity is finishing.
 */
public class GenericViews {

    /**
     * Uses the platform's OK label as the confirm text. The null check must run first because
     * activity.getString reads that label. It then hands off to the full overload.
     */
    public static void createSimpleDialog(Activity activity, String title, String msg, boolean withCancel, SimpleDialogPopUpListener listener) {
        if (activity == null) return;
        createSimpleDialog(activity, title, msg, activity.getString(android.R.string.ok), withCancel, listener);
    }

    public static void createSimpleDialog(Activity activity, String title, String msg, String confirmText, boolean withCancel, SimpleDialogPopUpListener listener) {
        // The validity check runs before any builder exists, so a rejected activity never gets a
        // window attached.
        if (!DataFormatConverter.isActivityValid(activity)) return;
        buildDialog(activity, title, msg, confirmText, withCancel, listener).show();
    }

    /**
     * The ImageView becomes the dialog's custom view, which AlertDialog places under the message.
     * setAdjustViewBounds lets the image keep its aspect ratio when it is scaled to fit.
     */
    public static void createImageDialog(Activity activity, String title, String msg, String confirmText, int imageRes, boolean withCancel, SimpleDialogPopUpListener listener) {
        if (!DataFormatConverter.isActivityValid(activity)) return;
        ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        image.setAdjustViewBounds(true);
        buildDialog(activity, title, msg, confirmText, withCancel, listener).setView(image).show();
    }

    /**
     * Returns the builder without showing it, so callers can add a view first.
     * setCancelable(false) stops back presses and outside taps from closing the dialog, which
     * leaves its buttons as the only way out.
     */
    private static AlertDialog.Builder buildDialog(Activity activity, String title, String msg, String confirmText, boolean withCancel, final SimpleDialogPopUpListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    if (listener != null) listener.onConfirmButtonClick();
                });
        // With withCancel false, the dialog has a single button, so onCancelButtonClick can never
        // fire.
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (listener != null) listener.onCancelButtonClick();
            });
        }
        return builder;
    }

    /**
     * A message with only an OK button and no listener, so tapping OK just closes it.
     */
    public static void showDialog(Activity activity, String title, String msg) {
        createSimpleDialog(activity, title, msg, false, null);
    }

    /**
     * Accept, deny or open the terms; it can't be dismissed otherwise.
     */
    public static Dialog showTermsDialog(Activity activity, final OnTermsListener listener) {
        // The dialog is created before show() so the caller gets the instance back and can dismiss
        // it later. Each of the three buttons closes the dialog as AlertDialog does by default,
        // after calling its listener method.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.txt_terms_dialog_title))
                .setMessage(activity.getString(R.string.txt_terms_dialog))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.txt_accept), (d, which) -> listener.onAccept())
                .setNegativeButton(activity.getString(R.string.txt_deny), (d, which) -> listener.onDeny())
                .setNeutralButton(activity.getString(R.string.txt_terms), (d, which) -> listener.onOpenTerms())
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * Uses the congrats title and a "got it" confirm button, with no cancel button and no
     * listener.
     */
    public static void createCongratDialog(Activity activity, String msg) {
        createSimpleDialog(activity, activity.getString(R.string.txt_congrats), msg, activity.getString(R.string.txt_got_it), false, null);
    }

    /**
     * Not enough coins for an order: get free coins, or buy some.
     */
    public static void createNotEnoughCoinsDialog(Activity activity, final OnGetFreeCoins listener) {
        // This builder never calls setCancelable, so it keeps the default of true. A back press
        // therefore closes it without calling either listener method.
        if (!DataFormatConverter.isActivityValid(activity)) return;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.txt_warn)
                .setMessage(R.string.txt_not_enough_coins)
                .setPositiveButton(R.string.txt_free_coins, (d, which) -> listener.onPressGetFreeCoins())
                .setNegativeButton(R.string.txt_buy_coins, (d, which) -> listener.onPressBuyCoins())
                .show();
    }
}
