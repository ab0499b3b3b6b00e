/*
 * Sends an invite code to InvitesUtil.redeem and handles the three outcomes. Success marks the
 * account as already redeemed, congratulates the user and closes the screen. A refused or unknown
 * code re-enables the button and shows a specific error.
 */
package view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tikhelpercorp.R;

import logic.firebase.InvitesUtil;
import logic.listeners.OnRedeemListener;
import logic.network.CredentialUtil;

/**
 * An invite code field and its button; an empty field sends nothing. Success closes the screen.
 */
public class FrgReedem extends BaseFrg implements OnRedeemListener {
    private EditText etCode;
    private View btnRedeem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_redeem, container, false);
        if (iFrgToActivityListener != null) iFrgToActivityListener.changeToolbarTitle(mAppCtx.getResources().getString(R.string.nav_redeem));
        etCode = rootView.findViewById(R.id.et_redeem_code);
        btnRedeem = rootView.findViewById(R.id.btn_redeem);
        // Surrounding spaces are trimmed, so a blank code is ignored the same way as an empty one.
        btnRedeem.setOnClickListener(v -> {
            String code = etCode.getText().toString().trim();
            if (code.isEmpty()) return;
            // The button stays disabled until a result arrives, which stops a second request for
            // the same code while one is pending.
            btnRedeem.setEnabled(false);
            onShowProgressSafe();
            InvitesUtil.redeem(code, this);
        });
        return rootView;
    }

    @Override
    public void onSuccessRedeem(int redeemCoins) {
        // Saved before the UI calls, so the flag is set even if the fragment is already detached.
        CredentialUtil.setAlreadyRedeemed(true);
        onHideProgressSafe();
        if (iFrgToActivityListener != null) {
            iFrgToActivityListener.showCongratMsg(mAppCtx.getResources().getString(R.string.txt_redeem_success, redeemCoins));
            iFrgToActivityListener.closeLastFrg();
        }
    }

    @Override
    public void onFailRedeem() {
        // Re-enabled so the user can retry with another code.
        btnRedeem.setEnabled(true);
        showError(mAppCtx.getResources().getString(R.string.txt_redeem_refused));
    }

    @Override
    public void onRedeemNotFound() {
        btnRedeem.setEnabled(true);
        showError(mAppCtx.getResources().getString(R.string.txt_redeem_not_found));
    }
}
