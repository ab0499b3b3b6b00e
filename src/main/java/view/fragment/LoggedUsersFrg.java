/*
 * Lists the accounts saved in the local DataBase. A row tap switches the session to that account
 * through CredentialUtil and the activity's view model. Removing an account deletes it and reloads
 * the list. If it is the current account, the app goes to LoginActivity in a new task instead.
 * Logging out the current account first signs out through AuthUtil.
 */
package view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.tikhelpercorp.R;

import data.DataBase;
import data.model.ttk.UserData;

import logic.adapters.RowsAdapter;
import logic.firebase.AuthUtil;
import logic.listeners.OnSelectedUserItem;
import logic.network.CredentialUtil;

import view.activity.LoginActivity;

import viewModel.WorkActivityViewModel;

/**
 * The device's accounts: a tap switches to one; log out and remove drop one, the current one
 * leading to the login screen.
 */
public class LoggedUsersFrg extends BaseFrg implements OnSelectedUserItem {
    private final UsersAdapter mAdapter = new UsersAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model belongs to the activity, so setting user data here updates the host
        // screen.
        mActivityViewModel = ViewModelProviders.of(getActivity()).get(WorkActivityViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frg_list, container, false);
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.txt_change_user));
        }
        View btnAdd = viewRoot.findViewById(R.id.btn_add_account);
        btnAdd.setVisibility(View.VISIBLE);
        btnAdd.setOnClickListener(v -> {
            if (iFrgToActivityListener != null) iFrgToActivityListener.goToAddUser();
        });
        ((RecyclerView) viewRoot.findViewById(R.id.rv_list)).setAdapter(mAdapter);
        // Fills the list synchronously from DataBase each time the view is created.
        loadUsers();
        return viewRoot;
    }

    private void loadUsers() {
        mAdapter.setRows(DataBase.getInstance(mAppCtx).getLoggedUsers());
    }

    /**
     * The id is turned into a string so it can be compared with CredentialUtil.getLoggedUserUid.
     */
    private static String uid(UserData userData) {
        return String.valueOf(userData.getUser().getId());
    }

    @Override
    public void onUserProfileClick(UserData userData) {
        // The old session data is cleared before the new user is stored. Clearing afterwards would
        // wipe the account just selected.
        CredentialUtil.clearCurrentTtkSessionData();
        CredentialUtil.setSessionLoggedUserData(userData);
        mActivityViewModel.onDbCheckTtkAccount();
        mActivityViewModel.setUserData(userData);
    }

    /**
     * Only the current account is signed in, so only its log out signs out before it is dropped.
     */
    @Override
    public void onUserLogoutClick(final UserData userData) {
        if (uid(userData).equals(CredentialUtil.getLoggedUserUid())) {
            AuthUtil.doLogout(() -> onUserRemoveClick(userData));
        } else {
            onUserRemoveClick(userData);
        }
    }

    @Override
    public void onUserRemoveClick(UserData userData) {
        if (uid(userData).equals(CredentialUtil.getLoggedUserUid())) {
            // The current account cannot stay on this screen. The app moves to LoginActivity and
            // clears the task, so the list is not reloaded.
            CredentialUtil.asyncDeleteLoggedUser();
            mAppCtx.startActivity(new Intent(mAppCtx, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            // For another account, only its local record is deleted and the list is read again.
            DataBase.getInstance(mAppCtx).deleteLoggedAccount(uid(userData));
            loadUsers();
        }
    }

    private class UsersAdapter extends RowsAdapter<UserData> {
        @Override
        protected void bindRow(View row, UserData userData) {
            ((TextView) row.findViewById(R.id.tv_title)).setText(userData.getUser().getUsername());
            ((TextView) row.findViewById(R.id.tv_text)).setText(userData.getUser().getNickname());
            // The action zone holding log out and remove starts hidden in the row layout, and this
            // screen shows it.
            row.findViewById(R.id.zone_actions).setVisibility(View.VISIBLE);
            row.setOnClickListener(v -> onUserProfileClick(userData));
            row.findViewById(R.id.btn_logout).setOnClickListener(v -> onUserLogoutClick(userData));
            row.findViewById(R.id.btn_remove).setOnClickListener(v -> onUserRemoveClick(userData));
        }
    }
}
