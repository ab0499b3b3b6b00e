/*
 * Delivers the outcome of a PIN check as a PinValidationState.
 */
package logic.listeners;

import data.model.PinValidationState;

public interface OnReceivePinValidationListener {
    void onReceivePinValidation(PinValidationState state);
}
