/*
 * Delivers a boxed Boolean, which may be null, plus inherited onReceiveError.
 */
package logic.listeners;

public interface OnGetRedeemedListener extends OnHttpErrListener{

    void onReceiveRedeemed(Boolean checkResp);

}
