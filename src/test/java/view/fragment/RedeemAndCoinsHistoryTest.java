package view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.tikhelpercorp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logic.network.CredentialUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTestBase;
import view.activity.WorkActivity;

public class RedeemAndCoinsHistoryTest extends AppTestBase {

    @Test
    public void storedCodeAddsCoinsOnceThenDrawerRefusesAndHistoryListsIt() {
        put("invites/482913", "creator_pk", "7001", "code", 482913, "is_redeemed", false, "p_receive", 30, "p_send", 20);
        WorkActivity work = startWork("8001");
        drawer(work, R.id.nav_redeem);
        redeem(work, "482913");
        assertEquals(work.getString(R.string.txt_redeem_success, 30), dialogMessage(waitForDialog()));
        waitForDialog().dismiss();
        assertEquals(35, balance("8001"));
        assertTrue(CredentialUtil.isAlreadyRedeemed());
        assertNull(work.getSupportFragmentManager().findFragmentByTag("FrgReedem"));

        drawer(work, R.id.nav_redeem);
        assertEquals(work.getString(R.string.txt_already_redeemed), dialogMessage(waitForDialog()));
        drawer(work, R.id.nav_coins_history);
        assertEquals(Arrays.asList("Invite code 482913 +30"), rows(work));
    }

    @Test
    public void historyShowsOwnEntriesNewestFirst() {
        put("coin_history/a", "pk", "8001", "act_type", "f", "un", "alice", "c_a", 2, "t", 1000L);
        put("coin_history/b", "pk", "8001", "act_type", "ol", "a", 10, "c_a", -20, "t", 3000L);
        put("coin_history/c", "pk", "8001", "act_type", "attendance", "c_a", 10, "t", 2000L);
        put("coin_history/d", "pk", "9999", "act_type", "buy", "c_a", 100, "t", 4000L);
        WorkActivity work = startWork("8001");
        drawer(work, R.id.nav_coins_history);
        assertEquals(Arrays.asList("Ordered 10 likes -20", "Daily bonus +10", "Followed alice +2"), rows(work));
    }

    @Test
    public void refusedCodesChangeNothing() {
        put("invites/111111", "creator_pk", "8001", "is_redeemed", false, "p_receive", 30);
        put("invites/222222", "creator_pk", "7001", "is_redeemed", true, "p_receive", 30);
        put("invites/333333", "creator_pk", "7001", "is_redeemed", false, "p_receive", 30);
        WorkActivity work = startWork("8001");
        work.goToRedeemFrg();
        idle();
        redeem(work, " ");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(work.findViewById(R.id.btn_redeem).isEnabled());
        assertRefused(work, "999999", R.string.txt_redeem_not_found);
        assertRefused(work, "111111", R.string.txt_redeem_refused);
        assertRefused(work, "222222", R.string.txt_redeem_refused);
        put("accounts/8001", "balance", 5L, "pin", "1234", "redeemed", true);
        assertRefused(work, "333333", R.string.txt_redeem_refused);
        assertFalse(doc("invites/333333").getBoolean("is_redeemed"));
        assertEquals(5, balance("8001"));
        assertFalse(CredentialUtil.isAlreadyRedeemed());

        work.goToCoinsHistoryFrg();
        waitFor("empty history", () -> work.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(work.getString(R.string.txt_no_history), text(work, R.id.tv_empty));
    }

    @Test
    public void creatorIsPaidOnceAtNextSync() {
        put("invites/482913", "creator_pk", "7001", "is_redeemed", true, "creator_paid", false, "p_send", 20);
        put("invites/555555", "creator_pk", "7001", "is_redeemed", false, "p_send", 20);
        startWork("7001");
        waitFor("creator paid", () -> balance("7001") == 25);
        Robolectric.buildActivity(WorkActivity.class).setup();
        idle();
        assertEquals(25, balance("7001"));
        assertTrue(doc("invites/482913").getBoolean("creator_paid"));
    }

    private WorkActivity startWork(String uid) {
        siteUser(uid, "user" + uid, 10, 5, "1234");
        put("accounts/" + uid, "balance", 5L, "pin", "1234");
        WorkActivity work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        idle();
        return work;
    }

    private static void drawer(WorkActivity work, int itemId) {
        work.onNavigationItemSelected(((NavigationView) work.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        later(400);
    }

    private static void redeem(WorkActivity work, String code) {
        ((TextView) work.findViewById(R.id.et_redeem_code)).setText(code);
        work.findViewById(R.id.btn_redeem).performClick();
        idle();
    }

    private static void assertRefused(WorkActivity work, String code, int msgRes) {
        redeem(work, code);
        assertEquals(work.getString(msgRes), dialogMessage(waitForDialog()));
        waitForDialog().dismiss();
    }

    private static List<String> rows(WorkActivity work) {
        waitFor("history rows", () -> work.findViewById(R.id.rv_list) != null && ((RecyclerView) work.findViewById(R.id.rv_list)).getChildCount() > 0);
        RecyclerView list = work.findViewById(R.id.rv_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String info = ((TextView) row.findViewById(R.id.tv_text)).getText().toString();
            rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + " " + info.substring(0, info.indexOf(' ')));
        }
        return rows;
    }
}
