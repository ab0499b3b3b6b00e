/*
 * Supplies campaign offers to the free-coins screen. Each request first checks the account, then
 * reads the campaign list and posts the first campaign whose document id hasn't been offered yet.
 * mOffered lives as long as the view model, which is what limits each campaign to one offer.
 * Errors and a forced logout go to their own LiveData.
 */
package viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.tikhelpercorp.R;

import data.App;
import data.model.MediaToPromote;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import logic.firebase.AccountUtil;
import logic.firebase.AppStatusUtil;
import logic.firebase.CampaignsUtil;
import logic.listeners.OnReceiveMediasToPromote;

/**
 * Hands out other users' campaigns one at a time. Each campaign is offered once per screen; when
 * none is left the value is null.
 */
public class FreeCoinsFrgViewModel extends ViewModel {

    private final MutableLiveData<String> mError = new MutableLiveData<>();
    private final MutableLiveData<MediaToPromote> mMediaToPromote = new MutableLiveData<>();
    private final MutableLiveData<String> mForcedLoggedOut = new MutableLiveData<>();
    /**
     * Document ids of campaigns already posted; Set.add returning false marks a repeat.
     */
    private final Set<String> mOffered = new HashSet<>();

    public FreeCoinsFrgViewModel() {
        // Starts the blocked-users read when the view model is created; no result of it is used in
        // this class.
        AppStatusUtil.getBlockedUsers();
    }

    public LiveData<String> getError() {
        return mError;
    }

    public LiveData<MediaToPromote> getMediaToPromote() {
        return mMediaToPromote;
    }

    public LiveData<String> getForcedLoggedOut() {
        return mForcedLoggedOut;
    }

    public void getNextMediaToPromote() {
        AccountUtil.checkAccount(isValid -> {
            if (!isValid) {
                // An invalid account posts the message and skips the campaign read.
                mForcedLoggedOut.setValue(App.getAppCtx().getResources().getString(R.string.txt_account_invalid));
                return;
            }
            CampaignsUtil.getMediasToPromote(new OnReceiveMediasToPromote() {
                @Override
                public void onReceiveMediasToPromote(List<MediaToPromote> mediasList, long total) {
                    for (MediaToPromote media : mediasList) {
                        // E.g. ids [a, b] with a already offered: a is skipped, then b is added
                        // and posted.
                        if (mOffered.add(media.getCampDocId())) {
                            mMediaToPromote.setValue(media);
                            return;
                        }
                    }
                    // Either every listed id was offered already or the list was empty.
                    mMediaToPromote.setValue(null);
                }

                @Override
                public void onReceiveError(String msg) {
                    mError.setValue(msg);
                }
            });
        });
    }
}
