/*
 * Loads tag collections into one of two LiveData according to the pro flag, so the free and pro
 * lists can be requested separately and observed apart. Errors from either request share mError.
 */
package viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import data.model.firestore.TagCollection;

import java.util.List;

import logic.firebase.DataRetrieverUtil;
import logic.listeners.OnReceivedTagCollections;

/**
 * Free collections go to getTagCollections, pro ones to getProTagCollections.
 */
public class TagsListActivityViewModel extends ViewModel {

    private final MutableLiveData<List<TagCollection>> mTagCollections = new MutableLiveData<>();
    private final MutableLiveData<List<TagCollection>> mProTagCollections = new MutableLiveData<>();
    private final MutableLiveData<String> mError = new MutableLiveData<>();

    public LiveData<List<TagCollection>> getTagCollections() {
        return mTagCollections;
    }

    public LiveData<List<TagCollection>> getProTagCollections() {
        return mProTagCollections;
    }

    public LiveData<String> getError() {
        return mError;
    }

    public void getAllTagCollections(final boolean withPro) {
        // The same flag picks both what is fetched and where the result goes, captured as final
        // for the callback.
        DataRetrieverUtil.getTagCollections(withPro, new OnReceivedTagCollections() {
            @Override
            public void onReceiveTagCollections(List<TagCollection> result, boolean needsPagination) {
                (withPro ? mProTagCollections : mTagCollections).setValue(result);
            }

            @Override
            public void onReceiveError(String msg) {
                mError.setValue(msg);
            }
        });
    }
}
