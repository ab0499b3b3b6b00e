/*
 * Holds the session state for the work screen and home: profile, live coin balance, own campaigns,
 * the time-sale banner, and messages for errors, bonuses, forced logout and the profile checkout
 * link. onDbCheckTtkAccount checks the account, then starts the balance listener, the attendance
 * bonus and the profile check. onCheckOwnedPayments re-runs purchase verification and restores
 * owned coin packs through Play Billing. The balance listener registration is the one resource
 * held across calls: it is replaced on each valid account check and removed in onCleared.
 */
package viewModel;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.google.firebase.firestore.ListenerRegistration;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.Campaign;
import data.model.firestore.CoinsPack;
import data.model.firestore.Payment;
import data.model.firestore.TimeSaleBanner;
import data.model.ttk.UserData;

import java.util.ArrayList;
import java.util.List;

import logic.async_await.AsyncTaskWorker;
import logic.async_await.CallableObj;
import logic.async_await.OnAsyncDoneRsObjListener;
import logic.firebase.AccountUtil;
import logic.firebase.CampaignsUtil;
import logic.firebase.PaymentsHistoryUtil;
import logic.firebase.PricesUtil;
import logic.listeners.OnPaymentValidationListener;
import logic.listeners.OnReceivedCoinPacksListener;
import logic.listeners.OnReceivedCampaigns;
import logic.network.CredentialUtil;
import logic.network.CustomHtmlParser;
import logic.network.RequestManager;
import logic.payment.OwnedPaymentsManager;
import logic.payment.PaymentsHelper;
import logic.payment.ValidationPaymentManager;

/**
 * The logged session shared by the work screen and home: profile, live balance, campaigns, time
 * sale, and the checks run when the screen opens.
 */
public class WorkActivityViewModel extends ViewModel {

    private final MutableLiveData<UserData> mUserData = new MutableLiveData<>();
    private final MutableLiveData<Integer> mCoinsBalance = new MutableLiveData<>();
    private final MutableLiveData<String> mCheckoutUrl = new MutableLiveData<>();
    private final MutableLiveData<String> mForcedLoggedOut = new MutableLiveData<>();
    private final MutableLiveData<String> mError = new MutableLiveData<>();
    private final MutableLiveData<String> mCoinsBonusMessage = new MutableLiveData<>();
    private final MutableLiveData<List<Campaign>> mCampaigns = new MutableLiveData<>();
    private final MutableLiveData<TimeSaleBanner> mTimeSaleBanner = new MutableLiveData<>();
    /**
     * Firestore listener for the balance, kept so it can be removed before a new one is added and
     * when the view model is cleared.
     */
    private ListenerRegistration mBalanceRegistration;

    public LiveData<UserData> getUserData() {
        return mUserData;
    }

    public void setUserData(UserData userData) {
        mUserData.setValue(userData);
    }

    public LiveData<Integer> getCoinsBalance() {
        return mCoinsBalance;
    }

    public int getCoinsBalanceValue() {
        Integer balance = mCoinsBalance.getValue();
        // The live value wins once the listener has posted; before that, the app-wide stored
        // balance is returned.
        return balance != null ? balance : App.getCoinsBalance();
    }

    public LiveData<String> getCheckoutUrl() {
        return mCheckoutUrl;
    }

    public LiveData<String> getForcedLoggedOut() {
        return mForcedLoggedOut;
    }

    public LiveData<String> getError() {
        return mError;
    }

    public LiveData<String> getCoinsBonusMessage() {
        return mCoinsBonusMessage;
    }

    public LiveData<List<Campaign>> getCampaigns() {
        return mCampaigns;
    }

    public LiveData<TimeSaleBanner> getTimeSaleBanner() {
        return mTimeSaleBanner;
    }

    /**
     * Verifies again the recorded purchases whose verification never finished, and consumes and
     * verifies the coin packs still owned in the store.
     */
    public void onCheckOwnedPayments() {
        PaymentsHistoryUtil.getUnverifiedPayments(payments -> {
            for (Payment payment : payments) {
                // Each unverified payment is checked again; its result code is dropped.
                ValidationPaymentManager.reValidatePayment(payment, resultCode -> { });
            }
        });
        PricesUtil.getCoinPacks(new OnReceivedCoinPacksListener() {
            @Override
            public void onReceiveCoinPacks(List<CoinsPack> packList) {
                restoreOwnedPacks(packList);
            }

            @Override
            public void onReceiveError(String error) { }
        });
    }

    private void restoreOwnedPacks(final List<CoinsPack> packs) {
        final List<String> skus = new ArrayList<>();
        // The SKUs come from the same pack list later used to look up each purchase's coin amount.
        for (CoinsPack pack : packs) skus.add(pack.getPurcheseId());
        // The purchases listener is empty because nothing here launches a purchase; this client
        // only queries and consumes purchases already owned.
        final BillingClient client = BillingClient.newBuilder(App.getAppCtx()).setListener((result, purchases) -> { })
                .enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                for (Purchase purchase : OwnedPaymentsManager.getAlreadyOwnedPurchases(client, skus)) {
                    // Each owned purchase is first recorded with its coin amount and only then
                    // consumed.
                    PaymentsHistoryUtil.regPayment(purchase.getPurchaseTime(), purchase.getSku(), purchase.getOrderId(),
                            purchase.getPurchaseToken(), PaymentsHelper.getCoinsAmountBySku(purchase.getSku(), packs));
                    client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> {
                        // Only a consumed purchase gets its consumption recorded and is sent for
                        // verification; a failed consume leaves the recorded payment without
                        // either step.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
                        // Passed the same purchase time that regPayment received above.
                        PaymentsHistoryUtil.regPaymentConsumptionStatus(purchase.getPurchaseTime());
                        ValidationPaymentManager.verifyPayment(purchase, new OnPaymentValidationListener() {
                            @Override
                            public void onPaymentValidated(int resultCode) { }

                            @Override
                            public void onPaymentInvalidated(String reason) { }
                        });
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() { }
        });
    }

    /**
     * An account the store no longer holds logs the user out. Otherwise the balance is followed,
     * the day's attendance coins are given, and a profile the site can't read asks the user to
     * check it.
     */
    public void onDbCheckTtkAccount() {
        AccountUtil.checkAccount(isValid -> {
            if (!isValid) {
                // An invalid account stops here: no balance listener, no bonus and no profile
                // check.
                mForcedLoggedOut.setValue(getString(R.string.txt_account_invalid));
                return;
            }
            // Removes the previous listener, so repeated checks don't stack listeners posting to
            // the same LiveData.
            if (mBalanceRegistration != null) mBalanceRegistration.remove();
            mBalanceRegistration = AccountUtil.listenCoinsBalance(coins -> mCoinsBalance.setValue(coins));
            // Only freeCoins goes into the message; totalFreeCoins is not used.
            AccountUtil.giveAttendanceFreeCoins((freeCoins, totalFreeCoins) ->
                    mCoinsBonusMessage.setValue(App.getAppCtx().getResources().getString(R.string.txt_attendance_freecoins, freeCoins)));
            checkProfileReadable();
        });
    }

    private void checkProfileReadable() {
        // The profile URL is computed on the calling thread and captured by both the background
        // call and the result handler.
        final String profileUrl = CustomHtmlParser.getUserUrlByUsername(CredentialUtil.getLoggedUserName());
        new AsyncTaskWorker(new CallableObj<Integer>() {
            @Override
            public Integer call() {
                // Runs on the thread pool because it is a network request.
                return RequestManager.getFollowingStatus(profileUrl);
            }
        }, new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                // A status of -1 is the case that posts the URL so the screen can ask the user to
                // check the profile; null or any other value posts nothing.
                if (rsObj != null && (Integer) rsObj == -1) {
                    mCheckoutUrl.setValue(profileUrl);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void doGetCampaigns() {
        CampaignsUtil.getMyCampaigns(new OnReceivedCampaigns() {
            @Override
            public void onReceiveCampaigns(List<Campaign> campaignList) {
                mCampaigns.setValue(campaignList);
            }

            @Override
            public void onReceiveError(String error) {
                mError.setValue(error);
            }
        });
    }

    /**
     * Reads the profile again; the new value reloads the header and home.
     */
    public void doGetTktUserData() {
        // Reuses the splash screen's silent login, posting into this view model's user and error
        // LiveData.
        SplashScreenActivityViewModel.doSilentLogin(mUserData, mError);
    }

    public void getTimeSale() {
        PricesUtil.getTimeSale(timeSaleBanner -> mTimeSaleBanner.setValue(timeSaleBanner));
    }

    private static String getString(int resId) {
        // Resolves strings through the application context, since this view model holds no context
        // of its own.
        return App.getAppCtx().getResources().getString(resId);
    }

    @Override
    protected void onCleared() {
        // Stops balance updates once the owner is gone.
        if (mBalanceRegistration != null) mBalanceRegistration.remove();
        super.onCleared();
    }
}
