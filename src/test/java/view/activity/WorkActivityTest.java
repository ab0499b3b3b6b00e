/*
 * Drives the main work screen under Robolectric. Each test seeds documents and preferences,
 * launches WorkActivity with a user in its intent, then clicks views, drawer items and dialogs. It
 * asserts on shown text, started intents, stored documents and the fragment in the container. The
 * helpers follow one pattern: act, call idle, later or waitFor, then read, so skipping the wait
 * reads views from before the action ran.
 */
package view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.tikhelpercorp.R;

import data.App;
import data.SharedPrefs;
import data.model.ttk.UserData;

import logic.firebase.AppStatusUtil;
import logic.network.CredentialUtil;
import logic.network.CustomHtmlParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;
import view.fragment.BuyFrg;
import view.fragment.CoinsHistoryFrg;
import view.fragment.HomeFrg;
import view.fragment.QaFrg;

public class WorkActivityTest extends AppTestBase {

    /**
     * setup() drives the activity through create, start and resume, so views and the first
     * fragment exist on return; every launch in this class passes the user through the
     * KEY_TKT_USER_PARCEL extra.
     */
    private static WorkActivity launch(UserData user) {
        return Robolectric.buildActivity(WorkActivity.class, new Intent(App.getAppCtx(), WorkActivity.class)
                .putExtra("KEY_TKT_USER_PARCEL", user)).setup().get();
    }

    /**
     * Creates account 11 with a zero balance before launching, so screens that read the balance
     * find a document.
     */
    private WorkActivity alice() {
        put("accounts/11", "balance", 0);
        return launch(siteUser("11", "alice", 1, 1, "1234"));
    }

    /**
     * idle() runs first because fragment transactions commit asynchronously; without it the lookup
     * can still return the previous fragment.
     */
    private static Object shown(WorkActivity a) {
        idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container_for_fragments);
    }

    /**
     * Fires the item as if it were picked in the drawer, then calls later(300) so work the handler
     * posts has run before the caller inspects the screen.
     */
    private static void tap(WorkActivity a, int itemId) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        later(300);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row read two
     * different starts.
     */
    private static String opened(WorkActivity a) {
        idle();
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    private static String tv(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The fields are owner uid, ordered amount a, done count d and time; the home test relies on
     * time for row order and on uid to filter rows.
     */
    private static void campaign(String id, String uid, int amount, int done, long time) {
        put("campaigns/" + id, "uid", uid, "a", amount, "d", done, "time", time);
    }

    @Test
    public void homeShowsProfileCampaignsBannersSaleAndRateUs() {
        // Only three of the four campaigns belong to user 11; d_other is owned by 22 and must not
        // appear, hence the wait for exactly three rows.
        put("accounts/11", "balance", 250);
        campaign("a_old", "11", 50, 5, 1000);
        campaign("b_new", "11", 10, 0, 3000);
        campaign("c_mid", "11", 20, 2, 2000);
        campaign("d_other", "22", 10, 0, 4000);
        put("app_mode/meta/banners/b1", "d_url", "https://promo.example/");
        // The sale's end time is in seconds, one hour (3600) from now, so the sale is still
        // running when the home screen reads it.
        put("app_mode/time_sale", "price", "$1", "sku", map("p_id", "pack_100"),
                "time", map("seconds", System.currentTimeMillis() / 1000 + 3600));
        // This open count is what the rate-us prompt asserted near the end of the test runs on.
        App.setTimesAppOpened(3);
        // The 999 and 20 passed here come back below as the follower and following counts, next to
        // a media count of 0.
        WorkActivity a = launch(siteUser("11", "alice", 999, 20, "1234"));
        RecyclerView rv = a.findViewById(R.id.rv_camp);
        waitFor("rows", () -> rv.getChildCount() == 3);
        View header = ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("alice alice nick", tv(header, R.id.txt_username) + " " + tv(header, R.id.txt_full_name));
        assertEquals(R.mipmap.ic_def_avatar, shadowOf(((ImageView) header.findViewById(R.id.img_avatar)).getDrawable()).getCreatedFromResId());
        assertEquals("alice alice nick 999 20 0", String.join(" ", text(a, R.id.txt_username), text(a, R.id.txt_full_name),
                text(a, R.id.tv_flwers_count), text(a, R.id.tv_fling_count), text(a, R.id.tv_media_count)));
        waitFor("coins", () -> text(a, R.id.txt_coins_total).equals("250") && text(a, R.id.txt_coins_sum).equals("250 coins"));
        String rows = "";
        for (int i = 0; i < 3; i++) rows += tv(rv.getChildAt(i), R.id.tv_camp_progress) + "|";
        // Rows are expected newest first with progress shown as done / amount: b_new (time 3000) 0
        // / 10, c_mid (2000) 2 / 20, a_old (1000) 5 / 50.
        assertEquals("0 / 10|2 / 20|5 / 50|", rows);
        // Row 2 is a_old, so a long click is expected to copy that campaign id to the clipboard.
        rv.getChildAt(2).performLongClick();
        assertEquals("a_old", a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // Cancelling row 0 (b_new, nothing done yet) must delete its document and leave the
        // balance at 250.
        rv.getChildAt(0).findViewById(R.id.btn_cancel_camp).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("removal", () -> rv.getAdapter().getItemCount() == 2);
        assertFalse(doc("campaigns/b_new").exists());
        assertEquals(250, balance("11"));
        ViewPager pager = a.findViewById(R.id.vp_images);
        waitFor("banner", () -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        assertEquals("https://promo.example/", opened(a));
        assertEquals("$1", text(a, R.id.tv_sale_price));
        // In this environment the sale purchase is expected to end in the failed-payment dialog.
        a.findViewById(R.id.whole_sale_zone).performClick();
        assertEquals(a.getString(R.string.txt_failed_payment), dialogMessage(waitForDialog()));
        assertEquals(a.getString(R.string.enjoy), text(a, R.id.tv_txt));
        // The first yes turns the prompt text into rate_ok; the second opens a store link ending
        // in id=<package> and hides the zone.
        a.findViewById(R.id.tv_yes).performClick();
        assertEquals(a.getString(R.string.rate_ok), text(a, R.id.tv_txt));
        a.findViewById(R.id.tv_yes).performClick();
        assertTrue(opened(a).endsWith("id=" + a.getPackageName()));
        assertEquals(View.GONE, a.findViewById(R.id.zone_rate).getVisibility());
        // With the followers now 1500, a refresh is expected to show the count shortened to
        // "1.5K".
        site.addAccount("11", "alice", "alice nick", 1500, 21);
        ((HomeFrg) shown(a)).onRefresh();
        waitFor("refresh", () -> text(a, R.id.tv_flwers_count).equals("1.5K"));
    }

    @Test
    public void sessionChecksDailyBonusMissingAccountUnreadableProfile() {
        // The bonus is 5 coins, and the stored last bonus time of 1 lies far in the past, so the
        // first launch is due a bonus.
        SharedPrefs.setSharedPrefsInt(AppStatusUtil.KEY_ATTENDANCE_FREECOINS, 5);
        UserData alice = siteUser("11", "alice", 1, 1, "1234");
        put("accounts/11", "balance", 100, "last_attendance_freecoins", 1L);
        WorkActivity a = launch(alice);
        AlertDialog bonus = waitForDialog();
        assertEquals(a.getString(R.string.txt_attendance_freecoins, 5), dialogMessage(bonus));
        bonus.dismiss();
        // A second launch must show the balance as 100 + 5 = 105 and raise no new dialog, which
        // assertSame checks against the bonus dialog still being the latest.
        WorkActivity again = launch(alice);
        waitFor("coins", () -> text(again, R.id.txt_coins_sum).startsWith("105 "));
        assertSame(bonus, ShadowAlertDialog.getLatestAlertDialog());
        put("accounts/33", "balance", 0);
        UserData carol = siteUser("33", "carol", 1, 1, "1234");
        // After site.reset, carol's launch is expected to raise the check warning, whose positive
        // button opens her profile URL.
        site.reset();
        WorkActivity c = launch(carol);
        AlertDialog check = waitForDialog();
        assertEquals(a.getString(R.string.txt_warn_check), dialogMessage(check));
        check.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(CustomHtmlParser.getUserUrlByUsername("carol"), opened(c));
        // Bob (22) has no account document; the dialog offers only the negative button, which must
        // lead to LoginActivity and end the logged session.
        WorkActivity b = launch(siteUser("22", "bob", 1, 1, "1234"));
        AlertDialog out = waitForDialog();
        assertEquals(a.getString(R.string.txt_account_invalid), dialogMessage(out));
        assertEquals(View.GONE, out.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        out.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        waitFor("logout", () -> !CredentialUtil.isUserLogged());
    }

    @Test
    public void drawerShowsEnabledItemsAndRunsThem() {
        // These flags make the review and shop items visible; the boost-comments and hashtags
        // items are expected to stay hidden.
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_REVIEW_EVENT_ENABLED, true);
        SharedPrefs.setSharedPrefsBool(AppStatusUtil.KEY_SHOP_ENABLED, true);
        SharedPrefs.setSharedPrefsString(AppStatusUtil.KEY_SHOP_LINK, "https://shop.example/");
        WorkActivity a = alice();
        Menu menu = ((NavigationView) a.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_review).isVisible() && menu.findItem(R.id.nav_shopping).isVisible());
        assertFalse(menu.findItem(R.id.nav_boost_comments).isVisible() || menu.findItem(R.id.nav_hashtags).isVisible());
        tap(a, R.id.nav_review);
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The review flow and the contact item are expected to open the same address, so the first
        // one is kept for comparison.
        String contact = opened(a);
        tap(a, R.id.nav_contact_us);
        assertEquals(contact, opened(a));
        tap(a, R.id.nav_invite);
        assertEquals(a.getString(R.string.invite_soon), dialogMessage(waitForDialog()));
        tap(a, R.id.nav_shopping);
        assertEquals("https://shop.example/", opened(a));
        a.findViewById(R.id.btn_add_buy_coins).performClick();
        assertTrue(shown(a) instanceof BuyFrg);
    }

    @Test
    public void backPopsFragmentsClosesDrawerFirstAndExitsOnSecondPress() {
        WorkActivity a = alice();
        // Keeps the home view reference so the test can show it is not updated while another
        // fragment is in front.
        TextView homeCoins = a.findViewById(R.id.txt_coins_total);
        tap(a, R.id.nav_coins_history);
        // The new balance of 42 must reach the coin-history screen while the hidden home total
        // stays "0".
        put("accounts/11", "balance", 42);
        waitFor("coins", () -> text(a, R.id.txt_coins_sum).startsWith("42 "));
        assertEquals("0", homeCoins.getText().toString());
        // Tapping Q&A twice must push it once, giving the back stack [CoinsHistoryFrg, QaFrg].
        tap(a, R.id.nav_qas);
        tap(a, R.id.nav_qas);
        assertEquals("[CoinsHistoryFrg, QaFrg]", App.fragmentBackStack.toString());
        assertTrue(shown(a) instanceof QaFrg);
        a.onBackPressed();
        assertTrue(shown(a) instanceof CoinsHistoryFrg);
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back must close the drawer and leave the fragment in place.
        a.onBackPressed();
        // computeScroll and later(16) run for 40 rounds to step the drawer's close animation to
        // the end before checking it.
        for (int i = 0; i < 40; i++, later(16)) drawer.computeScroll();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(a) instanceof CoinsHistoryFrg);
        // Going home clears App.fragmentBackStack, so the next back press reaches the exit logic:
        // the first shows the double-press toast, the second finishes the activity.
        tap(a, R.id.nav_home);
        assertTrue(App.fragmentBackStack.isEmpty() && shown(a) instanceof HomeFrg);
        a.onBackPressed();
        assertEquals(a.getString(R.string.txt_press_dounle_exit), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
