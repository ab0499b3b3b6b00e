/*
 * Lists the coin packs in a RecyclerView. It shows progress, asks PricesUtil for the packs and
 * fills the adapter when they arrive. A tapped row passes its CoinsPack to the host activity's
 * doPayment.
 */
package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    /**
     * Created once per fragment instance and attached to each newly inflated list.
     */
    private final PacksAdapter mAdapter = new PacksAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frg_list, container, false);
        // The title only changes while the fragment is attached to the activity listener.
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.txt_buy_coins));
        }
        ((RecyclerView) viewRoot.findViewById(R.id.rv_list)).setAdapter(mAdapter);
        onShowProgressSafe();
        // Asynchronous. The result comes back to onReceiveCoinPacks or onReceiveError, and both
        // hide the progress.
        PricesUtil.getCoinPacks(this);
        return viewRoot;
    }

    @Override
    public void onReceiveCoinPacks(List<CoinsPack> packList) {
        onHideProgressSafe();
        // Replaces the adapter's rows with the received list.
        mAdapter.setRows(packList);
    }

    @Override
    public void onReceiveError(String error) {
        showError(error);
    }

    @Override
    public void onBuyItem(CoinsPack buy) {
        // This fragment does not handle payment itself; it hands the pack to the activity.
        if (iFrgToActivityListener != null) iFrgToActivityListener.doPayment(buy);
    }

    private class PacksAdapter extends RowsAdapter<CoinsPack> {
        @Override
        protected void bindRow(View row, CoinsPack pack) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(pack.getCoins() + " " + row.getResources().getString(R.string.txt_coin));
            ((TextView) row.findViewById(R.id.tv_text)).setText(pack.getPrice());
            // Each row's listener captures its own pack, so a tap buys the pack it shows.
            row.setOnClickListener(v -> onBuyItem(pack));
        }
    }
}
