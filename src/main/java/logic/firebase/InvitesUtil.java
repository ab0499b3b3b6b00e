/*
 * Stores invite codes in a Firestore collection and runs the two payouts around them.
 * getGeneratedInvite builds an invite for the logged user with the current earn prices copied in,
 * and addInvite writes it under its code. redeem checks a typed code and claims it for the caller,
 * and syncMyInvitesEarnings later pays the creator. The fields is_redeemed, redeemer_pk and
 * creator_paid are the state both sides share: redeem writes them, and the creator's sync query
 * selects on them.
 */
package logic.firebase;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import data.model.firestore.Invite;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import logic.listeners.OnAsyncActionListener;
import logic.listeners.OnRedeemListener;
import logic.network.CredentialUtil;
import logic.payment.PricesStorage;

/**
 * Invite codes, one document each keyed by the code. The redeemer is paid at once, the creator at
 * the next sync.
 */
public class InvitesUtil {

    /**
     * Field names in the invite documents; redeem writes the last three, and syncMyInvitesEarnings
     * filters on creator, redeemed and creator-paid.
     */
    public static final String KEY_INVITES = "invites";
    public static final String KEY_CREATOR = "creator_pk";
    public static final String KEY_REDEEMED = "is_redeemed";
    public static final String KEY_REDEEMER = "redeemer_pk";
    public static final String KEY_CREATOR_PAID = "creator_paid";

    private static CollectionReference invites() {
        return FirebaseFirestore.getInstance().collection(KEY_INVITES);
    }

    public static Invite getGeneratedInvite() {
        Invite invite = new Invite();
        invite.setCreatorPk(CredentialUtil.getLoggedUserUid());
        // nextInt(900000) gives 0 to 899999, so the code runs from 100000 to 999999 and always has
        // six digits.
        invite.setCode(100000 + new Random().nextInt(900000));
        invite.setRedeemed(false);
        // Both amounts are copied into the invite at generation, and redeem and the sync pay these
        // stored values rather than the current prices.
        invite.setEarnedReceiveCoins(PricesStorage.getPriceEarnReceiveInvite());
        invite.setEarnedSentCoins(PricesStorage.getPriceEarnSendInvite());
        return invite;
    }

    public static void addInvite(Invite invite, final OnAsyncActionListener listener) {
        // The document id is the code as a decimal string, the same string redeem passes to
        // document(code).
        invites().document(String.valueOf(invite.getCode())).set(invite)
                .addOnSuccessListener(aVoid -> listener.onSuccess())
                .addOnFailureListener(e -> listener.onFail());
    }

    /**
     * Unknown code: not found. Own or already redeemed code, or a user who already redeemed one:
     * fail. Otherwise the invite and the account are marked redeemed and the receive coins go to
     * the user.
     */
    public static void redeem(String code, final OnRedeemListener listener) {
        // The uid is read once, before the async calls, so every check and the redeemer field use
        // the user who was logged in when redeem was called.
        final String myUid = CredentialUtil.getLoggedUserUid();
        invites().document(code).get().addOnSuccessListener(doc -> {
            if (!doc.exists()) {
                listener.onRedeemNotFound();
                return;
            }
            final Invite invite = DataRetrieverUtil.toObject(doc, Invite.class);
            // A creator's own code is refused by comparing the caller's uid with the invite's
            // creator uid.
            if (invite.isRedeemed() || myUid.equals(invite.getCreatorPk())) {
                listener.onFailRedeem();
                return;
            }
            AccountUtil.getAccountRef(myUid).get().addOnSuccessListener(account -> {
                // Each account redeems at most one invite: its redeemed flag is checked here and
                // set after a successful claim.
                if (Boolean.TRUE.equals(account.getBoolean(AccountUtil.KEY_REDEEMED))) {
                    listener.onFailRedeem();
                    return;
                }
                // All three fields go in one update, and creator_paid false is what lets the
                // creator's sync query find this invite afterwards.
                Map<String, Object> values = new HashMap<>();
                values.put(KEY_REDEEMED, true);
                values.put(KEY_REDEEMER, myUid);
                values.put(KEY_CREATOR_PAID, false);
                doc.getReference().update(values).addOnSuccessListener(aVoid -> {
                    // Coins are added and the account is flagged only after the invite update
                    // succeeds, so a failed update ends in onFailRedeem with nothing paid.
                    AccountUtil.changeCoinsBalance(invite.getEarnedReceiveCoins());
                    AccountUtil.getAccountRef(myUid).update(AccountUtil.KEY_REDEEMED, true);
                    CoinHistoryUtil.regHistAction(CoinHistoryUtil.ACT_REDEEM, code, 0, invite.getEarnedReceiveCoins());
                    listener.onSuccessRedeem(invite.getEarnedReceiveCoins());
                }).addOnFailureListener(e -> listener.onFailRedeem());
            }).addOnFailureListener(e -> listener.onFailRedeem());
        }).addOnFailureListener(e -> listener.onFailRedeem());
    }

    /**
     * Pays the user the send coins of each of their invites redeemed since the last sync.
     */
    public static void syncMyInvitesEarnings() {
        // The three equality filters select the caller's own invites that are redeemed but not yet
        // paid to the creator.
        invites().whereEqualTo(KEY_CREATOR, CredentialUtil.getLoggedUserUid())
                .whereEqualTo(KEY_REDEEMED, true)
                .whereEqualTo(KEY_CREATOR_PAID, false).get()
                .addOnSuccessListener(querySnapshot -> {
                    for (DocumentSnapshot doc : querySnapshot.getDocuments()) {
                        final Invite invite = DataRetrieverUtil.toObject(doc, Invite.class);
                        // creator_paid is set first, and coins are added only in its success
                        // listener, so a failed update pays nothing and leaves the invite for the
                        // next sync.
                        doc.getReference().update(KEY_CREATOR_PAID, true).addOnSuccessListener(aVoid -> {
                            AccountUtil.changeCoinsBalance(invite.getEarnedSentCoins());
                            CoinHistoryUtil.regHistAction(CoinHistoryUtil.ACT_REDEEM, doc.getId(), 0, invite.getEarnedSentCoins());
                        });
                    }
                });
    }
}
