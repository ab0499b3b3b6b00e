/*
 * Delivers a campaign result to the implementer as a bare int code.
 */
package logic.listeners;

public interface OnCampaignResultListener {
    void onCampaignResult(int result);
}
