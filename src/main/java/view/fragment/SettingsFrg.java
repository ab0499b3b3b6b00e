/*
 * Shows the add-account and logout buttons on the shared list layout and forwards their taps to
 * the host activity; any clicked view other than add-account is sent to the logout request.
 */
package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tikhelpercorp.R;

/**
 * The account actions the activity offers: add an account and log out.
 */
public class SettingsFrg extends BaseFrg implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.frg_list, container, false);
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.txt_settings));
        }
        // Both buttons are hidden in the shared layout, so each is made visible and given this
        // fragment as its click listener.
        for (int id : new int[]{R.id.btn_add_account, R.id.btn_logout}) {
            viewRoot.findViewById(id).setVisibility(View.VISIBLE);
            viewRoot.findViewById(id).setOnClickListener(this);
        }
        return viewRoot;
    }

    @Override
    public void onClick(View view) {
        // Without a host listener, taps do nothing.
        if (iFrgToActivityListener == null) return;
        if (view.getId() == R.id.btn_add_account) {
            iFrgToActivityListener.goToAddUser();
        } else {
            iFrgToActivityListener.askLogout();
        }
    }
}
