/*
 * Two callbacks, one per dialog button: cancel and confirm.
 */
package logic.listeners;

public interface SimpleDialogPopUpListener {

        void onCancelButtonClick();
        void onConfirmButtonClick();

}
