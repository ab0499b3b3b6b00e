/*
 * Outcomes a PIN check can report, from success to backend error.
 */
package data.model;

public enum PinValidationState {
    PASSED, WRONG_PIN, NEW_USER_FOUND, USER_WITH_NO_PIN_FOUND, FIREBASE_ERROR,
}
