/*
 * Handles long-presses by campaign id, and cancellations with the campaign and its list position.
 */
package logic.listeners;

import data.model.firestore.Campaign;

public interface OnClickCampaign {
    void onCampaignLongPress(String campaignId);

    void onCancelCampaign(Campaign campaign, int posCampaign);

}
