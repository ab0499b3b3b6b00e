/*
 * Runs the login flow as two posts of mUser. doLogin posts the profile read from the site. After
 * the PIN screen, managePinStatus stores or checks the PIN, and onPinSettled posts the same
 * profile again with the PIN set. doGetBanStatus and managePinStatus read mUser, so both need
 * doLogin to have posted a user first. Errors from the site and from storing go to mError.
 */
package viewModel;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tikhelpercorp.R;

import data.App;
import data.model.PinValidationState;
import data.model.ttk.UserData;

import logic.firebase.AccountUtil;
import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnAuthListener;
import logic.network.CredentialUtil;
import logic.network.RequestManager;

/**
 * Login: the profile read from the site is posted without a PIN, so the PIN screen follows. Once
 * the PIN is settled, the session is stored and the user is posted again, with its PIN.
 */
public class LoginActivityViewModel extends ViewModel {

    private final MutableLiveData<UserData> mUser = new MutableLiveData<>();
    private final MutableLiveData<Integer> mBanStatus = new MutableLiveData<>();
    private final MutableLiveData<String> mError = new MutableLiveData<>();

    public LiveData<UserData> getUser() {
        return mUser;
    }

    public LiveData<Integer> getBanStatus() {
        return mBanStatus;
    }

    public LiveData<String> getError() {
        return mError;
    }

    public void doLogin(String username) {
        // Surrounding spaces are trimmed from the username before the request.
        RequestManager.doLoginReq(username.trim(), new OnAuthListener() {
            @Override
            public void onReceiveLoggedUser(UserData userData) {
                mUser.setValue(userData);
            }

            @Override
            public void onReceiveError(String error) {
                mError.setValue(error);
            }
        });
    }

    public void doGetBanStatus() {
        UserData userData = mUser.getValue();
        // The ban check is keyed by the numeric user id turned into a string; the code it returns
        // is posted to mBanStatus.
        AccountUtil.checkBanStatus(String.valueOf(userData.getUser().getId()), resultCode -> mBanStatus.setValue(resultCode));
    }

    /**
     * PASSED: the PIN is the account's. NEW_USER_FOUND: the account is created with it.
     * USER_WITH_NO_PIN_FOUND: it becomes the account's PIN. Anything else is an error.
     */
    public void managePinStatus(Intent data) {
        final UserData userData = mUser.getValue();
        final String pin = data.getStringExtra("KEY_PIN_EXTRA");
        // valueOf throws if the extra is null or is not one of the enum's names.
        PinValidationState state = PinValidationState.valueOf(data.getStringExtra("KEY_PIN_VALIDATION_STATUS_EXTRA"));
        // Shared by both storing branches: success settles the PIN, and failure posts the default
        // error text.
        OnAsyncActionListener onStored = new OnAsyncActionListener() {
            @Override
            public void onSuccess() {
                onPinSettled(userData, pin);
            }

            @Override
            public void onFail() {
                mError.setValue(App.getAppCtx().getResources().getString(R.string.txt_def_error));
            }
        };
        switch (state) {
            case PASSED:
                // PASSED needs no write, so the PIN is settled right away.
                onPinSettled(userData, pin);
                break;
            case NEW_USER_FOUND:
                AccountUtil.createAccount(userData, pin, onStored);
                break;
            case USER_WITH_NO_PIN_FOUND:
                AccountUtil.setAccountPin(String.valueOf(userData.getUser().getId()), pin, onStored);
                break;
            default:
                // Any other state takes the failure path, so the user sees the same default error.
                onStored.onFail();
                break;
        }
    }

    private void onPinSettled(UserData userData, String pin) {
        // Sets the PIN on the same UserData object that was posted first, then starts the
        // stored-session update and posts the object again.
        userData.setSystemPin(pin);
        CredentialUtil.asyncUpdateLoggedUserData(userData);
        mUser.setValue(userData);
    }
}
