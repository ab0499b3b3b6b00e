/*
 * Reuses the BoostLikesFrg order screen for the followers order. The media to promote is the
 * logged user's profile, fetched by a background worker instead of coming from fragment arguments.
 * When the request returns, the profile is tagged as type "f" and passed to showMedia, which sets
 * the title, the link and the price.
 */
package view.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import data.model.MediaToPromote;

import logic.async_await.AsyncTaskWorker;
import logic.async_await.CallableObj;
import logic.async_await.OnAsyncDoneRsObjListener;
import logic.network.CredentialUtil;
import logic.network.CustomHtmlParser;
import logic.network.RequestManager;

/**
 * Followers order for the logged user's own profile, read from the site off the main thread:
 * BoostLikesFrg's screen and rules.
 */
public class BoostFollowersFrg extends BoostLikesFrg {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout and wires the views. With no arguments, it leaves mMedia
        // null until showMedia runs below.
        View viewRoot = super.onCreateView(inflater, container, savedInstanceState);
        onShowProgressSafe();
        new AsyncTaskWorker(new CallableObj<Pair<MediaToPromote, String>>() {
            @Override
            public Pair<MediaToPromote, String> call() {
                // Runs on the thread pool. The pair holds the profile, or null, and a message used
                // as the error text.
                return RequestManager.doGetUserInfoReq(CredentialUtil.getLoggedUserName());
            }
        }, new OnAsyncDoneRsObjListener() {
            @Override
            public <T> void onDone(T rsObj) {
                Pair<MediaToPromote, String> result = (Pair<MediaToPromote, String>) rsObj;
                onHideProgressSafe();
                // With no profile, the message is shown as an error and the screen keeps no media,
                // so the order button does nothing.
                if (result.first == null) {
                    showError(result.second);
                    return;
                }
                // The "f" type makes showMedia pick the followers title and price and hide the
                // comment field.
                result.first.setMediaType("f");
                // The target link is built from the username, since a profile has no video link.
                result.first.setMediaLink(CustomHtmlParser.getUserUrlByUsername(result.first.getUserName()));
                showMedia(result.first);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return viewRoot;
    }
}
