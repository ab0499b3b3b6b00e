/*
 * Holds only an error LiveData for the home screen; nothing in this class posts to it.
 */
package viewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Home's own state: only its error channel.
 */
public class HomeFrgViewModel extends ViewModel {

    private final MutableLiveData<String> mError = new MutableLiveData<>();

    public LiveData<String> getError() {
        return mError;
    }
}
