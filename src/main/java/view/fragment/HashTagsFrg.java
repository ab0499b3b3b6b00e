/*
 * Lists the free tag collections through a TagsListActivityViewModel scoped to this fragment.
 * Observers tied to the view lifecycle hide the progress, toggle the empty view and rebuild the
 * adapter on each emission, or route errors to showError. Selecting a collection starts
 * TagItemsActivity with its items and name as extras.
 */
package view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.model.firestore.TagCollection;

import logic.adapters.TagCollectionsAdapter;
import logic.listeners.OnTagCollectionSelectedListener;

import view.activity.TagItemsActivity;

import viewModel.TagsListActivityViewModel;

/**
 * The free tag collections; a tap opens TagItemsActivity as TagsListActivity does.
 */
public class HashTagsFrg extends BaseFrg implements OnTagCollectionSelectedListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.activity_tags, container, false);
        final RecyclerView rvTags = viewRoot.findViewById(R.id.rv_tags);
        final TextView tvNoTags = viewRoot.findViewById(R.id.txt_no_tags);
        rvTags.setLayoutManager(new LinearLayoutManager(getContext()));
        // Besides the title, the drawer's hashtags entry is marked as selected.
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.nav_hashtags));
            iFrgToActivityListener.selectDrawerOption(R.id.nav_hashtags);
        }

        // Scoped to this fragment, not the activity, so each fragment instance gets its own view
        // model.
        TagsListActivityViewModel viewModel = ViewModelProviders.of(this).get(TagsListActivityViewModel.class);
        // Using getViewLifecycleOwner removes the observers when the view is destroyed, so a new
        // view never receives duplicate callbacks. A fresh adapter is built for each list.
        viewModel.getTagCollections().observe(getViewLifecycleOwner(), tagCollections -> {
            onHideProgressSafe();
            setViewsVisibility(tagCollections.isEmpty() ? LOADED_NO_DATA : LOADED_OK, rvTags, tvNoTags);
            rvTags.setAdapter(new TagCollectionsAdapter(tagCollections, this));
        });
        // showError also hides the progress started below.
        viewModel.getError().observe(getViewLifecycleOwner(), this::showError);
        // Observers are registered before the load starts, so its result is not missed.
        onShowProgressSafe();
        viewModel.getAllTagCollections(false);
        return viewRoot;
    }

    @Override
    public void onTagCollectionSelected(TagCollection tagCollection) {
        Intent intent = new Intent(getActivity(), TagItemsActivity.class);
        intent.putExtra("KEY_TAGS_PARCEL", tagCollection.getItems());
        intent.putExtra("KEY_SELECTED_TAG_COLLECTION_NAME", tagCollection.getName());
        startActivity(intent);
    }
}
