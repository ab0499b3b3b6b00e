/*
 * Shows the logged user's coin history in a list. CoinHistoryUtil loads the entries, and an empty
 * result swaps the list for a "no history" text. Each row shows an action text built from the
 * entry's action type code, then its signed coin amount and short date-time.
 */
package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.model.firestore.CoinHistory;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import logic.adapters.RowsAdapter;
import logic.firebase.CoinHistoryUtil;
import logic.listeners.OnCoinHistoryListener;

/**
 * The logged user's coin movements, newest first; unknown action types show as stored.
 */
public class CoinsHistoryFrg extends BaseFrg implements OnCoinHistoryListener {
    private final HistoryAdapter mAdapter = new HistoryAdapter();
    private RecyclerView rvHistory;
    private TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frg_list, container, false);
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.nav_coins_history));
        }
        tvEmpty = viewRoot.findViewById(R.id.tv_empty);
        // Sets the text of the shared empty view for this screen.
        tvEmpty.setText(R.string.txt_no_history);
        rvHistory = viewRoot.findViewById(R.id.rv_list);
        rvHistory.setAdapter(mAdapter);
        onShowProgressSafe();
        CoinHistoryUtil.getCoinHistory(this);
        return viewRoot;
    }

    @Override
    public void onReceiveCoinHistory(List<CoinHistory> result) {
        onHideProgressSafe();
        // An empty result hides the list and shows the empty text; otherwise the list shows and
        // the text hides.
        setViewsVisibility(result.isEmpty() ? LOADED_NO_DATA : LOADED_OK, rvHistory, tvEmpty);
        mAdapter.setRows(result);
    }

    @Override
    public void onReceiveError(String msg) {
        showError(msg);
    }

    private String getActionText(CoinHistory entry) {
        int textRes;
        // String.valueOf turns a null action type into "null", so the switch reaches default
        // instead of throwing.
        switch (String.valueOf(entry.getActionType())) {
            // "f", "l" and "c" are coins earned by acting on someone's media. "of", "ol" and "oc"
            // are order entries.
            case "f": textRes = R.string.txt_hist_follow; break;
            case "l": textRes = R.string.txt_hist_like; break;
            case "c": textRes = R.string.txt_hist_comment; break;
            case "of": textRes = R.string.txt_hist_order_follow; break;
            case "ol": textRes = R.string.txt_hist_order_like; break;
            case "oc": textRes = R.string.txt_hist_order_comment; break;
            case CoinHistoryUtil.ACT_REDEEM: textRes = R.string.txt_hist_redeem; break;
            case CoinHistoryUtil.ACT_BUY: textRes = R.string.txt_hist_buy; break;
            case CoinHistoryUtil.ACT_ATTENDANCE: textRes = R.string.txt_attendance_freecoins_title; break;
            default: return entry.getActionType();
        }
        // Every format gets the same three arguments: username, campaign amount and campaign id.
        // Java formatting ignores any arguments a string does not use.
        return mAppCtx.getString(textRes, entry.getUserName(), entry.getCampaignAmount(), entry.getCampaignId());
    }

    private class HistoryAdapter extends RowsAdapter<CoinHistory> {
        /**
         * Short date and time in the device's default locale, created once per adapter.
         */
        private final DateFormat mDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        @Override
        protected void bindRow(View row, CoinHistory entry) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(getActionText(entry));
            ((TextView) row.findViewById(R.id.tv_text)).setText((entry.getCoinsAmount() > 0 ? "+" : "") + entry.getCoinsAmount()
                    + "   " + mDateFormat.format(new Date(entry.getTimeMillis())));
        }
    }
}
