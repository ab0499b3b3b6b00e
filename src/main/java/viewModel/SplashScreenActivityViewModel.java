package viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import data.model.firestore.AppStatus;
import data.model.ttk.UserData;

import logic.firebase.AccountUtil;
import logic.firebase.AppStatusUtil;
import logic.listeners.OnAuthListener;
import logic.listeners.OnReceivedAppStatus;
import logic.network.CredentialUtil;
import logic.network.RequestManager;

/**
 * The splash's loads: the status document (a failed read means the connection is missing), the
 * ban code and the silent login, which reads the logged profile again from the site.
 */
public class SplashScreenActivityViewModel extends ViewModel {

    private final MutableLiveData<AppStatus> mAppStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> mBanStatus = new MutableLiveData<>();
    private final MutableLiveData<UserData> mUser = new MutableLiveData<>();
    private final MutableLiveData<String> mError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mConnMissing = new MutableLiveData<>();

    public LiveData<AppStatus> getAppStatus() {
        return mAppStatus;
    }

    public LiveData<Integer> getBanStatus() {
        return mBanStatus;
    }

    public LiveData<UserData> getUser() {
        return mUser;
    }

    public LiveData<String> getError() {
        return mError;
    }

    public LiveData<Boolean> isConnMissing() {
        return mConnMissing;
    }

    public void doGetAppStatus() {
        AppStatusUtil.getAppStatus(new OnReceivedAppStatus() {
            @Override
            public void onReceivedAppStatus(AppStatus result) {
                mAppStatus.setValue(result);
            }

            @Override
            public void onReceiveError(String msg) {
                mConnMissing.setValue(true);
            }
        });
    }

    public void doGetBanStatus() {
        AccountUtil.checkBanStatus(resultCode -> mBanStatus.setValue(resultCode));
    }

    public void doSilentLogin() {
        doSilentLogin(mUser, mError);
    }

    /**
     * Reads the logged profile again from the site and stores it with the stored PIN; the work
     * screen's reload runs it too.
     */
    public static void doSilentLogin(final MutableLiveData<UserData> user, final MutableLiveData<String> error) {
        RequestManager.doGetUserInfoReq(new OnAuthListener() {
            @Override
            public void onReceiveLoggedUser(UserData userData) {
                userData.setSystemPin(CredentialUtil.getLoggedUserPin());
                CredentialUtil.asyncUpdateLoggedUserData(userData);
                user.setValue(userData);
            }

            @Override
            public void onReceiveError(String msg) {
                error.setValue(msg);
            }
        });
    }
}
