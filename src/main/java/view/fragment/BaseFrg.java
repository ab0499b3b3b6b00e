package view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.tikhelpercorp.R;

import data.App;

import logic.listeners.IFrgToActivityListener;

import viewModel.WorkActivityViewModel;

/**
 * Base of the work screen's fragments: the host activity as IFrgToActivityListener, and the
 * progress, message and link helpers they share. Calls before attach or after detach do nothing.
 */
public class BaseFrg extends Fragment {

    public static final String LOADED_OK = "LOADED_OK";
    public static final String LOADED_NO_DATA = "LOADED_NO_DATA";
    /**
     * Request code of the site opened by tryOpenTtk; the result comes back to onActivityResult.
     */
    public static final int REQUEST_OPEN_SITE = 301;

    protected Context mAppCtx = App.getAppCtx();
    protected IFrgToActivityListener iFrgToActivityListener;
    protected WorkActivityViewModel mActivityViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFrgToActivityListener) {
            iFrgToActivityListener = (IFrgToActivityListener) context;
        }
    }

    @Override
    public void onDetach() {
        iFrgToActivityListener = null;
        super.onDetach();
    }

    protected void onShowProgressSafe() {
        if (iFrgToActivityListener != null) iFrgToActivityListener.onProgressShow();
    }

    protected void onHideProgressSafe() {
        if (iFrgToActivityListener != null) iFrgToActivityListener.onProgressDismiss();
    }

    /**
     * LOADED_OK shows the content and hides the empty view; LOADED_NO_DATA the reverse.
     */
    protected void setViewsVisibility(String state, View content, View empty) {
        boolean loaded = LOADED_OK.equals(state);
        content.setVisibility(loaded ? View.VISIBLE : View.GONE);
        empty.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    protected void showError(String msg) {
        onHideProgressSafe();
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.showDialog(mAppCtx.getResources().getString(R.string.txt_error), msg);
        }
    }

    protected void showOopsError() {
        showError(mAppCtx.getResources().getString(R.string.txt_def_error));
    }

    protected void showNoInternet() {
        showError(mAppCtx.getResources().getString(R.string.txt_err_no_network));
    }

    /**
     * The action was not found on the site.
     */
    protected void onActionBlock() {
        onHideProgressSafe();
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.showDialog(mAppCtx.getResources().getString(R.string.txt_warn),
                    mAppCtx.getResources().getString(R.string.txt_action_not_done));
        }
    }

    protected void onSafeShowToast(String msg, boolean longDuration) {
        if (iFrgToActivityListener != null) iFrgToActivityListener.showToast(msg, longDuration);
    }

    protected void onForcedLoggedOut(String msg) {
        if (iFrgToActivityListener != null) iFrgToActivityListener.onForcedLoggedOut(msg);
    }

    /**
     * Opens the app's store page.
     */
    protected void rateApp() {
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.openExternalLink("https://play.google.com/store/apps/details?id=" + mAppCtx.getPackageName());
        }
    }

    /**
     * Opens the contact link.
     */
    protected void contactUs() {
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.openExternalLink("https://wa.me/message/EXAMPLECONTACT1");
        }
    }

    /**
     * Opens the link on the site for a result, so onActivityResult runs when the user comes back.
     */
    protected void tryOpenTtk(String link) {
        onHideProgressSafe();
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), REQUEST_OPEN_SITE);
        } catch (ActivityNotFoundException e) {
            showOopsError();
        }
    }
}
