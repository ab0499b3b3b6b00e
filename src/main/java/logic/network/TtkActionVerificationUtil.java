/*
 * Takes a snapshot of stats for the logged-in user and a promoted target, then checks them again,
 * so that a follow, like or comment can be judged. onAsyncRegInitialTtkData fetches both stat sets
 * and stores them in the shared static state of BoostValidationHelper, clearing what it held
 * before. onAsyncCheckCurrentTtkData fetches the same pair again and passes it to a
 * BoostValidationHelper validity check. Neither method stores anything in between, so the snapshot
 * it checks against is whatever the last successful register call left. Both methods do their
 * network work inside an AsyncTaskWorker and send an Integer code to the OnCampaignResultListener.
 */
package logic.network;

import android.os.AsyncTask;

import data.model.MediaToPromote;
import data.model.ttk.RsDataWrapper;
import data.model.ttk.UserData;

import logic.async_await.AsyncTaskWorker;
import logic.async_await.CallableObj;
import logic.async_await.OnAsyncDoneRsObjListener;
import logic.helpers.BoostValidationHelper;
import logic.listeners.OnCampaignResultListener;

public class TtkActionVerificationUtil{

    /**
     * Result codes: 0 when both stat sets were fetched and stored, and -1 when either fetch
     * returned null or the media type is not f, l or c. clearAll runs only after both fetches
     * succeed, so a failed fetch leaves any earlier snapshot in place.
     */
    public static void onAsyncRegInitialTtkData(MediaToPromote mediaToPromote, OnCampaignResultListener listener){

        // The worker is started on SERIAL_EXECUTOR at the end of this expression. Tasks there run
        // one at a time in submission order, so a register call queued before a check call
        // finishes storing before the check fetches.
        new AsyncTaskWorker(new CallableObj<Integer>() {
            @Override
            public Integer call() {
                // media types: "f" follow, "l" like, "c" comment
                switch (mediaToPromote.getMediaType()){

                    case "f":
                        // The logged-in user's own profile is first resolved from the stored
                        // username to a profile URL, while the target's URL is taken straight from
                        // the media link.
                        UserData loggedUserData = RequestManager.getUserDataByUserUrl(CustomHtmlParser.getUserUrlByUsername(CredentialUtil.getLoggedUserName()));
                        UserData otherUserData = RequestManager.getUserDataByUserUrl(mediaToPromote.getMediaLink());

                        if(loggedUserData != null && otherUserData != null){
                            BoostValidationHelper.clearAll();
                            BoostValidationHelper.storeMyInitialStats(loggedUserData.getStats());
                            BoostValidationHelper.storeOtherUserInitialStats(otherUserData.getStats());
                            return 0;
                        }
                        break;

                    case "l":
                        UserData loggedUserDataLike = RequestManager.getUserDataByUserUrl(CustomHtmlParser.getUserUrlByUsername(CredentialUtil.getLoggedUserName()));
                        RsDataWrapper.VideoItemInfo videoItemInfoLike = RequestManager.getVideoData(mediaToPromote.getMediaLink());

                        if(loggedUserDataLike != null && videoItemInfoLike != null){
                            BoostValidationHelper.clearAll();
                            BoostValidationHelper.storeMyInitialStats(loggedUserDataLike.getStats());
                            // For like and comment, the second snapshot is the video's stats
                            // rather than its owner's profile stats.
                            BoostValidationHelper.storeVideoInitialStats(videoItemInfoLike.getItemStruct().getStats());
                            return 0;
                        }
                        break;

                    // This branch fetches and stores exactly what the like branch does; the two
                    // media types differ only later, in isCommentValid versus isLikeValid.
                    case "c":
                        UserData loggedUserDataComment = RequestManager.getUserDataByUserUrl(CustomHtmlParser.getUserUrlByUsername(CredentialUtil.getLoggedUserName()));
                        RsDataWrapper.VideoItemInfo videoItemInfoComment = RequestManager.getVideoData(mediaToPromote.getMediaLink());

                        if(loggedUserDataComment != null && videoItemInfoComment != null){
                            BoostValidationHelper.clearAll();
                            BoostValidationHelper.storeMyInitialStats(loggedUserDataComment.getStats());
                            BoostValidationHelper.storeVideoInitialStats(videoItemInfoComment.getItemStruct().getStats());
                            return 0;
                        }
                        break;
                }
                // Reached after a failed fetch (the break) or an unmatched type. A null media type
                // does not get here: switching on a null String throws NullPointerException inside
                // call.
                return -1;
            }
        }, new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                // The cast relies on call returning an Integer, which every path above does.
                listener.onCampaignResult((Integer)rsObj);
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Result codes: -2 when the matching BoostValidationHelper check returns true, 0 when it
     * returns false, and -1 when a fetch returned null or the type is unknown. Nothing is cleared
     * or stored here, so this can run repeatedly against one registration.
     */
    public static void onAsyncCheckCurrentTtkData(MediaToPromote mediaToPromote, OnCampaignResultListener listener){

        new AsyncTaskWorker(new CallableObj<Integer>() {
            @Override
            public Integer call() {
                switch (mediaToPromote.getMediaType()){

                    case "f":
                        UserData loggedUserData = RequestManager.getUserDataByUserUrl(CustomHtmlParser.getUserUrlByUsername(CredentialUtil.getLoggedUserName()));
                        UserData otherUserData = RequestManager.getUserDataByUserUrl(mediaToPromote.getMediaLink());

                        if(loggedUserData != null && otherUserData != null){
                            // Example: if isFollowValid returns true the listener receives -2, and
                            // the same fetched stats with a false result give 0.
                            return BoostValidationHelper.isFollowValid(loggedUserData.getStats(), otherUserData.getStats())
                                    ? -2 : 0;
                        }
                        break;

                    case "l":
                        UserData loggedUserDataLike = RequestManager.getUserDataByUserUrl(CustomHtmlParser.getUserUrlByUsername(CredentialUtil.getLoggedUserName()));
                        RsDataWrapper.VideoItemInfo videoItemInfoLike = RequestManager.getVideoData(mediaToPromote.getMediaLink());

                        if(loggedUserDataLike != null && videoItemInfoLike != null){
                            return BoostValidationHelper.isLikeValid(loggedUserDataLike.getStats(), videoItemInfoLike.getItemStruct().getStats())
                                    ? -2 : 0;
                        }
                        break;

                    case "c":
                        UserData loggedUserDataComment = RequestManager.getUserDataByUserUrl(CustomHtmlParser.getUserUrlByUsername(CredentialUtil.getLoggedUserName()));
                        RsDataWrapper.VideoItemInfo videoItemInfoComment = RequestManager.getVideoData(mediaToPromote.getMediaLink());

                        if(loggedUserDataComment != null && videoItemInfoComment != null){
                            return BoostValidationHelper.isCommentValid(loggedUserDataComment.getStats(), videoItemInfoComment.getItemStruct().getStats())
                                    ? -2 : 0;
                        }
                        break;
                }
                return -1;
            }
        }, new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                listener.onCampaignResult((Integer)rsObj);
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
}
