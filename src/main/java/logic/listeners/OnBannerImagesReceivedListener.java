/*
 * Delivers the received banners as one list, with no error callback.
 */
package logic.listeners;

import data.model.firestore.Banner;

import java.util.List;

public interface OnBannerImagesReceivedListener {
    void onBannerImagesReceived(List<Banner> bannerList);
}
