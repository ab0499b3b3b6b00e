/*
 * Home screen that shows the user's profile stats and coin balance, a newest-first campaign list
 * with cancel and copy actions, an auto-rotating banner pager, a countdown sale card and a staged
 * rate-us prompt. onCreateView binds the views, attaches observers, fills what is already cached
 * and then starts the async loads. Results come back through LiveData observers on the activity
 * and local view models, or through direct callbacks. The banner rotation fields are shared
 * between the repeating runnable and the pager's page listener. The isBannerAllowed flag, the
 * rotation handler and the sale timer are all stopped in onDestroyView.
 */
package view.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.squareup.picasso.Picasso;
import com.tikhelpercorp.R;

import data.App;
import data.model.firestore.Banner;
import data.model.firestore.Campaign;
import data.model.firestore.TimeSaleBanner;
import data.model.ttk.UserData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logic.adapters.CampaignsAdapter;
import logic.adapters.SimplePhotoPagerAdapter;
import logic.firebase.AppStatusUtil;
import logic.firebase.CampaignsUtil;
import logic.helpers.DataFormatConverter;
import logic.helpers.MyLogs;
import logic.helpers.Security;
import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnBannerClickedListener;
import logic.listeners.OnBannerImagesReceivedListener;
import logic.listeners.OnClickCampaign;
import logic.listeners.SimpleDialogPopUpListener;

import view.custom.CircleTransform;
import view.custom.GenericViews;
import view.custom.WrapListLayoutManager;

import viewModel.HomeFrgViewModel;
import viewModel.WorkActivityViewModel;

/**
 * The fragment itself is the click listener for its buttons, the item callback for the campaign
 * adapter, the pull-to-refresh listener and the banner pager's click target, so each of those
 * callbacks lands in a method below.
 */
public class HomeFrg extends BaseFrg implements View.OnClickListener, OnClickCampaign, SwipeRefreshLayout.OnRefreshListener, OnBannerClickedListener {
    private HomeFrgViewModel mLocalViewModel;

    private TextView tvFullName, tvUsername, tvFollowerCount, tvFollowingCount, tvMediaCount, tvNoCampaigns, tvSaleTimer, tvSaleOldPrice, tvSalePrice, tvSaleDiscount, tvSalePromo, tvSaleText, tvCoinsCount;
    private TextView tvZoneRateUs, tvZoneRateUsOk, tvZoneRateUsCancel;
    private ImageView ivAvatar;
    private RecyclerView rvCampaigns;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CampaignsAdapter mCampaignsAdapter;
    private MaterialCardView zoneRateUs, mZoneTimeSale, mZoneBanners;
    /**
     * Gate for the async banner callback. asyncLoadBanners sets it true, onDestroyView sets it
     * false, and fillUpImages checks it, so a reply that arrives after the view is gone builds no
     * pager.
     */
    private boolean isBannerAllowed = true;

    //--- Banner images rotation --//
    private ViewPager mVpImages;
    private LinearLayout mZoneBannerDots;
    private ImageView[] mViewPagerDots;
    private Handler mHandler;
    /**
     * Wall-clock time of the last page selection, whether the pager moved automatically or by a
     * swipe. The rotation measures its 5 second wait from this value.
     */
    private long mLastChange;
    /**
     * Index of the currently selected banner page; the rotation advances from it and wraps around.
     */
    private int mLastSelectedPos;
    private CountDownTimer mSaleCountDownTimer;

    /**
     * Posted every 5 seconds, but it only advances when at least 5000 ms have passed since the
     * last selection. Example: a tick at t=5s, then a swipe at t=7s; the tick at t=10s sees 3 s
     * elapsed and skips, and the tick at t=15s advances. With 3 banners, position 2 wraps to 0.
     */
    private Runnable mRepeatChangeImageTask = new Runnable() {
        @Override
        public void run() {
            // Try-finally would make sure that the Runnable is executed even if an exception is thrown
            try {
                boolean timeThresholdReached =  (System.currentTimeMillis() - mLastChange) >= 5000; // 5 seconds
                if (timeThresholdReached) {
                    // The dots array has one entry per banner, so its last index is also the last
                    // page; fillUpImages builds it before the first run.
                    int lastIdx = mViewPagerDots.length - 1;
                    if (mLastSelectedPos == lastIdx) {
                        mVpImages.setCurrentItem(0);
                    }
                    else {
                        mVpImages.setCurrentItem(mLastSelectedPos + 1);
                    }
                }
            } finally {
                // Rescheduling always happens, even after an exception, so the loop runs until
                // removeCallbacks in onDestroyView stops it.
                mHandler.postDelayed(mRepeatChangeImageTask, 5000); // repeat again
            }
        }
    };


    @Override
    public void onDestroyView() {
        // Clearing the flag first stops a late banner reply from rebuilding the pager. Removing
        // the pending runnable ends rotation on the old views, and the sale timer is cancelled so
        // its ticks stop writing to a destroyed TextView.
        isBannerAllowed = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mRepeatChangeImageTask);
        }
        cancelSaleTimer();
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity-scoped model is shared with the activity and holds user data, coins,
        // campaigns and the sale. The local model lives only as long as this fragment and carries
        // its error stream.
        mActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkActivityViewModel.class);
        mLocalViewModel = ViewModelProviders.of(this).get(HomeFrgViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewRoot = inflater.inflate(R.layout.frg_home, container, false);
        // setupViews must run first because every later step dereferences the view fields.
        // Observers are attached before tryToFillUpViews asks for a campaign reload, and before
        // the banner and sale loads begin.
        setupViews(viewRoot);
        handleRateUsViews();
        onListenViewModel();
        tryToFillUpViews();
        asyncLoadBanners();
        asyncLoadSale();
        return viewRoot;
    }

    private void setupViews(View viewRoot) {
        // The activity callback may be absent; the toolbar title and drawer selection are then
        // skipped, but the views are still bound.
        if (iFrgToActivityListener != null) {
            String title = mAppCtx.getResources().getString(R.string.navigation_home);
            iFrgToActivityListener.changeToolbarTitle(title);
            iFrgToActivityListener.selectDrawerOption(R.id.nav_home); // declare to activity events
        }

        mSwipeRefreshLayout = viewRoot.findViewById(R.id.swiperefresh_home);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        ivAvatar = viewRoot.findViewById(R.id.img_avatar);
        tvUsername = viewRoot.findViewById(R.id.txt_username);
        tvFullName = viewRoot.findViewById(R.id.txt_full_name);
        tvFollowerCount = viewRoot.findViewById(R.id.tv_flwers_count);
        tvFollowingCount = viewRoot.findViewById(R.id.tv_fling_count);
        tvMediaCount = viewRoot.findViewById(R.id.tv_media_count);
        tvCoinsCount = viewRoot.findViewById(R.id.txt_coins_total);
        tvNoCampaigns = viewRoot.findViewById(R.id.txt_no_campagnions_home);
        rvCampaigns = viewRoot.findViewById(R.id.rv_camp);

        //----------------------------- Actions Buttons -----------------------------
        TextView btn_buy = viewRoot.findViewById(R.id.tv_buy);
        btn_buy.setOnClickListener(this);
        TextView btn_free = viewRoot.findViewById(R.id.tv_free);
        btn_free.setOnClickListener(this);

        RelativeLayout btn_boost_likes =  viewRoot.findViewById(R.id.btn_boost_likes);
        btn_boost_likes.setOnClickListener(this);
        RelativeLayout btn_boost_follow =  viewRoot.findViewById(R.id.btn_boost_followers);
        btn_boost_follow.setOnClickListener(this);
        RelativeLayout btn_boost_comments = viewRoot.findViewById(R.id.btn_boost_comments);
        btn_boost_comments.setOnClickListener(this);

        //--- Rate us zone ---//
        zoneRateUs = viewRoot.findViewById(R.id.zone_rate);
        tvZoneRateUs = viewRoot.findViewById(R.id.tv_txt);
        tvZoneRateUsOk = viewRoot.findViewById(R.id.tv_yes);
        tvZoneRateUsOk.setOnClickListener(this);
        tvZoneRateUsCancel = viewRoot.findViewById(R.id.tv_no);
        tvZoneRateUsCancel.setOnClickListener(this);

        //--------------------- Featured images zone --------------------------//
        mZoneBanners = viewRoot.findViewById(R.id.zone_banner_pager);
        mVpImages = viewRoot.findViewById(R.id.vp_images);
        mZoneBannerDots = viewRoot.findViewById(R.id.ll_featured_imgs_dots);

        //========================= Time sale ==================================//
        mZoneTimeSale = viewRoot.findViewById(R.id.zone_sale);
        tvSaleTimer = viewRoot.findViewById(R.id.tv_timer);
        tvSalePromo = viewRoot.findViewById(R.id.tv_sale_promo);
        tvSalePrice = viewRoot.findViewById(R.id.tv_sale_price);
        tvSaleOldPrice = viewRoot.findViewById(R.id.tv_old_price);
        tvSaleDiscount = viewRoot.findViewById(R.id.tv_discount);
        tvSaleText = viewRoot.findViewById(R.id.tv_comment);

        LinearLayout saleZone = viewRoot.findViewById(R.id.whole_sale_zone);
        saleZone.setOnClickListener(this);
    }

    private void onListenViewModel() {
        // The balance and time-sale observers go with this fragment's view, so a destroyed view
        // is no longer updated and no sale timer starts on it.
        mActivityViewModel.getCoinsBalance().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer coins) {
                // String concatenation turns the Integer balance into display text.
                tvCoinsCount.setText(coins + "");
            }
        });

        // The campaign and error observers are bound to the activity, so they outlive this
        // fragment's view. Removing first keeps a second onCreateView from stacking a duplicate
        // observer. removeObservers drops every observer the activity holds on that LiveData, not
        // only this fragment's.
        mActivityViewModel.getCampaigns().removeObservers(getActivity());
        // Every campaign list delivered, including a repeat of the latest value on re-observe,
        // rebuilds the list through loadCampaigns.
        mActivityViewModel.getCampaigns().observe(getActivity(), new Observer<List<Campaign>>() {
            @Override
            public void onChanged(List<Campaign> camps) {
                loadCampaigns(camps);
            }
        });

        mActivityViewModel.getTimeSaleBanner().observe(getViewLifecycleOwner(), new Observer<TimeSaleBanner>() {
            @Override
            public void onChanged(TimeSaleBanner timeSaleBanner) {
                loadTimeSale(timeSaleBanner);
            }
        });

        mLocalViewModel.getError().removeObservers(getActivity());
        mLocalViewModel.getError().observe(getActivity(), new Observer<String>() {
            @Override
            public void onChanged(String error) {
                showError(error);
            }
        });
    }

    /**
     * Shows progress, then fills the profile from cached user data if any exists, along with the
     * synchronously read coin balance. It then triggers a campaign reload; loadCampaigns hides the
     * progress when that list arrives.
     */
    private void tryToFillUpViews() {
        onShowProgressSafe();

        //------ Try to load stored data ------//
        UserData ud = mActivityViewModel.getUserData().getValue();
        if (ud != null) {
            //--- Load ttk data ---//
            loadTtkInfo(ud);
        }
        //------ Load coins data ------//
        tvCoinsCount.setText(String.valueOf(mActivityViewModel.getCoinsBalanceValue()));

        //------ Load campaigns ------//
        mActivityViewModel.doGetCampaigns();
    }

    /**
     * Re-armed on every view creation, because onDestroyView cleared the flag for the previous
     * view.
     */
    private void asyncLoadBanners() {
        isBannerAllowed = true;
        AppStatusUtil.getBannerIcons(new OnBannerImagesReceivedListener() {
            @Override
            public void onBannerImagesReceived(List<Banner> bannerImages) {
                 fillUpImages(bannerImages);
            }
        });
    }

    private void asyncLoadSale() {
        // the result is delivered through getTimeSaleBanner()
        mActivityViewModel.getTimeSale();
    }

    /**
     * An empty or null list, or a destroyed view, hides the banner card. Otherwise it installs a
     * new adapter and replaces the page listeners so a refill does not stack them. It rebuilds one
     * dot per banner with the first dot white, then starts rotation.
     */
    private void fillUpImages(final List<Banner> bannerImages) {
        if (bannerImages != null && bannerImages.size() > 0 && isBannerAllowed) {
            mZoneBanners.setVisibility(View.VISIBLE);
            final int viewPagerDotsCount = bannerImages.size();

            mVpImages.setAdapter(new SimplePhotoPagerAdapter(bannerImages, this));
            mVpImages.clearOnPageChangeListeners();
            mVpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // All dots are reset to gray and then only the selected one is made white;
                    // viewPagerDotsCount is the size captured for this adapter.
                    for(int j = 0; j < viewPagerDotsCount; j++) {
                        mViewPagerDots[j].setImageDrawable(getResources().getDrawable(R.drawable.bg_gray_nonselecteditem_dot));
                    }
                    mViewPagerDots[position].setImageDrawable(getResources().getDrawable(R.drawable.bg_white_selecteditem_dot));

                    // Recording the selection here means a manual swipe also restarts the 5 second
                    // wait before the next automatic move.
                    mLastChange = System.currentTimeMillis(); // used for rotation
                    mLastSelectedPos = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The dots array and the dot views are both rebuilt, so a second load does not leave
            // the previous set's dots in the row.
            mViewPagerDots = new ImageView[viewPagerDotsCount];
            if (mZoneBannerDots.getChildCount() > 0) {
                mZoneBannerDots.removeAllViews();
            }
            for(int i = 0; i < viewPagerDotsCount; i++) {
                mViewPagerDots[i] = new ImageView(getActivity());
                mViewPagerDots[i].setImageDrawable(getResources().getDrawable(R.drawable.bg_gray_nonselecteditem_dot));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, giving 4 px on each side of every dot.
                params.setMargins(4, 0, 4, 0);
                mZoneBannerDots.addView(mViewPagerDots[i], params);
            }

            if (viewPagerDotsCount > 0) { // set the first item white
                mViewPagerDots[0].setImageDrawable(getResources().getDrawable(R.drawable.bg_white_selecteditem_dot));
            }

            // Start auto viewpager image switch
            mHandler = new Handler();
            // Calling run directly does the first threshold check immediately instead of waiting 5
            // seconds, and that call schedules the next run.
            mRepeatChangeImageTask.run();
        }
        else {
            mZoneBanners.setVisibility(View.GONE);
        }
    }

    /**
     * Counts are passed through the number formatter. A null nickname hides the full-name line. A
     * null or empty avatar URL is replaced so Picasso still loads, showing the default avatar
     * placeholder and cropping to a circle.
     */
    private void loadTtkInfo(UserData userData) {
        tvUsername.setText(userData.getUser().getUsername());
        tvFollowerCount.setText(DataFormatConverter.getFormatedNumber(userData.getStats().getFollowerCount()));
        tvFollowingCount.setText(DataFormatConverter.getFormatedNumber(userData.getStats().getFollowingCount()));
        tvMediaCount.setText(DataFormatConverter.getFormatedNumber(userData.getStats().getVideoCount()));

        if (userData.getUser().getNickname() != null) {
            tvFullName.setVisibility(View.VISIBLE);
            tvFullName.setText(userData.getUser().getNickname());
        }
        else {
            tvFullName.setVisibility(View.GONE);
        }

        String avatar = userData.getUser().getAvatarUrl();
        if(Security.isEmptyOrNull(userData.getUser().getAvatarUrl())) {
            avatar = "unknown"; // request default avatar
        }
        Picasso.get().load(avatar).placeholder(DataFormatConverter.getDefAvatarDrawable()).transform(new CircleTransform()).into(ivAvatar);

        //--- tasks ---//
        App.setMyFollowersAmount(DataFormatConverter.safeParseToInt(userData.getStats().getFollowerCount())); // save followers amount
    }

    /**
     * Converts the sale's Firebase time to millis, then to the time left. A remainder of zero or
     * less leaves the sale card's visibility as it was and starts no timer.
     */
    private void loadTimeSale(TimeSaleBanner tsBanner) {
        //----- Set banner timer -----//
        long timeSaleFirMillis = DataFormatConverter.getSafeMillisFromFirebaseTime(tsBanner.getTime());
        long millisUntilFinished = DataFormatConverter.getSaleRemainingMillis(timeSaleFirMillis);
        if (millisUntilFinished > 0) { // only show if i have remaining time
            mZoneTimeSale.setVisibility(View.VISIBLE);

            //----- set data -----//
            tvSalePromo.setText(tsBanner.getBonus());
            tvSalePrice.setText(tsBanner.getPrice());
            tvSaleOldPrice.setText(tsBanner.getOldPrice());
            // OR-ing keeps the view's existing paint flags and adds the strike-through.
            tvSaleOldPrice.setPaintFlags(tvSaleOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // strike through
            tvSaleDiscount.setText(tsBanner.getDiscount());
            tvSaleText.setText(tsBanner.getText());

            //-------------- Count down timer ------//
            cancelSaleTimer();
            // Ticks once per 1000 ms. Each tick shows the remaining duration in the breakdown
            // format until the timer reaches zero.
            mSaleCountDownTimer = new CountDownTimer(millisUntilFinished, 1000) {
                public void onTick(long millisUntilFinished) {
                    tvSaleTimer.setText(DataFormatConverter.getDurationBreakdown(millisUntilFinished));
                }

                public void onFinish() { // stay blank until reset
                }

            }.start(); // start
        }
    }

    /**
     * Cancels without clearing the field, so a later call on the same timer simply cancels it
     * again.
     */
    private void cancelSaleTimer() {
        if (mSaleCountDownTimer != null) {
            mSaleCountDownTimer.cancel();
        }
    }

    /**
     * Every delivery ends both the progress overlay and the pull-to-refresh spinner. A non-empty
     * list is shown; an empty list switches to the no-campaigns text.
     */
    private void loadCampaigns(List<Campaign> campaigns) {
        onHideProgressSafe();
        mSwipeRefreshLayout.setRefreshing(false);
        if (campaigns.size() > 0) {
            setViewsVisibility("LOADED_OK", rvCampaigns, tvNoCampaigns);

            // The sort is in place on the delivered list and orders by time descending. Example:
            // times 100, 300, 200 become 300, 200, 100.
            if (campaigns.size() > 1) { // most recent campaign first
                Collections.sort(campaigns, new Comparator<Campaign>() {
                    public int compare(Campaign c1, Campaign c2) {
                        return Long.compare(c2.getTimeMillis(), c1.getTimeMillis());
                    }
                });
            }

            // A new adapter is built for every delivery, and onDoCancelCampaign later edits this
            // adapter through the field.
            mCampaignsAdapter = new CampaignsAdapter(campaigns, this);
            rvCampaigns.setAdapter(mCampaignsAdapter);
            // One vertical column using the custom layout manager.
            rvCampaigns.setLayoutManager(new WrapListLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
            rvCampaigns.setHasFixedSize(true);
        }
        else {
            setViewsVisibility("LOADED_NO_DATA", rvCampaigns, tvNoCampaigns);
        }
    }

    /**
     * Cancels the campaign's document through CampaignsUtil. On success the row is removed locally
     * rather than by waiting for a new list. On failure only the generic error is shown.
     */
    private void onDoCancelCampaign(final Campaign campaign, final int itemPos) {
        // Show progress bar //
        onShowProgressSafe();
        CampaignsUtil.cancelCampaignByUser(campaign.getCampDocumentId(), new OnAsyncActionListener() {
            @Override
            public void onSuccess() {
                onHideProgressSafe();
                // Remove Item from list and notify adapter
                mCampaignsAdapter.removeItem(itemPos);
                mCampaignsAdapter.notifyItemRemoved(itemPos);
                // Rows from itemPos onward are rebound so the positions they pass back to their
                // callbacks match the shortened list. Example: removing row 1 of 4 leaves 3 rows
                // and rebinds from 1.
                mCampaignsAdapter.notifyItemRangeChanged(itemPos, mCampaignsAdapter.getItemCount());
                // The last removal switches to the no-campaigns state, just as an empty list does
                // in loadCampaigns.
                if (mCampaignsAdapter.getItemCount() == 0) {
                    setViewsVisibility("LOADED_NO_DATA", rvCampaigns, tvNoCampaigns);
                }
            }

            @Override
            public void onFail() {
                showOopsError();
            }
        });
    }

    /**
     * Status strings compared against DataFormatConverter.getRateUsStatus and written back through
     * App.setLastSelectedEnjoyApp; the switches below depend on them matching exactly.
     */
    private final static String RATE_US_ENOJOED_RATE = "RATE_US_ENOJOED_RATE";
    private final static String RATE_US_NOT_ENJOED_RATE = "RATE_US_NOT_ENJOED_RATE";
    private final static String RATE_US_REQUEST_ENJOY = "RATE_US_REQUEST_ENJOY";
    private final static String RATE_US_NOT_ELIGIBLE = "RATE_US_NOT_ELIGIBLE";
    //================================ Rate us action =======================================//
    private void handleRateUsViews() {
        String rateUsStatus = DataFormatConverter.getRateUsStatus();
        switch(rateUsStatus) {
            case RATE_US_ENOJOED_RATE: { // yes
                zoneRateUs.setVisibility(View.VISIBLE);
                tvZoneRateUs.setText(App.getAppCtx().getResources().getString(R.string.rate_ok));
                tvZoneRateUsOk.setText(App.getAppCtx().getResources().getString(R.string.rate_yes));
                tvZoneRateUsCancel.setText(App.getAppCtx().getResources().getString(R.string.rate_no));
            } break;

            case RATE_US_NOT_ENJOED_RATE: { // no
                zoneRateUs.setVisibility(View.VISIBLE);
                tvZoneRateUs.setText(App.getAppCtx().getResources().getString(R.string.rate_maybe));
                tvZoneRateUsOk.setText(App.getAppCtx().getResources().getString(R.string.rate_yes));
                tvZoneRateUsCancel.setText(App.getAppCtx().getResources().getString(R.string.rate_no));
            } break;


            case RATE_US_REQUEST_ENJOY: {// user will be asked
                zoneRateUs.setVisibility(View.VISIBLE);
                tvZoneRateUs.setText(App.getAppCtx().getResources().getString(R.string.enjoy));
                tvZoneRateUsOk.setText(App.getAppCtx().getResources().getString(R.string.enjoy_yes));
                tvZoneRateUsCancel.setText(App.getAppCtx().getResources().getString(R.string.enjoy_no));
            } break;

            case RATE_US_NOT_ELIGIBLE: {
                zoneRateUs.setVisibility(View.GONE);
            } break;
        }
    }

    /**
     * Reads the sale currently held by the view model and starts payment only when it has a SKU;
     * otherwise the tap does nothing.
     */
    private void tryPaySale() {
        TimeSaleBanner banner = mActivityViewModel.getTimeSaleBanner().getValue();
        if (banner != null && banner.getSku() != null) {
            iFrgToActivityListener.doPayment(banner.getSku());
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The boost buttons open the media picker with "l"
        // for likes or "c" for comments, or open the followers boost screen.
        switch (view.getId()) {
            case R.id.tv_buy: {
                iFrgToActivityListener.goToNavOption(R.id.nav_bottom_buy); // go to buy coins
            }
            break;

            case R.id.tv_free: {
                iFrgToActivityListener.goToNavOption(R.id.nav_bottom_free_coins); // go to free task options
            }
            break;

            case R.id.btn_boost_likes: {
                iFrgToActivityListener.goToSelectMediaForBoostFrg("l");
            }
            break;

            case R.id.btn_boost_followers: {
                iFrgToActivityListener.goToBoostFollowersFrg();
            }
            break;

            case R.id.btn_boost_comments: {
                iFrgToActivityListener.goToSelectMediaForBoostFrg("c");
            }
            break;

            // In either rating stage the positive button runs its action and then marks the prompt
            // consumed. In the ask stage it stores the enjoyed answer as the last selection, and
            // the next status read decides the following prompt.
            case R.id.tv_yes: {
                switch(DataFormatConverter.getRateUsStatus()) {
                    case RATE_US_ENOJOED_RATE: {
                        rateApp();
                        App.setIsRateAppConsumed(true);
                    }
                    break;

                    case RATE_US_NOT_ENJOED_RATE: {
                        contactUs();
                        App.setIsRateAppConsumed(true);
                    }
                    break;

                    case RATE_US_REQUEST_ENJOY: {
                        App.setLastSelectedEnjoyApp(RATE_US_ENOJOED_RATE);
                    }
                    break;
                }
                // Re-reads the status after the write above, so the card moves to its next stage
                // or hides itself.
                handleRateUsViews(); // update rate us views
            }
            break;

            // In either rating stage the negative button just marks the prompt consumed. In the
            // ask stage it stores the not-enjoyed answer.
            case R.id.tv_no: {
                switch(DataFormatConverter.getRateUsStatus()) {
                    case RATE_US_ENOJOED_RATE: {
                        App.setIsRateAppConsumed(true);
                    }
                    break;

                    case RATE_US_NOT_ENJOED_RATE: {
                        App.setIsRateAppConsumed(true);
                    }
                    break;

                    case RATE_US_REQUEST_ENJOY: {
                        App.setLastSelectedEnjoyApp(RATE_US_NOT_ENJOED_RATE);
                    }
                    break;
                }
                handleRateUsViews(); // update rate us views
            }
            break;

            // A tap anywhere on the sale card starts payment.
            case R.id.whole_sale_zone:
                // Try to pay...
                tryPaySale();
                break;
        }
    }

    @Override
    public void onCancelCampaign(final Campaign campaign, final int campPos) {
        // Asks for confirmation first; only the confirm button cancels, using the campaign and
        // position captured when the row was tapped.
        GenericViews.createSimpleDialog(
                getActivity(),
                mAppCtx.getResources().getString(R.string.txt_warn),
                MyLogs.mAppContext.getResources().getString(R.string.txt_warn_cancel_campaign),
                true,
                new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        onDoCancelCampaign(campaign, campPos);
                    }
                    @Override
                    public void onCancelButtonClick() { }
                }
        );
    }

    @Override
    public void onCampaignLongPress(String uniqueSupporId) {
        // 1. Copy to clipboard
        if (uniqueSupporId != null) {
            ClipboardManager clipboard = (ClipboardManager) App.getAppCtx().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("uniqueCampaignSupportId", uniqueSupporId);
                clipboard.setPrimaryClip(clip);
                onSafeShowToast(App.getAppCtx().getResources().getString(R.string.txt_support_copied), true);
            }
        }
    }

    //----------- Swipe Refresh layout callback -----------------//
    @Override
    public void onRefresh() {
        // Only reloads user data. In this class the spinner is stopped only in loadCampaigns, so
        // it keeps spinning until a campaign list is delivered.
        mActivityViewModel.doGetTktUserData();
    }

    @Override
    public void onBannerClicked(Banner image) {
        // Hands the banner's data URL to the activity to open outside the app.
        iFrgToActivityListener.openExternalLink(image.getDataUrl());
    }
}
