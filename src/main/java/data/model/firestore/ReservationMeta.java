/*
 * A plain holder filled through its constructor, with no Gson annotations: a list of expired
 * longs, an allowed flag and a campaign id. The list is stored as passed, so later changes to it
 * are visible through getExpired.
 */
package data.model.firestore;

import java.util.List;

public class ReservationMeta {

    private List<Long> expired;
    private boolean allowed;
    private String campaignId;

    public ReservationMeta(List<Long> expired, boolean allowed, String campaignId) {
        this.expired = expired;
        this.allowed = allowed;
        this.campaignId = campaignId;
    }

    public List<Long> getExpired() {
        return expired;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
