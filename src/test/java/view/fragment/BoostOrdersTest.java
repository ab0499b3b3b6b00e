/*
 * Places boost orders from the home screen and checks the campaigns, balances and coin history
 * they leave in Firestore. open fixes prices of 4 per follow, 2 per like and 5 per comment, plus a
 * minimum order of 10. The helpers chain as the screen does: tap a boost button, pick a video,
 * enter an amount and order, then wait for home. Each wait checks both the fragment class and its
 * content, because screens load asynchronously.
 */
package view.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.tikhelpercorp.R;

import data.SharedPrefs;
import data.model.ttk.UserData;

import java.util.List;

import logic.firebase.AppStatusUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;
import view.activity.WorkActivity;

public class BoostOrdersTest extends AppTestBase {

    private WorkActivity act;

    /**
     * The waitFor ends only once home is shown with the seeded balance, so each test starts from a
     * settled screen.
     */
    private void open(int balance) {
        UserData user = siteUser("9001", "newbie", 12, 30, "1234");
        put("accounts/9001", "balance", balance, "unm", "newbie");
        put("app_mode/prices", "b_follow", 4, "b_like", 2, "b_com", 5);
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_MINIMUM_ORDER_AMOUNT, 10);
        act = Robolectric.buildActivity(WorkActivity.class, new Intent().putExtra("KEY_TKT_USER_PARCEL", user)).setup().get();
        waitFor("home", () -> shown() instanceof HomeFrg && text(act, R.id.txt_coins_total).equals("" + balance));
    }

    private Fragment shown() {
        return act.getSupportFragmentManager().findFragmentById(R.id.container_for_fragments);
    }

    private void tap(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    private void pick(int position) {
        // Waits until the media list has a row at the position, since videos load after the
        // fragment appears.
        waitFor("videos", () -> shown() instanceof MediaSelectionFrg && ((RecyclerView) act.findViewById(R.id.rv_list)).getChildCount() > position);
        ((RecyclerView) act.findViewById(R.id.rv_list)).getChildAt(position).performClick();
        idle();
    }

    private void order(String amount) {
        // tv_target must be filled before ordering, because it is set once the order screen has
        // loaded its target.
        waitFor("order screen", () -> shown() instanceof BoostLikesFrg && !text(act, R.id.tv_target).isEmpty());
        ((EditText) act.findViewById(R.id.et_amount)).setText(amount);
        tap(R.id.btn_order);
    }

    private void waitForHome(int campaigns, String coins) {
        // Dismisses the order-done dialog, then waits until home shows the new total and the given
        // number of campaigns.
        waitForDialog().dismiss();
        waitFor("home with the order", () -> shown() instanceof HomeFrg && text(act, R.id.txt_coins_total).equals(coins)
                && ((RecyclerView) act.findViewById(R.id.rv_camp)).getAdapter().getItemCount() == campaigns);
    }

    private static List<DocumentSnapshot> campaigns() {
        return FirebaseFirestore.getInstance().collection("campaigns").get().getResult().getDocuments();
    }

    @Test
    public void followOrderShowsOnHomeWithBalanceLowered() {
        open(100);
        tap(R.id.btn_boost_followers);
        waitFor("own profile", () -> shown() instanceof BoostFollowersFrg && text(act, R.id.tv_target).endsWith("@newbie/"));
        EditText amount = act.findViewById(R.id.et_amount);
        amount.setText("100000");
        amount.getText().replace(0, 6, "10"); // typed over the whole field
        // Cost is amount × price per follow: 10 × 4 = 40, so the balance drops from 100 to 60.
        assertEquals("Cost: 40 coins", text(act, R.id.tv_cost));
        tap(R.id.btn_order);
        assertEquals(act.getString(R.string.txt_order_done), dialogMessage(waitForDialog()));
        waitForHome(1, "60");
        DocumentSnapshot campaign = campaigns().get(0);
        assertEquals("f 9001 newbie 10", campaign.getString("t") + " " + campaign.getString("uid") + " "
                + campaign.getString("un") + " " + campaign.getLong("a"));
        assertEquals(60, balance("9001"));
        DocumentSnapshot history = FirebaseFirestore.getInstance().collection("coin_history").get().getResult().getDocuments().get(0);
        // The history entry records act_type "of", the new campaign's id and the amount -40.
        assertEquals("of " + campaign.getId() + " -40", history.getString("act_type") + " " + history.getString("c_id") + " " + history.getLong("c_a"));
    }

    @Test
    public void likeOrderForPickedVideoAndCommentsDisabledRefused() {
        // With a video minimum of 2, the two videos added below are enough to open the likes
        // screen.
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_MINIMUM_MEDIAS_AMOUNT, 2);
        open(100);
        site.addVideo("newbie", "v1", "Dance", 5, 1, false);
        site.addVideo("newbie", "v2", "Quiet", 3, 0, true);
        tap(R.id.btn_boost_likes);
        pick(0);
        order("10");
        // A like order of 10 costs 10 × 2 = 20, so 100 falls to 80.
        waitForHome(1, "80");
        DocumentSnapshot campaign = campaigns().get(0);
        assertEquals("l v1 10", campaign.getString("t") + " " + campaign.getString("m_id") + " " + campaign.getLong("a"));
        assertEquals(80, balance("9001"));

        tap(R.id.btn_boost_comments);
        // v2 was added with the last flag true, and ordering comments on it is expected to be
        // refused with no new campaign and no charge.
        pick(1);
        order("10");
        assertEquals(act.getString(R.string.txt_comments_disabled), dialogMessage(waitForDialog()));
        assertEquals(1, campaigns().size());
        assertEquals(80, balance("9001"));
    }

    @Test
    public void tooFewVideosAndOrdersUnderMinimumOverLimitOrOverBalanceAreRefused() {
        // One existing campaign plus a limit of 1 means the next valid order hits the campaign
        // limit.
        put("campaigns/c1", "uid", "9001", "t", "f", "a", 10, "d", 0);
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_CAMPAIGNS_LIMIT, 1);
        open(100);
        tap(R.id.btn_boost_likes);
        // The user has no videos, so the likes screen is expected to refuse with the few-videos
        // message for 3.
        waitForMessage(act.getString(R.string.txt_few_videos, 3));
        act.onBackPressed();
        idle();
        tap(R.id.btn_boost_followers);
        // 5 is under the minimum of 10 and is refused before the limit is reached.
        order("5");
        assertEquals(act.getString(R.string.txt_min_order, 10), dialogMessage(waitForDialog()));
        order("10");
        waitForMessage(act.getString(R.string.txt_campaigns_limit));

        // At 30 coins an order of 10 costs 40, and the refusal switches to not-enough-coins, with
        // the campaign limit still reached.
        put("accounts/9001", "balance", 30);
        order("10");
        AlertDialog dialog = waitForDialog();
        assertEquals(act.getString(R.string.txt_not_enough_coins), dialogMessage(dialog));
        // The negative button of that dialog is expected to open BuyFrg, with no campaign added
        // and the balance unchanged.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("buy screen", () -> shown() instanceof BuyFrg);
        assertEquals(1, campaigns().size());
        assertEquals(30, balance("9001"));
    }
}
