/*
 * Builds a fresh center-cropped ImageView for each banner page, loads its image with Picasso, and
 * sends a tap to the listener with that banner. The view itself serves as the page key:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it, so no view is reused.
 */
package logic.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.tikhelpercorp.R;

import data.model.firestore.Banner;

import java.util.List;

import logic.helpers.Security;
import logic.listeners.OnBannerClickedListener;

/**
 * One image page per banner; a tap hands the banner on.
 */
public class SimplePhotoPagerAdapter extends PagerAdapter {

    private final List<Banner> mBanners;
    private final OnBannerClickedListener mListener;

    public SimplePhotoPagerAdapter(List<Banner> banners, OnBannerClickedListener listener) {
        mBanners = banners;
        mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = mBanners.get(position);
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An empty or null URL is swapped for a non-empty path, since Picasso rejects an empty
        // one; bg_banner_placeholder is shown while loading.
        String url = Security.isEmptyOrNull(banner.getImageUrl()) ? "unknown" : banner.getImageUrl();
        Picasso.get().load(url).placeholder(R.drawable.bg_banner_placeholder).into(image);
        image.setOnClickListener(v -> mListener.onBannerClicked(banner));
        container.addView(image);
        return image;
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
