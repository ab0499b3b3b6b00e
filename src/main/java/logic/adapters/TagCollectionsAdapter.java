package logic.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.model.firestore.TagCollection;

import java.util.List;

import logic.listeners.OnTagCollectionSelectedListener;

/**
 * Tag collections by name with their tag count; a tap selects one.
 */
public class TagCollectionsAdapter extends RecyclerView.Adapter<TagCollectionsAdapter.TagHolder> {

    private final List<TagCollection> mCollections;
    private final OnTagCollectionSelectedListener mListener;

    public TagCollectionsAdapter(List<TagCollection> collections, OnTagCollectionSelectedListener listener) {
        mCollections = collections;
        mListener = listener;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_collection, parent, false);
        return new TagHolder(view);
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        final TagCollection collection = mCollections.get(position);
        holder.tvName.setText(collection.getName());
        holder.tvCount.setText(String.valueOf(collection.getItems() == null ? 0 : collection.getItems().length));
        holder.itemView.setOnClickListener(v -> mListener.onTagCollectionSelected(collection));
    }

    @Override
    public int getItemCount() {
        return mCollections.size();
    }

    static class TagHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvCount;

        TagHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_tag_name);
            tvCount = itemView.findViewById(R.id.tv_tag_count);
        }
    }
}
