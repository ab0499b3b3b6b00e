/*
 * Stores promotion campaigns in the Firestore "campaigns" collection and manages how other users
 * pick them up. getMediasToPromote builds the list a user may act on from the user's done targets,
 * the blocked names cached in SharedPrefs and all open campaigns. A user takes a place with
 * getReservationStatus; onRegCampaignAction counts a finished action, and onDeleteReservation
 * frees a reservation by its end time. Every reservation check goes through getReservationMeta,
 * which also deletes expired reservations. Store calls are asynchronous and answer through
 * listeners, some of them with a localized default error text.
 */
package logic.firebase;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tikhelpercorp.R;

import data.App;
import data.SharedPrefs;
import data.model.MediaToPromote;
import data.model.firestore.Campaign;
import data.model.firestore.ReservationMeta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logic.listeners.OnAllowedCampaignsLimitListener;
import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnCampaignCreatedListener;
import logic.listeners.OnReceiveMediasToPromote;
import logic.listeners.OnReceivedCampaignAvailableToConsumeListener;
import logic.listeners.OnReceivedCampaigns;
import logic.listeners.OnReservationAvailableDataListener;
import logic.listeners.OnReservationAvailableStatusListener;
import logic.network.CredentialUtil;
import logic.network.CustomHtmlParser;

/**
 * Campaigns (promotion orders) and the reservations other users take on them while they act.
 * A campaign is open while its done count is below its amount.
 */
public class CampaignsUtil {

    /**
     * KEY_OWNER ("uid") is the owner field on campaigns and the holder field on reservations;
     * KEY_DONE ("d") here is the campaign's done counter, not AccountUtil's done subcollection.
     */
    public static final String KEY_CAMPAIGNS = "campaigns";
    public static final String KEY_RESERVATIONS = "reservations";
    public static final String KEY_OWNER = "uid";
    public static final String KEY_DONE = "d";
    public static final String KEY_END = "end";
    /**
     * How long one user holds a place on a campaign while acting on the site.
     */
    public static final long RESERVATION_MILLIS = 10 * 60 * 1000;

    private static CollectionReference campaigns() {
        return FirebaseFirestore.getInstance().collection(KEY_CAMPAIGNS);
    }

    /**
     * Resolves text through the application context, so callbacks need no activity.
     */
    private static String getString(int resId) {
        return App.getAppCtx().getResources().getString(resId);
    }

    /**
     * The document id is not part of the data, so it is copied in separately; the other methods
     * use it to address the campaign.
     */
    private static Campaign toCampaign(DocumentSnapshot doc) {
        Campaign campaign = DataRetrieverUtil.toObject(doc, Campaign.class);
        campaign.setCampDocumentId(doc.getId());
        return campaign;
    }

    /**
     * Amount 100 with done 100 is closed; done 99 is still open.
     */
    private static boolean isOpen(Campaign campaign) {
        return campaign.getDone() < campaign.getAmount();
    }

    /**
     * Returns all of the logged user's campaigns, open or finished, in the query's order.
     */
    public static void getMyCampaigns(final OnReceivedCampaigns listener) {
        campaigns().whereEqualTo(KEY_OWNER, CredentialUtil.getLoggedUserUid()).get()
                .addOnSuccessListener(querySnapshot -> listener.onReceiveCampaigns(DataRetrieverUtil.toList(querySnapshot, CampaignsUtil::toCampaign)))
                .addOnFailureListener(e -> listener.onReceiveError(getString(R.string.txt_def_error)));
    }

    /**
     * These keys are the names Campaign is read back with through Gson. The done counter starts at
     * 0, the time is the device clock, and the listener gets the new document id that every other
     * method here addresses the campaign by.
     */
    public static void createCampaign(MediaToPromote media, int amount, final OnCampaignCreatedListener listener) {
        Map<String, Object> campaign = new HashMap<>();
        campaign.put(KEY_OWNER, CredentialUtil.getLoggedUserUid());
        campaign.put("un", media.getUserName());
        campaign.put("fn", media.getFullName());
        campaign.put("t", media.getMediaType());
        campaign.put("m_id", media.getMediaId());
        campaign.put("url", media.getUrl());
        campaign.put("a", amount);
        campaign.put(KEY_DONE, 0);
        campaign.put("time", System.currentTimeMillis());
        campaign.put("comment", media.getDesiredComment());
        campaign.put("cd", media.isCommentsDisabled());
        campaigns().add(campaign)
                .addOnSuccessListener(docRef -> listener.onSuccess(docRef.getId()))
                .addOnFailureListener(e -> listener.onFail());
    }

    /**
     * Allowed while the user's open campaigns are fewer than AppStatusUtil.getCampaignsLimit().
     */
    public static void checkAllowedCampaignsLimit(final OnAllowedCampaignsLimitListener listener) {
        // Counts open campaigns on the client from all of the user's campaigns: with a limit of 3,
        // two open allows one more and three open refuses.
        campaigns().whereEqualTo(KEY_OWNER, CredentialUtil.getLoggedUserUid()).get()
                .addOnSuccessListener(querySnapshot -> {
                    int open = 0;
                    for (Campaign campaign : DataRetrieverUtil.toList(querySnapshot, CampaignsUtil::toCampaign)) {
                        if (isOpen(campaign)) open++;
                    }
                    listener.onAllowedCampaignsLimit(open < AppStatusUtil.getCampaignsLimit());
                }).addOnFailureListener(e -> listener.onReceiveError(getString(R.string.txt_def_error)));
    }

    /**
     * User and admin cancellation both end in the same delete.
     */
    public static void cancelCampaignByUser(String campDocId, final OnAsyncActionListener listener) {
        deleteCampaign(campDocId, listener);
    }

    public static void cancelCampaignByAdmin(String campDocId, final OnAsyncActionListener listener) {
        deleteCampaign(campDocId, listener);
    }

    private static void deleteCampaign(String campDocId, final OnAsyncActionListener listener) {
        campaigns().document(campDocId).delete()
                .addOnSuccessListener(aVoid -> listener.onSuccess())
                .addOnFailureListener(e -> listener.onFail());
    }

    /**
     * Other users' open campaigns the user has not acted on, without blocked owners, in the order
     * AppStatusUtil.checkCampaignsGetMode() asks: 0 oldest first, 1 newest first, else shuffled.
     */
    public static void getMediasToPromote(final OnReceiveMediasToPromote listener) {
        // The uid is read once, so both nested callbacks compare against the same user.
        final String myUid = CredentialUtil.getLoggedUserUid();
        AccountUtil.getAccountRef(myUid).collection(AccountUtil.KEY_DONE).get()
                .addOnSuccessListener(doneSnapshot -> {
                    // Done entries are keyed by target, so their ids form the set of targets
                    // already acted on.
                    final Set<String> doneTargets = new HashSet<>();
                    for (DocumentSnapshot doc : doneSnapshot.getDocuments()) {
                        doneTargets.add(doc.getId());
                    }
                    // Blocked user names come from local prefs and are read before the campaign
                    // query.
                    final Set<String> blocked = getBlockedUsers();
                    campaigns().get().addOnSuccessListener(querySnapshot -> {
                        List<Campaign> open = new ArrayList<>();
                        for (Campaign campaign : DataRetrieverUtil.toList(querySnapshot, CampaignsUtil::toCampaign)) {
                            // Follow campaigns ("f") target the owner, so a user who already
                            // followed that owner skips all of the owner's follow campaigns; other
                            // types target the video id.
                            String target = "f".equals(campaign.getMediaType()) ? campaign.getOwnerUid() : campaign.getMediaId();
                            // A campaign is kept only when it is open, is not the user's own, has
                            // a target not yet done and has a user name that is not blocked.
                            if (isOpen(campaign) && !myUid.equals(campaign.getOwnerUid())
                                    && !doneTargets.contains(target) && !blocked.contains(campaign.getUserName())) {
                                open.add(campaign);
                            }
                        }
                        // mode is effectively final, which lets the comparator read it; in mode 1
                        // a campaign created at 2000 ms sorts before one created at 1000 ms.
                        int mode = AppStatusUtil.checkCampaignsGetMode();
                        if (mode == 0 || mode == 1) {
                            Collections.sort(open, (c1, c2) -> mode == 0
                                    ? Long.compare(c1.getTimeMillis(), c2.getTimeMillis())
                                    : Long.compare(c2.getTimeMillis(), c1.getTimeMillis()));
                        } else {
                            Collections.shuffle(open);
                        }
                        List<MediaToPromote> medias = new ArrayList<>();
                        for (Campaign campaign : open) {
                            medias.add(toMediaToPromote(campaign));
                        }
                        // The count passed is the size of the list after filtering.
                        listener.onReceiveMediasToPromote(medias, medias.size());
                    }).addOnFailureListener(e -> listener.onReceiveError(getString(R.string.txt_def_error)));
                }).addOnFailureListener(e -> listener.onReceiveError(getString(R.string.txt_def_error)));
    }

    /**
     * No stored value means nothing is blocked; the value is a Gson JSON array of user names, e.g.
     * ["a","b"] becomes a set of two.
     */
    private static Set<String> getBlockedUsers() {
        String json = SharedPrefs.getSharedPrefsString(AppStatusUtil.KEY_BLOCKED);
        if (json == null) return new HashSet<>();
        List<String> users = new Gson().fromJson(json, new TypeToken<List<String>>() {}.getType());
        return new HashSet<>(users);
    }

    /**
     * The link is a profile URL for follow campaigns and, for other types, a video URL built from
     * the user name and the media id.
     */
    private static MediaToPromote toMediaToPromote(Campaign campaign) {
        MediaToPromote media = new MediaToPromote();
        media.setCampDocId(campaign.getCampDocumentId());
        media.setUserId(campaign.getOwnerUid());
        media.setUserName(campaign.getUserName());
        media.setFullName(campaign.getFullName());
        media.setMediaType(campaign.getMediaType());
        media.setMediaId(campaign.getMediaId());
        media.setUrl(campaign.getImageUrl());
        media.setDesiredComment(campaign.getDesiredComment());
        media.setCommentsDisabled(campaign.isCommentsDisabled());
        media.setTimeCreated(campaign.getTimeMillis());
        media.setMediaLink("f".equals(campaign.getMediaType())
                ? CustomHtmlParser.getUserUrlByUsername(campaign.getUserName())
                : CustomHtmlParser.getVideoUrlById(campaign.getUserName(), campaign.getMediaId()));
        return media;
    }

    /**
     * Reads the campaign and its reservations. Expired reservations are collected, and a place is
     * allowed while the done count plus the other users' live reservations stay below the amount.
     */
    private static void getReservationMeta(final String campDocId, final OnReservationMetaListener listener) {
        final DocumentReference campaignRef = campaigns().document(campDocId);
        campaignRef.get().addOnSuccessListener(doc -> {
            // A missing campaign reports "not allowed" with no expired entries, the same result as
            // a failed read.
            if (!doc.exists()) {
                listener.onReservationMeta(new ReservationMeta(new ArrayList<>(), false, campDocId));
                return;
            }
            final Campaign campaign = toCampaign(doc);
            campaignRef.collection(KEY_RESERVATIONS).get().addOnSuccessListener(reservations -> {
                // Expiry compares the stored end with the device clock.
                long now = System.currentTimeMillis();
                String myUid = CredentialUtil.getLoggedUserUid();
                List<Long> expired = new ArrayList<>();
                int othersLive = 0;
                for (DocumentSnapshot reservation : reservations.getDocuments()) {
                    Long end = reservation.getLong(KEY_END);
                    // Entries with a missing or past end are deleted as they are met, with 0
                    // recorded for a missing end; the deletes are not awaited.
                    if (end == null || end <= now) {
                        expired.add(end == null ? 0L : end);
                        reservation.getReference().delete();
                    } else if (!myUid.equals(reservation.getString(KEY_OWNER))) {
                        othersLive++;
                    }
                }
                // With amount 10, done 7 and two other live holders, 9 < 10 allows a place; with
                // three holders, 10 < 10 refuses.
                boolean allowed = campaign.getDone() + othersLive < campaign.getAmount();
                listener.onReservationMeta(new ReservationMeta(expired, allowed, campDocId));
            }).addOnFailureListener(e -> listener.onReservationMeta(new ReservationMeta(new ArrayList<>(), false, campDocId)));
        }).addOnFailureListener(e -> listener.onReservationMeta(new ReservationMeta(new ArrayList<>(), false, campDocId)));
    }

    private interface OnReservationMetaListener {
        void onReservationMeta(ReservationMeta meta);
    }

    /**
     * Checks, without reserving, whether a place is free on the campaign.
     */
    public static void getReservationStatus(String campDocId, final OnReservationAvailableStatusListener listener) {
        getReservationMeta(campDocId, meta -> listener.onReservationAvailableStatus(meta.isAllowed()));
    }

    /**
     * Reserves a place: the listener gets the reservation's end (> 0) and its id, or -1 and the
     * reason to show.
     */
    public static void getReservationStatus(final String campDocId, final OnReservationAvailableDataListener listener) {
        getReservationMeta(campDocId, meta -> {
            if (!meta.isAllowed()) {
                listener.onReservationAvailable(-1, getString(R.string.txt_campaign_not_available));
                return;
            }
            // The end time is also the key onDeleteReservation matches on, so the caller must keep
            // this exact value to free the place.
            final long end = System.currentTimeMillis() + RESERVATION_MILLIS;
            Map<String, Object> reservation = new HashMap<>();
            reservation.put(KEY_OWNER, CredentialUtil.getLoggedUserUid());
            reservation.put(KEY_END, end);
            // Uses the id carried in meta, which is the campDocId passed in.
            campaigns().document(meta.getCampaignId()).collection(KEY_RESERVATIONS).add(reservation)
                    .addOnSuccessListener(docRef -> listener.onReservationAvailable(end, docRef.getId()))
                    .addOnFailureListener(e -> listener.onReservationAvailable(-1, getString(R.string.txt_def_error)));
        });
    }

    public static void getCampaignAvailabilityStatus(String campDocId, final OnReceivedCampaignAvailableToConsumeListener listener) {
        // Compares only done against amount; live reservations are ignored here, unlike in
        // getReservationStatus.
        campaigns().document(campDocId).get()
                .addOnSuccessListener(doc -> listener.onReceivedCampaignAvailableToConsume(doc.exists() && isOpen(toCampaign(doc))))
                .addOnFailureListener(e -> listener.onReceivedCampaignAvailableToConsume(false));
    }

    /**
     * Drops the user's reservation on the campaign that ends at reservationMillis.
     */
    public static void onDeleteReservation(String campDocId, long reservationMillis) {
        // Matches both owner and end, so only the reservation created with that exact end millis
        // is removed; if nothing matches, nothing is removed.
        campaigns().document(campDocId).collection(KEY_RESERVATIONS)
                .whereEqualTo(KEY_OWNER, CredentialUtil.getLoggedUserUid())
                .whereEqualTo(KEY_END, reservationMillis).get()
                .addOnSuccessListener(querySnapshot -> {
                    for (DocumentSnapshot doc : querySnapshot.getDocuments()) {
                        doc.getReference().delete();
                    }
                });
    }

    /**
     * Counts one more action done on the campaign.
     */
    public static void onRegCampaignAction(String campDocId) {
        // The increment happens on the server, so concurrent actions each count; update fails on a
        // deleted campaign, and no listener is attached.
        campaigns().document(campDocId).update(KEY_DONE, FieldValue.increment(1));
    }
}
