/*
 * Passes the banner the user selected to whoever implements it.
 */
package logic.listeners;

import data.model.firestore.Banner;

public interface OnBannerClickedListener {
    void onBannerClicked(Banner selectedBanner);
}
