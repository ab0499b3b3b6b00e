/*
 * Validates a PIN for a user id and posts whatever PinValidationState the account check returns;
 * LiveData keeps the latest state for observers that attach later.
 */
package viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import data.model.PinValidationState;

import logic.firebase.AccountUtil;

/**
 * Checks a PIN against the account document of the user id.
 */
public class PinActivityViewModel extends ViewModel {

    private final MutableLiveData<PinValidationState> mValidationStatus = new MutableLiveData<>();

    public LiveData<PinValidationState> getValidationStatus() {
        return mValidationStatus;
    }

    public void checkPinValidation(String userId, String pin) {
        AccountUtil.getPinValidation(userId, pin, state -> mValidationStatus.setValue(state));
    }
}
