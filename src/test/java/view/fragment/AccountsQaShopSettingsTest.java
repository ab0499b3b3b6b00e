/*
 * Covers the drawer's account switcher, the Q&A list, the shop list and the settings screen, all
 * inside one WorkActivity opened by openWork. The tests share the work field and tap rows found by
 * title. They then check the stored session from CredentialUtil, the accounts in the local
 * database and which activity was started. Tests that lead to login wait until the session and the
 * account list catch up.
 */
package view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.tikhelpercorp.R;

import data.App;
import data.DataBase;
import data.model.ttk.UserData;

import java.util.List;

import logic.network.CredentialUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

import view.activity.LoginActivity;
import view.activity.WorkActivity;

public class AccountsQaShopSettingsTest extends AppTestBase {

    private WorkActivity work;

    /** Two accounts on the device, ana (801) logged in, and the work screen open. */
    private void openWork() {
        // Seeds the app status, then balances 10 for ana and 20 for ben; the switch test later
        // expects ben's 20 on home.
        putAppStatus();
        put("accounts/801", "balance", 10);
        put("accounts/802", "balance", 20);
        // Ben is stored before ana, and the tests then expect uid 801 as the logged user, so the
        // later store takes over the session.
        CredentialUtil.locallyStoreLoggedUserData(siteUser("802", "ben", 3, 4, "2222"));
        UserData ana = siteUser("801", "ana", 1, 2, "1111");
        CredentialUtil.locallyStoreLoggedUserData(ana);
        work = Robolectric.buildActivity(WorkActivity.class, new Intent(App.getAppCtx(), WorkActivity.class)
                .putExtra("KEY_TKT_USER_PARCEL", ana)).setup().get();
        // later(400) lets the home fragment and drawer header bind before any test reads them.
        later(400);
    }

    private NavigationView drawer() {
        return work.findViewById(R.id.nav_view);
    }

    /** The list row whose title is the text. */
    private View row(String title) {
        // Searches only attached children of the list and fails with an AssertionError naming the
        // title when none matches.
        RecyclerView list = work.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(title(row))) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private void openAccounts() {
        // The account list opens from the change-user button in the drawer header.
        drawer().getHeaderView(0).findViewById(R.id.btn_change_user).performClick();
        later(400);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private String started() {
        return waitForStarted(work).getComponent().getClassName();
    }

    private static List<UserData> deviceAccounts() {
        return DataBase.getInstance(App.getAppCtx()).getLoggedUsers();
    }

    @Test
    public void qaEntriesInSortOrderAndTapOpensOne() {
        // The documents are written out of order; sort_o (1 then 2) must put First at index 0.
        put("qas/b", "title", "Second", "sort_o", 2, "content", "Answer two");
        put("qas/a", "title", "First", "sort_o", 1, "content", "Answer one");
        openWork();
        drawer().getMenu().performIdentifierAction(R.id.nav_qas, 0);
        later(400);
        RecyclerView list = work.findViewById(R.id.rv_list);
        assertEquals("First", title(list.getChildAt(0)));
        assertEquals(2, list.getChildCount());
        View answer = row("Second").findViewById(R.id.tv_text);
        // An answer starts collapsed and is expected to become visible only after its row is
        // clicked.
        assertEquals(View.GONE, answer.getVisibility());
        row("Second").performClick();
        later(400);
        // The answer view is looked up again after the click rather than reusing the earlier
        // reference.
        answer = row("Second").findViewById(R.id.tv_text);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Answer two", ((TextView) answer).getText().toString());
    }

    @Test
    public void switchToOtherAccountReloadsHomeAndLogoutOfCurrentLeadsToLogin() {
        openWork();
        // The redeemed flag is set first so the test can show that switching accounts clears it.
        CredentialUtil.setAlreadyRedeemed(true);
        openAccounts();
        assertEquals(2, ((RecyclerView) work.findViewById(R.id.rv_list)).getChildCount());
        row("ben").performClick();
        later(400);
        // After the switch, the uid, PIN, drawer header, home fragment and balance must all belong
        // to ben.
        assertEquals("802", CredentialUtil.getLoggedUserUid());
        assertEquals("2222", CredentialUtil.getLoggedUserPin());
        assertFalse(CredentialUtil.isAlreadyRedeemed());
        assertEquals("ben", ((TextView) drawer().getHeaderView(0).findViewById(R.id.txt_username)).getText().toString());
        View home = work.getSupportFragmentManager().findFragmentByTag("HomeFrg").getView();
        assertEquals("ben", ((TextView) home.findViewById(R.id.txt_username)).getText().toString());
        waitFor("ben's balance", () -> text(work, R.id.txt_coins_sum).startsWith("20 "));

        // Signs in anonymously so the logout can be shown to also sign out of FirebaseAuth.
        FirebaseAuth.getInstance().signInAnonymously();
        openAccounts();
        // Ben is the current user here, so logging him out must start LoginActivity and leave only
        // ana on the device.
        row("ben").findViewById(R.id.btn_logout).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        waitFor("the session dropped", () -> CredentialUtil.getLoggedUserUid() == null && deviceAccounts().size() == 1);
        assertEquals("ana", deviceAccounts().get(0).getUser().getUsername());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void removingOtherAccountKeepsSessionAndRemovingTheLastLeadsToLogin() {
        openWork();
        openAccounts();
        // Removing ben, who is not current, keeps ana logged in and starts no activity.
        row("ben").findViewById(R.id.btn_remove).performClick();
        later(400);
        assertEquals("801", CredentialUtil.getLoggedUserUid());
        assertEquals(1, deviceAccounts().size());
        assertEquals(1, ((RecyclerView) work.findViewById(R.id.rv_list)).getChildCount());
        assertNull(shadowOf(work).getNextStartedActivity());
        // Ana is the last account, so removing her must lead to login with no session and an empty
        // account list.
        row("ana").findViewById(R.id.btn_remove).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        waitFor("no account left", () -> CredentialUtil.getLoggedUserUid() == null && deviceAccounts().isEmpty());
    }

    @Test
    public void shopAndSettingsOpenFromTheirBaseActivityCalls() {
        // Expected order is Gear (sort_o 1), its item Light, then Books (sort_o 2), so three rows
        // with Books at index 2.
        put("shops/s2", "name", "Books", "sort_o", 2);
        put("shops/s1", "name", "Gear", "sort_o", 1);
        put("shops/s1/items/i1", "name", "Light", "price", "$5", "link", "https://shop.example/light", "sort_o", 1);
        openWork();
        work.goToShoppingStoresFrg();
        later(400);
        RecyclerView list = work.findViewById(R.id.rv_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Books", title(list.getChildAt(2)));
        row("Light").performClick();
        // Tapping an item must open its link with ACTION_VIEW.
        Intent link = waitForStarted(work);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/light", link.getDataString());

        work.goToSettingsFrg();
        later(400);
        // Adding an account opens login without ending the session; the confirmed logout opens
        // login, finishes the activity and drops only ana, leaving one device account.
        work.findViewById(R.id.btn_add_account).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        work.findViewById(R.id.btn_logout).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(work.isFinishing());
        waitFor("the session dropped", () -> CredentialUtil.getLoggedUserUid() == null && deviceAccounts().size() == 1);
    }
}
