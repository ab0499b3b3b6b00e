/*
 * Reports a created campaign's id on success, or failure with no details.
 */
package logic.listeners;

public interface OnCampaignCreatedListener {

    void onSuccess(String campaignId);
    void onFail();
}
