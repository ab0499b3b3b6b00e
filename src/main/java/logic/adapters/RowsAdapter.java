/*
 * Base adapter that inflates item_row for every position and leaves filling it to bindRow, with
 * the item at that position. setRows swaps in the caller's list and redraws all rows.
 */
package logic.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of item_row views; a subclass fills one row from its item.
 */
public abstract class RowsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mRows = new ArrayList<>();

    protected abstract void bindRow(View row, T item);

    public void setRows(List<T> rows) {
        // Keeps the passed list itself, not a copy, and notifyDataSetChanged rebinds every visible
        // row.
        mRows = rows;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow(holder.itemView, mRows.get(position));
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }
}
