/*
 * Builds one flat list of stores and their items. The stores arrive first, then each store's items
 * are fetched in turn and appended after it. mRows is the shared list that grows with each fetch
 * and is handed to the adapter after each one, so the screen fills store by store. The adapter
 * tells a store from an item by its type and makes only items clickable.
 */
package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.model.firestore.ShopItem;
import data.model.firestore.ShopStore;

import java.util.ArrayList;
import java.util.List;

import logic.adapters.RowsAdapter;
import logic.firebase.DataRetrieverUtil;
import logic.listeners.OnReceiveShopItemsListener;
import logic.listeners.OnReceiveShopsListener;
import logic.listeners.OnShopItemSelectedListener;

/**
 * The stores by sort order, each followed by its items; a tap on an item opens its link.
 */
public class ShopParentFrg extends BaseFrg implements OnReceiveShopsListener, OnShopItemSelectedListener {
    /**
     * Mixed rows: a ShopStore followed by its ShopItems, repeated for each store in the received
     * order.
     */
    private final List<Object> mRows = new ArrayList<>();
    private final ShopsAdapter mAdapter = new ShopsAdapter();
    private RecyclerView rvShops;
    private TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frg_list, container, false);
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.nav_shopping));
        }
        tvEmpty = viewRoot.findViewById(R.id.tv_empty);
        rvShops = viewRoot.findViewById(R.id.rv_list);
        rvShops.setAdapter(mAdapter);
        onShowProgressSafe();
        DataRetrieverUtil.getShops(this);
        return viewRoot;
    }

    @Override
    public void onReceiveShops(List<ShopStore> stores) {
        onHideProgressSafe();
        setViewsVisibility(stores.isEmpty() ? LOADED_NO_DATA : LOADED_OK, rvShops, tvEmpty);
        // Cleared before the chain restarts, so a second delivery of stores doesn't append to the
        // old rows.
        mRows.clear();
        loadItems(stores, 0);
    }

    /**
     * One store at a time, so the rows keep the stores' order.
     */
    private void loadItems(final List<ShopStore> stores, final int idx) {
        // Ends the chain; with no stores it returns at once and the list stays empty.
        if (idx == stores.size()) return;
        DataRetrieverUtil.getShopItems(stores.get(idx).getDocId(), new OnReceiveShopItemsListener() {
            @Override
            public void onReceiveShopItems(List<ShopItem> items) {
                // The store is added only once its items arrive, so if a store's fetch reports an
                // error, that store and all later ones are left out, since the error path starts
                // no next fetch. E.g. stores A and B give [A, a1, a2], then [A, a1, a2, B, b1].
                mRows.add(stores.get(idx));
                mRows.addAll(items);
                mAdapter.setRows(mRows);
                // The next fetch starts only after this one's rows are added, which keeps the
                // stores' order.
                loadItems(stores, idx + 1);
            }

            @Override
            public void onReceiveError(String msg) {
                showError(msg);
            }
        });
    }

    @Override
    public void onReceiveError(String msg) {
        showError(msg);
    }

    @Override
    public void onShopItemSelected(ShopItem shopItem) {
        if (iFrgToActivityListener != null) iFrgToActivityListener.openExternalLink(shopItem.getLink());
    }

    private class ShopsAdapter extends RowsAdapter<Object> {
        @Override
        protected void bindRow(View row, Object item) {
            TextView tvTitle = row.findViewById(R.id.tv_title);
            TextView tvPrice = row.findViewById(R.id.tv_text);
            boolean isStore = item instanceof ShopStore;
            tvTitle.setText(isStore ? ((ShopStore) item).getName() : ((ShopItem) item).getName());
            // Store names show in capitals as headers; items keep normal case.
            tvTitle.setAllCaps(isStore);
            tvPrice.setText(isStore ? "" : ((ShopItem) item).getPrice());
            // Store headers get a null listener, so a recycled row doesn't keep an item's click.
            row.setOnClickListener(isStore ? null : v -> onShopItemSelected((ShopItem) item));
        }
    }
}
