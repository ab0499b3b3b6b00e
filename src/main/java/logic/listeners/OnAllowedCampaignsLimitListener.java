/*
 * Reports whether another campaign is allowed; failures come through inherited onReceiveError.
 */
package logic.listeners;

public interface OnAllowedCampaignsLimitListener extends OnHttpErrListener{

    void onAllowedCampaignsLimit(boolean allowed);
}
