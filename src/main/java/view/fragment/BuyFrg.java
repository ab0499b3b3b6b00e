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

    static class PacksAdapter extends RecyclerView.Adapter<PacksAdapter.PackHolder> {

        private final List<CoinsPack> mPacks;
        private final OnSelectBuyItem mListener;

        PacksAdapter(List<CoinsPack> packs, OnSelectBuyItem listener) {
            mPacks = packs;
            mListener = listener;
        }

        @Override
        public PackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PackHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_pack, parent, false));
        }

        @Override
        public void onBindViewHolder(PackHolder holder, int position) {
            final CoinsPack pack = mPacks.get(position);
            holder.tvCoins.setText(pack.getCoins() + " " + holder.itemView.getResources().getString(R.string.txt_coin));
            holder.tvPrice.setText(pack.getPrice());
            holder.itemView.setOnClickListener(v -> mListener.onBuyItem(pack));
        }

        @Override
        public int getItemCount() {
            return mPacks.size();
        }

        static class PackHolder extends RecyclerView.ViewHolder {
            final TextView tvCoins, tvPrice;

            PackHolder(View itemView) {
                super(itemView);
                tvCoins = itemView.findViewById(R.id.tv_pack_coins);
                tvPrice = itemView.findViewById(R.id.tv_pack_price);
            }
        }
    }
}
