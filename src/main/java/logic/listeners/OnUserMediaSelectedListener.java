/*
 * Passes the video the user selected, as VideoData, to the implementer.
 */
package logic.listeners;

import data.model.ttk.VideoData;

public interface OnUserMediaSelectedListener {

    void onMediaSelected(VideoData videoData);
}
