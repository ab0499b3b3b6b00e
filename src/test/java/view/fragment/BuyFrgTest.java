/*
 * Exercises coin purchases from the buy tab using BillingStandIn to decide whether a pack click
 * yields a purchase. Payment documents under accounts/8101/payments are read to follow a purchase
 * from delivery through site validation to consumption. The test then checks the balance and coin
 * history. openBuy seeds the account and two packs; launch is reused to restart the screen and
 * trigger the start-up checks.
 */
package view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.tikhelpercorp.R;

import data.model.ttk.UserData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;
import view.activity.WorkActivity;

public class BuyFrgTest extends AppTestBase {

    /**
     * Kept across launch calls so a restart opens the same account.
     */
    private UserData user;
    private WorkActivity work;
    /**
     * Assigned inside openBuy's wait condition, so it points at the pack list once two rows exist.
     */
    private RecyclerView packs;

    @Test
    public void buyListsPacksAndUnpaidPurchaseEndsInFailureMessage() {
        openBuy();
        // Pack rows follow sort_o: the 100-coin pack first, then the 500-coin pack priced $3.99.
        assertEquals("100 coins", row(0, R.id.tv_title));
        assertEquals("$3.99", row(1, R.id.tv_text));
        // No purchase was queued, so the click must end in the failed-payment message with no
        // payment document and the balance still 50.
        tapPack(0);
        assertEquals(View.VISIBLE, work.findViewById(R.id.progress_bar).getVisibility());
        waitForMessage(work.getString(R.string.txt_failed_payment));
        assertTrue(payments().isEmpty());
        assertEquals(50, balance("8101"));
    }

    @Test
    public void paidPurchaseIsVerifiedOrRefusedAndRefusedOneIsCheckedAgainOnStart() {
        openBuy();
        // Queues a purchase for the next click; the loop below runs main-looper tasks one at a
        // time, at most 500, until the payment document appears.
        BillingStandIn.deliverNextPurchase();
        tapPack(1);
        for (int i = 0; i < 500 && payments().isEmpty(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        DocumentSnapshot paid = payments().get(0);
        assertEquals(500L, (long) paid.getLong("p_a"));
        site.validatePurchase(paid.getString("p_tk"));
        waitFor("success toast", () -> work.getString(R.string.txt_payment_success).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("new balance shown", () -> text(work, R.id.txt_coins_sum).startsWith("550 "));
        // Once the site validates the token, the test expects the 500 coins credited (50 → 550),
        // the payment marked consumed and checked, and a "buy" history entry.
        assertTrue(payment(paid.getId()).getBoolean("p_consumed") && payment(paid.getId()).getBoolean("p_check"));
        DocumentSnapshot entry = FirebaseFirestore.getInstance().collection("coin_history").whereEqualTo("act_type", "buy").get().getResult().getDocuments().get(0);
        assertEquals(500L, (long) entry.getLong("c_a"));

        // This second purchase is never validated, so it must stay unchecked but consumed, with
        // the balance unchanged at 550.
        BillingStandIn.deliverNextPurchase();
        tapPack(0);
        waitForMessage("Payment not validated");
        assertEquals(550, balance("8101"));
        DocumentSnapshot refused = null;
        for (DocumentSnapshot doc : payments()) if (!doc.getBoolean("p_check")) refused = doc;
        assertEquals(100L, (long) refused.getLong("p_a"));
        assertTrue(refused.getBoolean("p_consumed"));

        site.validatePurchase(refused.getString("p_tk"));
        // Restarting after validation must re-check the refused payment and credit its 100 coins,
        // 550 → 650.
        launch();
        waitFor("re-checked payment credited", () -> balance("8101") == 650);
        assertTrue(payment(refused.getId()).getBoolean("p_check"));
    }

    @Test
    public void ownedPurchasesAreRestoredAtStartAndWhenTheirPackIsBought() {
        // A purchase already owned when the screen opens must be validated and credited at start,
        // 50 → 150, under a payment id equal to its purchase time.
        Purchase atStart = BillingStandIn.holdPurchase("coins_100");
        site.validatePurchase(atStart.getPurchaseToken());
        openBuy();
        waitFor("owned pack restored at start", () -> balance("8101") == 150);
        assertTrue(payment(String.valueOf(atStart.getPurchaseTime())).getBoolean("p_check"));

        Purchase owned = BillingStandIn.holdPurchase("coins_500");
        site.validatePurchase(owned.getPurchaseToken());
        // Pre-writes an unchecked, unconsumed record for a second owned pack, so buying that pack
        // must restore it instead of charging.
        put("accounts/8101/payments/" + owned.getPurchaseTime(), "p_t", owned.getPurchaseTime(), "p_sku", "coins_500",
                "p_tk", owned.getPurchaseToken(), "p_a", 500, "p_check", false, "p_consumed", false);
        tapPack(1);
        // The click still shows the failed-payment message, while the latest toast reports success
        // and the 500 coins arrive, 150 → 650.
        waitForMessage(work.getString(R.string.txt_failed_payment));
        assertEquals(work.getString(R.string.txt_payment_success), ShadowToast.getTextOfLatestToast());
        assertEquals(650, balance("8101"));
        DocumentSnapshot doc = payment(String.valueOf(owned.getPurchaseTime()));
        assertTrue(doc.getBoolean("p_consumed") && doc.getBoolean("p_check"));
    }

    private void openBuy() {
        user = siteUser("8101", "buyer", 10, 20, "1234");
        put("accounts/8101", "balance", 50, "unm", "buyer", "pin", "1234");
        put("coin_packs/a", "p_id", "coins_100", "coins", 100, "price", "$0.99", "sort_o", 1);
        put("coin_packs/b", "p_id", "coins_500", "coins", 500, "price", "$3.99", "sort_o", 2);
        launch();
        work.findViewById(R.id.nav_bottom_buy).performClick();
        // packs is reassigned on every check because the list exists only after the buy fragment
        // is shown.
        waitFor("pack rows", () -> (packs = work.findViewById(R.id.rv_list)) != null && packs.getChildCount() == 2);
    }

    private void launch() {
        work = Robolectric.buildActivity(WorkActivity.class, new Intent().putExtra("KEY_TKT_USER_PARCEL", user)).setup().get();
        idle();
    }

    private String row(int position, int viewId) {
        return ((TextView) packs.getChildAt(position).findViewById(viewId)).getText().toString();
    }

    private void tapPack(int position) {
        packs.getChildAt(position).performClick();
    }

    private static DocumentSnapshot payment(String id) {
        return doc("accounts/8101/payments/" + id);
    }

    private static List<DocumentSnapshot> payments() {
        return FirebaseFirestore.getInstance().collection("accounts/8101/payments").get().getResult().getDocuments();
    }
}
