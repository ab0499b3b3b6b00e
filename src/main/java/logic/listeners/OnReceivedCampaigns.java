/*
 * Delivers a list of campaigns, with errors through inherited onReceiveError.
 */
package logic.listeners;

import data.model.firestore.Campaign;

import java.util.List;

public interface OnReceivedCampaigns extends OnHttpErrListener {

    void onReceiveCampaigns(List<Campaign> campaignList);
}
