/*
 * Lists the logged user's videos and turns a tapped one into a MediaToPromote that the host
 * activity's boost screen receives. onCreateView reads the boost type, sets the title, starts the
 * media request and shows progress. onReceivedMedias then either fills the adapter or reports that
 * there are too few videos. Each row's click calls onMediaSelected, which builds the order from
 * the video and the stored login. mType is read on each view creation and decides both the toolbar
 * title and which screen opens.
 */
package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.model.MediaToPromote;
import data.model.ttk.VideoData;

import java.util.Arrays;

import logic.adapters.RowsAdapter;
import logic.firebase.AppStatusUtil;
import logic.listeners.OnReceiveMediasListener;
import logic.listeners.OnUserMediaSelectedListener;
import logic.network.CredentialUtil;
import logic.network.CustomHtmlParser;
import logic.network.RequestManager;

/**
 * The logged user's videos from the site; a pick opens the likes ("l") or comments ("c") order
 * for it, as KEY_BOOST_TYPE_EXTRA asks.
 */
public class MediaSelectionFrg extends BaseFrg implements OnReceiveMediasListener, OnUserMediaSelectedListener {

    private final VideosAdapter mAdapter = new VideosAdapter();
    private String mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must hold a bundle; any value other than "c", null included, counts as
        // likes for both the title and the navigation.
        mType = getArguments().getString("KEY_BOOST_TYPE_EXTRA");
        View viewRoot = inflater.inflate(R.layout.frg_list, container, false);
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getString("c".equals(mType) ? R.string.nav_boost_comments : R.string.nav_boost_likes));
        }
        ((RecyclerView) viewRoot.findViewById(R.id.rv_list)).setAdapter(mAdapter);
        onShowProgressSafe();
        RequestManager.doGetUserMediasReq(this);
        return viewRoot;
    }

    @Override
    public void onReceivedMedias(VideoData[] mediaList) {
        onHideProgressSafe();
        // Below the minimum the list stays empty and only the error shows; e.g. a minimum of 3
        // with 2 videos received shows the error text with 3 in it.
        if (mediaList.length < AppStatusUtil.getMinimumMediaAmount()) {
            showError(mAppCtx.getString(R.string.txt_few_videos, AppStatusUtil.getMinimumMediaAmount()));
            return;
        }
        mAdapter.setRows(Arrays.asList(mediaList));
    }

    @Override
    public void onReceiveError(String error) {
        showError(error);
    }

    @Override
    public void onMediaSelected(VideoData video) {
        MediaToPromote media = new MediaToPromote();
        media.setMediaType(mType);
        media.setMediaId(video.getId());
        media.setUrl(video.getCover());
        media.setUserName(CredentialUtil.getLoggedUserName());
        media.setFullName(CredentialUtil.getLoggedFullName());
        media.setUserId(CredentialUtil.getLoggedUserUid());
        media.setCommentsDisabled(video.isCommentDisabled());
        // The link is built from the user name set four lines above, so that setter has to run
        // first.
        media.setMediaLink(CustomHtmlParser.getVideoUrlById(media.getUserName(), video.getId()));
        if ("c".equals(mType)) iFrgToActivityListener.goToBoostCommentsFrg(media);
        else iFrgToActivityListener.goToBoostLikesFrg(media);
    }

    private class VideosAdapter extends RowsAdapter<VideoData> {
        @Override
        protected void bindRow(View row, VideoData video) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(video.getDesc());
            // The lambda captures this row's video, so a recycled row gets a fresh listener for
            // its new video on each bind.
            row.setOnClickListener(v -> onMediaSelected(video));
        }
    }
}
