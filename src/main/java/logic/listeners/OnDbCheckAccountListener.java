/*
 * Reports as a boolean whether the checked account is valid.
 */
package logic.listeners;

public interface OnDbCheckAccountListener {

    void onDbAccountChecked(boolean isValid);
}
