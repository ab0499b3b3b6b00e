/*
 * Lists tag collections in item_row rows, with the name as title and the number of tags as text;
 * tapping a row passes that collection to the listener.
 */
package logic.adapters;

import android.view.View;
import android.widget.TextView;

import com.tikhelpercorp.R;

import data.model.firestore.TagCollection;

import java.util.List;

import logic.listeners.OnTagCollectionSelectedListener;

/**
 * Tag collections by name with their tag count; a tap selects one.
 */
public class TagCollectionsAdapter extends RowsAdapter<TagCollection> {

    private final OnTagCollectionSelectedListener mListener;

    public TagCollectionsAdapter(List<TagCollection> collections, OnTagCollectionSelectedListener listener) {
        mListener = listener;
        setRows(collections);
    }

    /**
     * A collection whose items are null shows 0; one with 12 tags shows "12".
     */
    @Override
    protected void bindRow(View row, TagCollection collection) {
        ((TextView) row.findViewById(R.id.tv_title)).setText(collection.getName());
        ((TextView) row.findViewById(R.id.tv_text)).setText(String.valueOf(collection.getItems() == null ? 0 : collection.getItems().length));
        row.setOnClickListener(v -> mListener.onTagCollectionSelected(collection));
    }
}
