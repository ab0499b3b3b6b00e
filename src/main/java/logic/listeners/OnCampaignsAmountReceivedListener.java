/*
 * Delivers a count of campaigns to the implementer as a long.
 */
package logic.listeners;

public interface OnCampaignsAmountReceivedListener {
    void onCampaignsAmountReceived(long amount);
}
