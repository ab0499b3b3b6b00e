/*
 * Delivers medias as an array, with errors through inherited onReceiveError.
 */
package logic.listeners;

import data.model.ttk.VideoData;

public interface OnReceiveMediasListener extends OnHttpErrListener{

    void onReceivedMedias(VideoData[] mediaList);
}
