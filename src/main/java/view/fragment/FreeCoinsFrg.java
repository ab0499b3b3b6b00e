/*
 * Shows one promoted media item at a time and lets the user earn coins by acting on it, with a
 * rotating banner carousel above. onCreateView binds view-model observers, asks the view model for
 * the next media and fetches banners. Each media the observer receives is rechecked for
 * reservation availability before it is displayed. Pressing the action button runs a chain of
 * checks: network, consumption session, ban status, reservation, initial data registration, then
 * opening the media link. When an activity result comes back, the result check decides whether to
 * credit coins, show an error or move on. The shown media lives in the view model's LiveData, and
 * every step reads it from there.
 */
package view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.tikhelpercorp.R;

import data.App;
import data.model.MediaToPromote;
import data.model.firestore.Banner;
import data.model.firestore.ConsumptionSession;

import java.util.List;

import logic.adapters.SimplePhotoPagerAdapter;
import logic.firebase.AccountUtil;
import logic.firebase.AppStatusUtil;
import logic.firebase.CampaignsUtil;
import logic.firebase.CoinHistoryUtil;
import logic.firebase.ConsumptionSessionUtil;
import logic.helpers.DataFormatConverter;
import logic.helpers.Security;
import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnBannerClickedListener;
import logic.listeners.OnBannerImagesReceivedListener;
import logic.listeners.OnCampaignResultListener;
import logic.listeners.OnReceiveConsumptionSessionListener;
import logic.listeners.OnReceivedBanned;
import logic.listeners.OnReceivedCampaignAvailableToConsumeListener;
import logic.listeners.OnReservationAvailableDataListener;
import logic.listeners.OnReservationAvailableStatusListener;
import logic.listeners.SimpleDialogPopUpListener;
import logic.network.TtkActionVerificationUtil;
import logic.payment.PricesStorage;

import view.custom.CircleTransform;
import view.custom.GenericViews;

import viewModel.FreeCoinsFrgViewModel;

/**
 * Acts as the click listener for its own buttons and as the banner click callback passed to
 * SimplePhotoPagerAdapter.
 */
public class FreeCoinsFrg extends BaseFrg implements View.OnClickListener, OnBannerClickedListener {

    //UI
    private TextView tvCoinsAmount;
    private TextView tvNote;
    private TextView tvUsrUserName;
    private TextView tvUsrFullUserName;
    private TextView tvError;

    private TextView tvLike;
    private TextView tvFollow;
    private TextView tvComment;

    private ImageView ivAvatar;

    private RelativeLayout btnAction;
    private RelativeLayout btnSkip;

    //ads banners
    private MaterialCardView mZoneBanners;
    private ViewPager mVpImages;
    private LinearLayout mZoneBannerDots;
    /**
     * One dot per banner page, indexed by page position and rebuilt each time fillUpImages fills
     * the pager.
     */
    private ImageView[] mViewPagerDots;
    /**
     * Null until fillUpImages shows banners, which is why onDestroyView checks it before removing
     * callbacks.
     */
    private Handler mHandler;
    /**
     * Time of the last page selection, manual or automatic; the carousel task skips advancing
     * until 5000 ms have passed since it.
     */
    private long mLastChange;
    /**
     * Page index of the last selection; the carousel task advances from it.
     */
    private int mLastSelectedPos;

    //content
    private FreeCoinsFrgViewModel freeCoinsFrgViewModel;

    private LinearLayout zoneError;
    private LinearLayout zoneNoMoreFreeCoins;

    /**
     * Type code of the media currently displayed, set in fillUpMediaToPromote; onClick reads it to
     * decide whether the comment info dialog comes first.
     */
    private String mediaType;
    /**
     * Gate for fillUpImages, so a banner fetch that finishes after the view is gone does not fill
     * the pager.
     */
    private boolean isBannerAllowed = true;

    @Override
    public void onDestroyView() {
        // Cleared before the view is torn down, so a late banner callback takes the branch that
        // hides the banner zone.
        isBannerAllowed = false;
        // The carousel task reposts itself every 5000 ms, so it keeps running until it is removed
        // here.
        if (mHandler != null) mHandler.removeCallbacks(mRepeatChangeImageTask);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to the fragment and outlives view recreation, so observers are
        // re-bound on each onCreateView.
        freeCoinsFrgViewModel = ViewModelProviders.of(this).get(FreeCoinsFrgViewModel.class);
        // Runs on each fragment creation; the first-time warning or a random tutorial reminder may
        // appear.
        showBanWarning();
        FirebaseAnalytics.getInstance(getActivity()).logEvent("freecoinsFragment_enabled", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: views must be found before the observers that update them are bound,
        // and binding must happen before the load request so its result is observed.
        View rootView = inflater.inflate(R.layout.frg_free, container, false);
        setupViews(rootView);
        bindLocalViewModel();
        onLoadNext();
        // Banners load in parallel with the media request and do not depend on it.
        asyncLoadBanners();
        return rootView;
    }

    private void setupViews(View root) {
        // Only the toolbar and drawer updates are guarded; the click handlers use the listener
        // without a null check.
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.navigation_free_coins));
            iFrgToActivityListener.selectDrawerOption(R.id.nav_free_coins);
        }

        zoneNoMoreFreeCoins = root.findViewById(R.id.zone_no_more);
        zoneError = root.findViewById(R.id.zone_error);

        ivAvatar = root.findViewById(R.id.img_big_avatar);

        tvNote = root.findViewById(R.id.tv_note);
        tvCoinsAmount = root.findViewById(R.id.tv_amount);
        tvUsrUserName = root.findViewById(R.id.tv_user_name);
        tvUsrFullUserName = root.findViewById(R.id.tv_user_full_name);

        tvLike = root.findViewById(R.id.tv_like);
        tvFollow = root.findViewById(R.id.tv_follow);
        tvComment = root.findViewById(R.id.tv_comment);

        tvError = root.findViewById(R.id.tv_error);

        btnAction = root.findViewById(R.id.btn_promote);
        btnSkip = root.findViewById(R.id.btn_skip);

        btnAction.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        RelativeLayout btnGoHome = root.findViewById(R.id.btn_go_home);
        btnGoHome.setOnClickListener(this);

        RelativeLayout btnGoHomeErr = root.findViewById(R.id.btn_go_home_err);
        btnGoHomeErr.setOnClickListener(this);

        RelativeLayout btnSkipErr = root.findViewById(R.id.btn_skip_err);
        btnSkipErr.setOnClickListener(this);

        mZoneBanners = root.findViewById(R.id.zone_banner_pager);
        mVpImages = root.findViewById(R.id.vp_images);
        mZoneBannerDots = root.findViewById(R.id.ll_featured_imgs_dots);
    }

    private void showBanWarning() {
        // On first use a warning dialog appears, and either of its buttons opens the tutorial
        // dialog. The shown flag is set by confirming the warning or by confirming the tutorial.
        if (!App.isShowedWarnBan()) {
            GenericViews.createSimpleDialog(getActivity(), mAppCtx.getResources().getString(R.string.txt_warn),
                    mAppCtx.getResources().getString(R.string.txt_warn_ban_general),
                    mAppCtx.getResources().getString(R.string.txt_got_it), false,
                    new SimpleDialogPopUpListener() {
                        @Override
                        public void onConfirmButtonClick() {
                            App.setShowedWarnBan(true);
                            GenericViews.createSimpleDialog(getActivity(), mAppCtx.getResources().getString(R.string.txt_free_coin_tuto_title),
                                    mAppCtx.getResources().getString(R.string.txt_free_coin_tuto),
                                    mAppCtx.getResources().getString(R.string.txt_got_it), false, new SimpleDialogPopUpListener() {
                                        @Override
                                        public void onConfirmButtonClick() {
                                            App.setShowedWarnBan(true);
                                        }

                                        @Override
                                        public void onCancelButtonClick() {
                                        }
                                    });
                        }

                        @Override
                        public void onCancelButtonClick() {
                            GenericViews.createSimpleDialog(getActivity(), mAppCtx.getResources().getString(R.string.txt_free_coin_tuto_title),
                                    mAppCtx.getResources().getString(R.string.txt_free_coin_tuto),
                                    mAppCtx.getResources().getString(R.string.txt_got_it), false, new SimpleDialogPopUpListener() {
                                        @Override
                                        public void onConfirmButtonClick() {
                                            App.setShowedWarnBan(true);
                                        }

                                        @Override
                                        public void onCancelButtonClick() {

                                        }
                                    });
                        }
                    });
        } else {
            // Once the warning has been seen, a random value above 0.7 shows the tutorial again,
            // about three times in ten.
            if (Math.random() > 0.7) {
                GenericViews.createSimpleDialog(getActivity(), mAppCtx.getResources().getString(R.string.txt_free_coin_tuto_title),
                        mAppCtx.getResources().getString(R.string.txt_free_coin_tuto),
                        mAppCtx.getResources().getString(R.string.txt_got_it), false, null);
            }
        }
    }

    private void bindLocalViewModel() {
        // Old observers with this owner are removed first, so recreating the view does not stack
        // duplicate callbacks on the same LiveData.
        freeCoinsFrgViewModel.getError().removeObservers(this);
        freeCoinsFrgViewModel.getError().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showLocalError(s);
            }
        });

        freeCoinsFrgViewModel.getMediaToPromote().removeObservers(this);
        freeCoinsFrgViewModel.getMediaToPromote().observe(this, new Observer<MediaToPromote>() {
            @Override
            public void onChanged(MediaToPromote mediaToPromote) {
                // A null value from the view model means there is no media left to promote.
                if (mediaToPromote != null) {
                    // Even a non-null media is only displayed after its reservation status is
                    // confirmed.
                    asyncCheckMedia(mediaToPromote);
                } else {
                    showNoMoreCampaigns();
                }
            }
        });

        freeCoinsFrgViewModel.getForcedLoggedOut().removeObservers(this);
        freeCoinsFrgViewModel.getForcedLoggedOut().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The progress indicator is hidden before the forced logout is handed to
                // onForcedLoggedOut.
                onHideProgressSafe();
                onForcedLoggedOut(s);
            }
        });
    }

    /**
     * One of three screen states, along with showLocalError and showContentState; each hides the
     * progress indicator and toggles the zones and action buttons.
     */
    private void showNoMoreCampaigns() {
        onHideProgressSafe();
        zoneNoMoreFreeCoins.setVisibility(View.VISIBLE);
        zoneError.setVisibility(View.GONE);

        btnAction.setVisibility(View.GONE);
        btnSkip.setVisibility(View.GONE);
    }

    private void showLocalError(String error) {
        onHideProgressSafe();
        zoneError.setVisibility(View.VISIBLE);
        btnAction.setVisibility(View.GONE);
        btnSkip.setVisibility(View.GONE);

        tvError.setText(error);
    }

    private void showContentState() {
        onHideProgressSafe();
        zoneError.setVisibility(View.GONE);
        btnAction.setVisibility(View.VISIBLE);
        btnSkip.setVisibility(View.VISIBLE);
    }

    private void asyncLoadBanners() {
        isBannerAllowed = true;
        // The result always goes to fillUpImages, which ignores it if the view was destroyed in
        // the meantime.
        AppStatusUtil.getBannerIcons(new OnBannerImagesReceivedListener() {
            @Override
            public void onBannerImagesReceived(List<Banner> banners) {
                fillUpImages(banners);
            }
        });
    }

    /**
     * Reposts itself every 5000 ms and only changes the page if the last selection is at least
     * 5000 ms old, so a manual swipe delays the next automatic move.
     */
    private Runnable mRepeatChangeImageTask = new Runnable() {
        public void run() {
            try {
                if (System.currentTimeMillis() - mLastChange >= 5000) {
                    final int lastIdx = mViewPagerDots.length - 1;
                    // Wraps around: with 3 banners lastIdx is 2, so from page 2 the pager goes
                    // back to page 0, and from page 1 it goes to page 2.
                    if (mLastSelectedPos == lastIdx){
                        mVpImages.setCurrentItem(0);
                    } else {
                        mVpImages.setCurrentItem(mLastSelectedPos + 1);
                    }
                }
            } finally {
                // Rescheduled in finally, so the loop keeps going even if changing the page
                // throws.
                mHandler.postDelayed(mRepeatChangeImageTask, 5000);
            }
        }
    };

    private void fillUpImages(List<Banner> banners) {
        // Banners are shown only for a non-empty list, while the view is alive, and when
        // AppStatusUtil.checkFreecoinBannernabled() returns true; otherwise the zone is hidden.
        if (banners != null && banners.size() > 0 && isBannerAllowed && AppStatusUtil.checkFreecoinBannernabled()) {
            mZoneBanners.setVisibility(View.VISIBLE);
            // Captured as a final local so the page listener can loop over the dots.
            final int NUM_PAGES = banners.size();

            mVpImages.setAdapter(new SimplePhotoPagerAdapter(banners, this));
            // Cleared so that filling the pager again does not leave the earlier page listener
            // attached.
            mVpImages.clearOnPageChangeListeners();

            mVpImages.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    //travelling dots
                    for (int i = 0; i < NUM_PAGES; i++) {
                        // Every dot is reset to gray, then the selected one turns white.
                        mViewPagerDots[i].setImageDrawable(getResources().getDrawable(R.drawable.bg_gray_nonselecteditem_dot));
                    }
                    mViewPagerDots[position].setImageDrawable(getResources().getDrawable(R.drawable.bg_white_selecteditem_dot));
                    //movements
                    mLastChange = System.currentTimeMillis();
                    // Recording both time and position lets the carousel task pick the next page
                    // and wait a full interval after any selection.
                    mLastSelectedPos = position;
                }
            });

            //dots
            mViewPagerDots = new ImageView[NUM_PAGES];
            // Old dots from an earlier fill are removed before the new set is added.
            if (mZoneBannerDots.getChildCount() > 0) mZoneBannerDots.removeAllViews();

            for (int i = 0; i < NUM_PAGES; i++) {
                mViewPagerDots[i] = new ImageView(getActivity());
                mViewPagerDots[i].setImageDrawable(getResources().getDrawable(R.drawable.bg_gray_nonselecteditem_dot));
                LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the dots are 4 px apart on each side regardless of
                // screen density.
                llParams.setMargins(4, 0, 4, 0);
                mZoneBannerDots.addView(mViewPagerDots[i], llParams);
            }
            if (NUM_PAGES > 0) {
                // The first page starts out highlighted, since no selection callback has fired
                // yet.
                mViewPagerDots[0].setImageDrawable(getResources().getDrawable(R.drawable.bg_white_selecteditem_dot));
            }

            //travelling next step
            mHandler = new Handler();
            // Runs the task at once instead of posting it, so the first check happens now and the
            // next one 5000 ms later.
            mRepeatChangeImageTask.run();

        } else {
            mZoneBanners.setVisibility(View.GONE);
        }
    }

    private void asyncCheckMedia(final MediaToPromote mediaToPromote) {
        // If the reservation is unavailable, the next media is requested; this repeats through the
        // observer until an available media or null arrives.
        CampaignsUtil.getReservationStatus(mediaToPromote.getCampDocId(), new OnReservationAvailableStatusListener() {
            @Override
            public void onReservationAvailableStatus(boolean hasAvailableStatus) {
                if (hasAvailableStatus) {
                    fillUpMediaToPromote(mediaToPromote);
                } else {
                    onLoadNext();
                }
            }
        });
    }

    private void fillUpMediaToPromote(MediaToPromote mediaToPromote) {
        // The content state comes first, so the progress indicator hides and the action and skip
        // buttons appear before the fields are filled.
        showContentState();

        /*---ui values assignment---*/
        String iconUrl;
        if (!Security.isEmptyOrNull(mediaToPromote.getUrl())) {
            iconUrl = mediaToPromote.getUrl();
        } else {
            // An empty or null URL is replaced by a fixed non-empty string, so load() always gets
            // a path and the avatar placeholder covers the image.
            iconUrl = "unknown";
        }
        Picasso.get().load(iconUrl).transform(new CircleTransform()).placeholder(R.mipmap.ic_def_avatar).into(ivAvatar);

        tvUsrUserName.setText(mediaToPromote.getUserName());
        // The full-name line is hidden, not left blank, when the media has no full name.
        if (!Security.isEmptyOrNull(mediaToPromote.getFullName())) {
            tvUsrFullUserName.setVisibility(View.VISIBLE);
            tvUsrFullUserName.setText(mediaToPromote.getFullName());
        } else {
            tvUsrFullUserName.setVisibility(View.GONE);
        }

        mediaType = mediaToPromote.getMediaType();
        /*set ui according to promote media type*/
        switch (mediaType) {
            case "l":
                tvFollow.setVisibility(View.GONE);
                tvLike.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.GONE);

                tvNote.setText(mAppCtx.getResources().getString(R.string.txt_note_like) + "\n" + mAppCtx.getResources().getString(R.string.txt_note_like_info));
                // The amount text is the price from PricesStorage followed by the coin and get
                // strings.
                tvCoinsAmount.setText(PricesStorage.getPriceEarnLike() + mAppCtx.getResources().getString(R.string.txt_coin) + " " + mAppCtx.getResources().getString(R.string.txt_get));
                break;
            case "c":
                tvFollow.setVisibility(View.GONE);
                tvLike.setVisibility(View.GONE);
                tvComment.setVisibility(View.VISIBLE);

                tvNote.setText(mAppCtx.getResources().getString(R.string.txt_note_comm) + "\n" + mAppCtx.getResources().getString(R.string.txt_note_comm_info));
                tvCoinsAmount.setText(PricesStorage.getPriceEarnComment() + mAppCtx.getResources().getString(R.string.txt_coin) + " " + mAppCtx.getResources().getString(R.string.txt_get));
                break;
            default:
                tvFollow.setVisibility(View.VISIBLE);
                tvLike.setVisibility(View.GONE);
                tvComment.setVisibility(View.GONE);

                tvNote.setText(mAppCtx.getResources().getString(R.string.txt_note_flw) + "\n" + mAppCtx.getResources().getString(R.string.txt_note_flw_info));
                tvCoinsAmount.setText(PricesStorage.getPriceEarnFollow() + mAppCtx.getResources().getString(R.string.txt_coin) + " " + mAppCtx.getResources().getString(R.string.txt_get));
                break;
        }
    }

    private void onLoadNext() {
        // The result arrives through the getMediaToPromote observer, which hides the progress
        // indicator by way of the state methods.
        onShowProgressSafe();
        freeCoinsFrgViewModel.getNextMediaToPromote();
    }

    /**
     * With forceNext true this skips to the next media without any checks; with false it starts
     * the consume chain for the media on screen.
     */
    private void tryConsumeCampaign(boolean forceNext) {
        if (forceNext) {
            onLoadNext();
        } else {
            /* Check Network*/
            if (!Security.isNetworkAvailable()) {
                // Without a network the chain stops here and the current media stays on screen.
                showError(mAppCtx.getResources().getString(R.string.txt_err_no_network));
                return;
            }

            /* or get media data to register campaign*/
            MediaToPromote mediaToPromote = freeCoinsFrgViewModel.getMediaToPromote().getValue();
            if (mediaToPromote != null) {
                asyncCheckConsumptionSession(mediaToPromote);
            } else {
                showError(mAppCtx.getResources().getString(R.string.txt_def_error));
            }
        }
    }

    private void asyncCheckConsumptionSession(final MediaToPromote mediaToPromote) {
        // Progress stays visible through the whole chain of async checks that follows.
        onShowProgressSafe();
        ConsumptionSessionUtil.getConsumptionSessionData(new OnReceiveConsumptionSessionListener() {
            @Override
            public void onReceiveConsumptionSession(ConsumptionSession consumptionSession) {
                // The pair's first value is the allow flag; when it is false, its second value is
                // formatted into the waiting message.
                Pair<Boolean, ?> result = ConsumptionSessionUtil.isAllowedConsumption(consumptionSession);
                if (result.first) {
                    asyncCheckBanStatus(mediaToPromote);
                } else {
                    showError(mAppCtx.getResources().getString(R.string.txt_free_coin_consum_waiting_err, result.second));
                }
            }

            @Override
            public void onReceiveError(String error) {
                showError(error);
            }
        });
    }

    private void asyncCheckBanStatus(final MediaToPromote mediaToPromote) {
        final String mediaType = mediaToPromote.getMediaType();
        AccountUtil.checkBanStatus(new OnReceivedBanned() {
            @Override
            public void onReceivedBanned(Integer statusCode) {
                // Status 35 blocks both follow and comment, 3 blocks only follow and 5 only
                // comment. Likes pass all three tests; for example, a "c" media with status 3 goes
                // on to the reservation check.
                if (((mediaType.equals("f") || (mediaType.equals("c"))) && statusCode == 35)) {
                    showBanStatus(mAppCtx.getResources().getString(R.string.txt_forbidden_follow_comment));
                } else if (mediaType.equals("f") && statusCode == 3) {
                    showBanStatus(mAppCtx.getResources().getString(R.string.txt_forbidden_follow));
                } else if (mediaType.equals("c") && statusCode == 5) {
                    showBanStatus(mAppCtx.getResources().getString(R.string.txt_forbidden_comment));
                } else {
                    asyncCheckReservationStatus(mediaToPromote);
                }
            }
        });
    }

    /**
     * Confirming the ban dialog moves on to the next media; cancelling leaves the current one on
     * screen.
     */
    private void showBanStatus(String banStatus) {
        GenericViews.createSimpleDialog(getActivity(), mAppCtx.getResources().getString(R.string.txt_warn), banStatus,
                false, new SimpleDialogPopUpListener() {
                    @Override
                    public void onConfirmButtonClick() {
                        onLoadNext();
                    }

                    @Override
                    public void onCancelButtonClick() {
                    }
                });
    }

    private void asyncCheckReservationStatus(final MediaToPromote mediaToPromote) {
        // This overload of getReservationStatus returns reservation data rather than the simple
        // availability flag used in asyncCheckMedia.
        CampaignsUtil.getReservationStatus(mediaToPromote.getCampDocId(), new OnReservationAvailableDataListener() {
            @Override
            public void onReservationAvailable(long reservationTime, String reason) {
                // A positive time means a reservation was made; it is stored in App so later
                // onDeleteReservation calls can refer to it.
                if ((reservationTime) > 0) {
                    onSafeShowToast(mAppCtx.getResources().getString(R.string.txt_reserved), true);
                    App.setLatestReservationMillis(reservationTime);
                    consumeCampaign(mediaToPromote);
                } else {
                    // With no reservation, the returned reason is shown and confirming moves on to
                    // the next media.
                    GenericViews.createSimpleDialog(getActivity(), mAppCtx.getResources().getString(R.string.txt_caution),
                            reason, mAppCtx.getResources().getString(R.string.txt_next), false,
                            new SimpleDialogPopUpListener() {
                                @Override
                                public void onConfirmButtonClick() {
                                    onLoadNext();
                                }

                                @Override
                                public void onCancelButtonClick() {
                                }
                            });
                }
            }
        });
    }

    private void consumeCampaign(final MediaToPromote mediaToPromote) {
        TtkActionVerificationUtil.onAsyncRegInitialTtkData(mediaToPromote, new OnCampaignResultListener() {
            @Override
            public void onCampaignResult(int resultCode) {
                // Result code 0 means the initial data was registered, so the media link is
                // opened; any other code shows a generic error.
                if (resultCode == 0) {
                    String link = mediaToPromote.getMediaLink();
                    tryOpenTtk(link);
                } else {
                    showOopsError();
                }
            }
        });
    }

    private void asyncCheckResult() {
        // When the LiveData holds no media, the whole check is skipped and the progress shown by
        // onActivityResult is not hidden here.
        final MediaToPromote mediaToPromote = freeCoinsFrgViewModel.getMediaToPromote().getValue();
        if (mediaToPromote != null) {
            CampaignsUtil.getCampaignAvailabilityStatus(mediaToPromote.getCampDocId(), new OnReceivedCampaignAvailableToConsumeListener() {
                @Override
                public void onReceivedCampaignAvailableToConsume(boolean isCampaignAvailableToConsume) {
                    if (isCampaignAvailableToConsume) {
                        checkTtkActionResult(mediaToPromote);
                    } else {
                        // The campaign can no longer be consumed, so the stored reservation is
                        // dropped before the next media loads.
                        CampaignsUtil.onDeleteReservation(mediaToPromote.getCampDocId(), App.getLatestReservationMillis());
                        showError(mAppCtx.getResources().getString(R.string.txt_campaign_not_available));
                        onLoadNext();
                    }
                }
            });
        }
    }

    private void checkTtkActionResult(final MediaToPromote mediaToPromote) {
        // The current data is compared in onAsyncCheckCurrentTtkData, and the result code goes to
        // onHandleTtkActionRs.
        TtkActionVerificationUtil.onAsyncCheckCurrentTtkData(mediaToPromote, new OnCampaignResultListener() {
            @Override
            public void onCampaignResult(int resultCode) {
                onHandleTtkActionRs(mediaToPromote, resultCode);
            }
        });
    }

    private void onHandleTtkActionRs(MediaToPromote mediaToPromote, int ttkRsCode) {
        //clear reservation; remunerated results (-2, 41) clear it in onRemunerateTtkAction
        if (ttkRsCode != -2 &&
                ttkRsCode != 41) {
            CampaignsUtil.onDeleteReservation(mediaToPromote.getCampDocId(), App.getLatestReservationMillis());
        }

        // 0 calls onActionBlock then loads the next media. -4 and 42 show an error and keep the
        // same media. -1 shows a generic error. -3 and any unlisted code simply load the next
        // media.
        switch (ttkRsCode) {
            case 0:
                onActionBlock();
                onLoadNext();
                break;
            case -4:
                showNoInternet();
                break;
            case -2:
            case 41:
                onRemunerateTtkAction(mediaToPromote);
                onLoadNext();
                break;
            case 42:
                showError(mAppCtx.getResources().getString(R.string.txt_note_comm_wrong));
                break;
            case -1:
                showOopsError();
                break;
            case -3:
            default:
                onLoadNext();
                break;
        }
    }

    private void onRemunerateTtkAction(MediaToPromote mediaToPromote) {
        // The reward is looked up from the media type, so it matches the price shown in
        // fillUpMediaToPromote only if DataFormatConverter and PricesStorage agree.
        int price = DataFormatConverter.getEarnPriceByMediaType(mediaToPromote.getMediaType());

        onSafeShowToast(DataFormatConverter.getCoinsAddedToastStr(price), true);
        //register campaign and history
        CampaignsUtil.onRegCampaignAction(mediaToPromote.getCampDocId());
        AccountUtil.changeCoinsBalance(price);
        AccountUtil.doChangeFreeCoinsAmount(price);
        CoinHistoryUtil.regHistParticipate(mediaToPromote.getMediaType(), mediaToPromote.getUserName(), mediaToPromote.getUserId(), price);
        registerSystemHistory(mediaToPromote);
        CampaignsUtil.onDeleteReservation(mediaToPromote.getCampDocId(), App.getLatestReservationMillis());
    }

    private void registerSystemHistory(MediaToPromote centralMedia) {
        // Follow actions are recorded against the user id; likes and comments are recorded against
        // the media id.
        if (centralMedia.getMediaType().equals("f")) {
            AccountUtil.regCampaignToAccHistory(centralMedia.getMediaType(), centralMedia.getUserId());
        } else {
            AccountUtil.regCampaignToAccHistory(centralMedia.getMediaType(), centralMedia.getMediaId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_promote:
                // Comment media shows an info dialog first, and the consume chain starts only if
                // it is confirmed.
                if (mediaType != null && mediaType.equals("c")) {
                    GenericViews.createImageDialog(getActivity(), mAppCtx.getResources().getString(R.string.txt_comment_info_title),
                            mAppCtx.getResources().getString(R.string.txt_comment_info),
                            mAppCtx.getResources().getString(R.string.txt_yes),
                            R.mipmap.ic_comment_ban, false, new SimpleDialogPopUpListener() {
                                @Override
                                public void onConfirmButtonClick() {
                                    tryConsumeCampaign(false);
                                }

                                @Override
                                public void onCancelButtonClick() {
                                }
                            });
                } else {
                    tryConsumeCampaign(false);
                }
                break;

            case R.id.btn_go_home:
            case R.id.btn_go_home_err:
                // Both home buttons, in the normal and the error layout, navigate to the home
                // option.
                iFrgToActivityListener.goToNavOption(R.id.nav_bottom_home);
                break;
            case R.id.btn_skip:
            case R.id.btn_skip_err:
                // Both skip buttons load the next media without consuming the current one.
                tryConsumeCampaign(true);
                break;
            case R.id.btn_delete:
                // Cancels the current campaign by its document id. On success it shows a toast,
                // hides progress and skips to the next media; on failure it only hides progress
                // and shows a toast.
                iFrgToActivityListener.onProgressShow();
                MediaToPromote mediaToPromote = freeCoinsFrgViewModel.getMediaToPromote().getValue();
                CampaignsUtil.cancelCampaignByAdmin(mediaToPromote.getCampDocId(), new OnAsyncActionListener() {
                    @Override
                    public void onSuccess() {
                        iFrgToActivityListener.showToast("성공", true);
                        iFrgToActivityListener.onProgressDismiss();
                        tryConsumeCampaign(true);
                    }

                    @Override
                    public void onFail() {
                        iFrgToActivityListener.onProgressDismiss();
                        iFrgToActivityListener.showToast("실패", true);
                    }
                });
                break;
        }
    }

    @Override
    public void onBannerClicked(Banner banner) {
        // Opens the banner's data URL through the hosting activity.
        iFrgToActivityListener.openExternalLink(banner.getDataUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, whatever its request or result code, triggers the result check.
        super.onActivityResult(requestCode, resultCode, data);
        onShowProgressSafe();
        // The check runs 500 ms after the result arrives, with progress shown during the wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                asyncCheckResult();
            }
        }, 500);
    }
}
