package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.model.firestore.CoinsPack;

import java.util.List;

import logic.adapters.RowsAdapter;
import logic.firebase.PricesUtil;
import logic.listeners.OnReceivedCoinPacksListener;
import logic.listeners.OnSelectBuyItem;

/**
 * The coin packs by sort order, each with its coins and price; a tap buys it through the activity.
 */
public class BuyFrg extends BaseFrg implements OnReceivedCoinPacksListener, OnSelectBuyItem {

    private RecyclerView rvPacks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rvPacks = (RecyclerView) inflater.inflate(R.layout.frg_buy, container, false);
        rvPacks.setLayoutManager(new LinearLayoutManager(getContext()));
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.txt_buy_coins));
        }
        onShowProgressSafe();
        PricesUtil.getCoinPacks(this);
        return rvPacks;
    }

    @Override
    public void onReceiveCoinPacks(List<CoinsPack> packList) {
        onHideProgressSafe();
        rvPacks.setAdapter(new PacksAdapter(packList, this));
    }

    @Override
    public void onReceiveError(String error) {
        showError(error);
    }

    @Override
    public void onBuyItem(CoinsPack buy) {
        if (iFrgToActivityListener != null) iFrgToActivityListener.doPayment(buy);
    }

    private static class PacksAdapter extends RowsAdapter<CoinsPack> {

        private final OnSelectBuyItem mListener;

        PacksAdapter(List<CoinsPack> packs, OnSelectBuyItem listener) {
            mListener = listener;
            setRows(packs);
        }

        @Override
        protected void bindRow(View row, CoinsPack pack) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(pack.getCoins() + " " + row.getResources().getString(R.string.txt_coin));
            ((TextView) row.findViewById(R.id.tv_text)).setText(pack.getPrice());
            row.setOnClickListener(v -> mListener.onBuyItem(pack));
        }
    }
}
