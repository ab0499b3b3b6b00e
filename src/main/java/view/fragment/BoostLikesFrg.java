/*
 * Lets the user order likes, comments or followers for one MediaToPromote, selected by its type
 * code. showMedia sets the title, target and comment field, and every amount edit recomputes the
 * cost shown. The order button runs the checks in a fixed order, then asks CampaignsUtil whether
 * another campaign is allowed. An allowed answer creates the campaign, and success charges the
 * coins, records the history entry and returns home. mMedia, mAmount and mCost carry the state
 * between the click and these callbacks.
 */
package view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.tikhelpercorp.R;

import data.model.MediaToPromote;

import logic.firebase.AccountUtil;
import logic.firebase.AppStatusUtil;
import logic.firebase.CampaignsUtil;
import logic.firebase.CoinHistoryUtil;
import logic.helpers.MinMaxFilter;
import logic.listeners.OnAllowedCampaignsLimitListener;
import logic.listeners.OnCampaignCreatedListener;
import logic.listeners.OnGetFreeCoins;
import logic.payment.PricesStorage;

import view.custom.GenericViews;

import viewModel.WorkActivityViewModel;

/**
 * Likes order for the chosen video. BoostCommentsFrg and BoostFollowersFrg share this screen and
 * its rules: amount x buy price = cost, minimum order, coins balance, campaigns limit.
 */
public class BoostLikesFrg extends BaseFrg implements View.OnClickListener, TextWatcher, OnGetFreeCoins, OnAllowedCampaignsLimitListener, OnCampaignCreatedListener {

    /**
     * mAmount and mCost are set at click time and read again in the async callbacks, so the amount
     * and coins charged match what was checked.
     */
    private MediaToPromote mMedia;
    private TextView tvTarget, tvCost;
    private EditText etAmount, etComment;
    private int mAmount, mCost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkActivityViewModel.class);
        View viewRoot = inflater.inflate(R.layout.frg_boost, container, false);
        tvTarget = viewRoot.findViewById(R.id.tv_target);
        tvCost = viewRoot.findViewById(R.id.tv_cost);
        etComment = viewRoot.findViewById(R.id.et_comment);
        etAmount = viewRoot.findViewById(R.id.et_amount);
        // Passes 1 and 100000 to MinMaxFilter as the bounds for the typed amount.
        etAmount.setFilters(new InputFilter[]{new MinMaxFilter(1, 100000)});
        etAmount.addTextChangedListener(this);
        viewRoot.findViewById(R.id.btn_order).setOnClickListener(this);
        // Arguments are optional. Without them, mMedia stays null until a subclass calls
        // showMedia.
        if (getArguments() != null) showMedia(getArguments().getParcelable("KEY_MEDIA_TO_PROMO_PARCEL"));
        return viewRoot;
    }

    /**
     * Type codes: "f" is followers, "c" is comments, and anything else counts as likes. Calling
     * afterTextChanged(null) refreshes the cost for whatever amount is already typed.
     */
    void showMedia(MediaToPromote media) {
        mMedia = media;
        String type = media.getMediaType();
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getString("f".equals(type) ? R.string.nav_boost_followers
                    : "c".equals(type) ? R.string.nav_boost_comments : R.string.nav_boost_likes));
        }
        tvTarget.setText(media.getMediaLink());
        etComment.setVisibility("c".equals(type) ? View.VISIBLE : View.GONE);
        afterTextChanged(null);
    }

    /**
     * As a side effect, this stores the parsed amount in mAmount, with an empty field counting as
     * 0. Example: amount 50 at a like price of 2 gives a cost of 100.
     */
    private int getCost() {
        String type = mMedia.getMediaType();
        String amount = etAmount.getText().toString();
        mAmount = amount.isEmpty() ? 0 : Integer.parseInt(amount);
        return mAmount * ("f".equals(type) ? PricesStorage.getPriceBuyFollow()
                : "c".equals(type) ? PricesStorage.getPriceBuyComment() : PricesStorage.getPriceBuyLike());
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text changes can arrive before any media is set. The null check keeps getCost from
        // reading a null mMedia.
        if (mMedia != null) tvCost.setText(mAppCtx.getString(R.string.txt_order_cost, getCost()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void onClick(View view) {
        if (mMedia == null) return;
        mCost = getCost();
        // Checks run in this order: minimum amount, comments disabled, coin balance. Example: with
        // a minimum of 10 and an amount of 5, the minimum-order error shows and nothing is sent.
        if (mAmount < AppStatusUtil.getMinimumOrderAmount()) {
            showError(mAppCtx.getString(R.string.txt_min_order, AppStatusUtil.getMinimumOrderAmount()));
        } else if ("c".equals(mMedia.getMediaType()) && mMedia.isCommentsDisabled()) {
            showError(mAppCtx.getString(R.string.txt_comments_disabled));
        } else if (mActivityViewModel.getCoinsBalanceValue() < mCost) {
            GenericViews.createNotEnoughCoinsDialog(getActivity(), this);
        } else {
            // The comment is copied into the media before the limit check, so createCampaign
            // receives it.
            if ("c".equals(mMedia.getMediaType())) mMedia.setDesiredComment(etComment.getText().toString());
            onShowProgressSafe();
            CampaignsUtil.checkAllowedCampaignsLimit(this);
        }
    }

    @Override
    public void onAllowedCampaignsLimit(boolean allowed) {
        // Uses mMedia and mAmount as they were stored by the last onClick.
        if (allowed) CampaignsUtil.createCampaign(mMedia, mAmount, this);
        else showError(mAppCtx.getString(R.string.txt_campaigns_limit));
    }

    @Override
    public void onReceiveError(String error) {
        showError(error);
    }

    @Override
    public void onSuccess(String campaignId) {
        // Coins are deducted only after the campaign exists. The history action is
        // ACT_ORDER_PREFIX followed by the media type code, with a negative coin amount.
        AccountUtil.changeCoinsBalance(-mCost);
        CoinHistoryUtil.regHistAction(CoinHistoryUtil.ACT_ORDER_PREFIX + mMedia.getMediaType(), campaignId, mAmount, -mCost);
        onHideProgressSafe();
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.showCongratMsg(mAppCtx.getString(R.string.txt_order_done));
            iFrgToActivityListener.goToHomeFrg(null);
        }
    }

    @Override
    public void onFail() {
        showOopsError();
    }

    @Override
    public void onPressGetFreeCoins() {
        // Reached from the not-enough-coins dialog and switches the bottom navigation to its
        // free-coins entry.
        iFrgToActivityListener.goToNavOption(R.id.nav_bottom_free_coins);
    }

    @Override
    public void onPressBuyCoins() {
        iFrgToActivityListener.goToNavOption(R.id.nav_bottom_buy);
    }
}
