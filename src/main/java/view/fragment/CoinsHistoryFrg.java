package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.tikhelpercorp.R;

import data.model.firestore.CoinHistory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.firebase.CoinHistoryUtil;
import logic.listeners.OnCoinHistoryListener;

/**
 * The logged user's coin movements, newest first; unknown action types show as stored.
 */
public class CoinsHistoryFrg extends BaseFrg implements OnCoinHistoryListener {
    private ListView lvHistory;
    private View tvNoHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_coins_history, container, false);
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.nav_coins_history));
        }
        lvHistory = rootView.findViewById(R.id.lv_history);
        tvNoHistory = rootView.findViewById(R.id.txt_no_history);
        onShowProgressSafe();
        CoinHistoryUtil.getCoinHistory(this);
        return rootView;
    }

    @Override
    public void onReceiveCoinHistory(List<CoinHistory> result) {
        onHideProgressSafe();
        if (getContext() == null) return;
        List<Map<String, String>> rows = new ArrayList<>();
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        for (CoinHistory entry : result) {
            Map<String, String> row = new HashMap<>();
            row.put("act", getActionText(entry));
            row.put("info", (entry.getCoinsAmount() > 0 ? "+" : "") + entry.getCoinsAmount() + "   " + dateFormat.format(new Date(entry.getTimeMillis())));
            rows.add(row);
        }
        lvHistory.setAdapter(new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"act", "info"}, new int[]{android.R.id.text1, android.R.id.text2}));
        setViewsVisibility(result.isEmpty() ? LOADED_NO_DATA : LOADED_OK, lvHistory, tvNoHistory);
    }

    @Override
    public void onReceiveError(String msg) {
        showError(msg);
    }

    private String getActionText(CoinHistory entry) {
        int textRes;
        switch (String.valueOf(entry.getActionType())) {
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
        return getString(textRes, entry.getUserName(), entry.getCampaignAmount(), entry.getCampaignId());
    }
}
