/*
 * Reports as a boolean whether a campaign can be consumed.
 */
package logic.listeners;

public interface OnReceivedCampaignAvailableToConsumeListener {
    void onReceivedCampaignAvailableToConsume(boolean isAvailable);
}
