/*
 * Delivers a media list plus a separate long total, or an error message.
 */
package logic.listeners;

import data.model.MediaToPromote;

import java.util.List;

public interface OnReceiveMediasToPromote {
    void onReceiveMediasToPromote(List<MediaToPromote> mediasList, long total);
    void onReceiveError(String msg);

}
