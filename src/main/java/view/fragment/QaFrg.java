/*
 * Loads the question-and-answer list and shows it with each answer collapsible. onCreateView sets
 * the title and drawer selection, wires the list and starts the load. onReceiveQas swaps between
 * the list and the empty text and hands the rows to the adapter. The expanded flag lives on each
 * Qa object, so it survives rebinding for as long as those objects are kept.
 */
package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.model.firestore.Qa;

import java.util.List;

import logic.adapters.RowsAdapter;
import logic.firebase.DataRetrieverUtil;
import logic.listeners.OnReceiveQasListener;

/**
 * Questions and answers by sort order; a tap opens or closes an answer.
 */
public class QaFrg extends BaseFrg implements OnReceiveQasListener {
    private final QaAdapter mAdapter = new QaAdapter();
    private RecyclerView rvQas;
    private TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frg_list, container, false);
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.nav_qas));
            iFrgToActivityListener.selectDrawerOption(R.id.nav_qas);
        }
        tvEmpty = viewRoot.findViewById(R.id.tv_empty);
        rvQas = viewRoot.findViewById(R.id.rv_list);
        rvQas.setAdapter(mAdapter);
        onShowProgressSafe();
        DataRetrieverUtil.getQas(this);
        return viewRoot;
    }

    @Override
    public void onReceiveQas(List<Qa> qas) {
        onHideProgressSafe();
        // An empty result shows tvEmpty instead of the list; the rows are still set, so the
        // adapter holds the empty list.
        setViewsVisibility(qas.isEmpty() ? LOADED_NO_DATA : LOADED_OK, rvQas, tvEmpty);
        mAdapter.setRows(qas);
    }

    @Override
    public void onReceiveError(String msg) {
        showError(msg);
    }

    private static class QaAdapter extends RowsAdapter<Qa> {
        @Override
        protected void bindRow(View row, Qa qa) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(qa.getTitle());
            TextView tvContent = row.findViewById(R.id.tv_text);
            tvContent.setText(qa.getDescription());
            // GONE rather than INVISIBLE, so a collapsed answer takes no height.
            tvContent.setVisibility(qa.isExpanded() ? View.VISIBLE : View.GONE);
            row.setOnClickListener(v -> {
                qa.setExpanded(!qa.isExpanded());
                // The position is looked up at tap time rather than at bind time; notifying only
                // that row rebinds it with the flipped flag.
                notifyItemChanged(mRows.indexOf(qa));
            });
        }
    }
}
