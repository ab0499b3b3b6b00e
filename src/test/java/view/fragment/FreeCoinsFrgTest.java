/*
 * Plays the free-coins tab, where the user acts on other users' campaigns to earn coins. The
 * @Before method seeds two site accounts with videos, a balance of 100 and a follow reward of 2.
 * Each test writes campaigns, opens the tab and clicks promote. Going to the site is simulated by
 * onSite, which waits for the started intent, applies an action and returns a cancelled result.
 * Then the balance, campaign documents, reservations and dialogs are checked.
 */
package view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.tikhelpercorp.R;

import data.App;
import data.model.MediaToPromote;
import data.model.firestore.CoinHistory;

import java.util.Arrays;
import java.util.List;

import logic.firebase.CoinHistoryUtil;
import logic.listeners.OnCampaignResultListener;
import logic.listeners.OnCoinHistoryListener;
import logic.network.CustomHtmlParser;
import logic.network.TtkActionVerificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestBase;
import view.activity.WorkActivity;

public class FreeCoinsFrgTest extends AppTestBase {

    private WorkActivity work;

    @Before
    public void data() {
        App.setShowedWarnBan(true);
        siteUser("9001", "me", 12, 30, "1234");
        site.addAccount("7001", "dana", "Dana", 1500, 200);
        site.addAccount("7002", "max", "Max", 830, 95);
        site.addVideo("max", "v2", "", 150, 12, false);
        site.addVideo("dana", "v1", "", 320, 41, false);
        put("accounts/9001", "balance", 100);
        // e_follow of 2 is the reward the follow test expects as "+2 coins".
        put("app_mode/prices", "e_follow", 2);
    }

    private static void campaign(String id, String owner, String user, String type, String mediaId, long time) {
        // Every campaign asks for 5 actions with none done; time sets the order they are offered
        // in.
        put("campaigns/" + id, "uid", owner, "un", user, "t", type, "m_id", mediaId, "a", 5, "d", 0, "time", time);
    }

    private void open() {
        // Built without intent extras, then switched to the free-coins tab through the bottom
        // navigation.
        work = Robolectric.buildActivity(WorkActivity.class).setup().get();
        idle();
        ((BottomNavigationView) work.findViewById(R.id.nav_bottom_view)).setSelectedItemId(R.id.nav_bottom_free_coins);
    }

    private void shows(String user) {
        // Waits for both the user name and the promote button, so the campaign is fully bound
        // before a click.
        waitFor(user, () -> user.equals(text(work, R.id.tv_user_name)) && work.findViewById(R.id.btn_promote).isShown());
    }

    private void promote() {
        work.findViewById(R.id.btn_promote).performClick();
    }

    private void noMore() {
        waitFor("no more", () -> work.findViewById(R.id.zone_no_more).isShown());
    }

    private void confirm(int id, Object... args) {
        // Waits for the dialog whose message is the formatted string and accepts it.
        waitForMessage(work.getString(id, args)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void onSite(Runnable play) {
        Intent opened = waitForStarted(work);
        play.run();
        // The result is RESULT_CANCELED even when the action was played, so the screen must decide
        // success from the site, not from the result code.
        shadowOf(work).receiveResult(opened, Activity.RESULT_CANCELED, null);
        later(600);
    }

    private static boolean noReservation(String camp) {
        return FirebaseFirestore.getInstance().collection("campaigns/" + camp + "/reservations").get().getResult().isEmpty();
    }

    @Test
    public void followPlayedOnSitePaysFollowPriceAndSkipPaysNothing() {
        campaign("c1", "7001", "dana", "f", null, 1);
        campaign("c2", "7002", "max", "l", "v2", 2);
        // Own and blocked campaigns have time 0 and would come first; dana (time 1) being shown
        // first proves both are skipped.
        campaign("own", "9001", "me", "f", null, 0);
        campaign("spam", "7003", "spam.bot", "f", null, 0);
        put("app_mode/blocked", "users", Arrays.asList("spam.bot"));
        open();
        shows("dana");
        promote();
        onSite(() -> site.follow("me", "dana"));
        shows("max");
        assertEquals("+2 coins", ShadowToast.getTextOfLatestToast());
        assertEquals(102, balance("9001"));
        // After a verified follow the campaign's done count goes from 0 to 1 and its reservation
        // is removed.
        assertEquals(1, field("campaigns/c1", "d"));
        assertTrue(noReservation("c1"));
        // An array holds the result so the anonymous listener can write it from the callback.
        List<CoinHistory>[] history = new List[1];
        CoinHistoryUtil.getCoinHistory(new OnCoinHistoryListener() {
            public void onReceiveCoinHistory(List<CoinHistory> list) { history[0] = list; }
            public void onReceiveError(String error) { }
        });
        waitFor("history", () -> history[0] != null);
        assertEquals(1, history[0].size());
        assertEquals(2, history[0].get(0).getCoinsAmount());

        // Skipping max earns nothing, and with no campaign left the no-more zone appears.
        work.findViewById(R.id.btn_skip).performClick();
        noMore();
        assertEquals(102, balance("9001"));
    }

    @Test
    public void refusedReservationNotDoneAndCampaignGone() {
        campaign("c1", "7001", "dana", "f", null, 1);
        campaign("c2", "7002", "max", "l", "v2", 2);
        campaign("c3", "7001", "dana", "c", "v1", 3);
        // Rewrites c1 so the test stays within what this document sets.
        put("campaigns/c1", "uid", "7001", "un", "dana", "t", "f", "a", 1);
        open();
        shows("dana");
        // A reservation by another user that ends a minute from now must make c1 unavailable when
        // promoted.
        put("campaigns/c1/reservations/r1", "uid", "7002", "end", System.currentTimeMillis() + 60000);
        promote();
        confirm(R.string.txt_campaign_not_available);

        shows("max");
        promote();
        // Returning without acting must give action-not-done and drop the reservation on c2.
        onSite(() -> { });
        confirm(R.string.txt_action_not_done);
        assertTrue(noReservation("c2"));

        shows("dana");
        promote();
        confirm(R.string.txt_comment_info);
        // Deleting c3 while the user is on the site must end in campaign-not-available after the
        // comment info.
        onSite(() -> FirebaseFirestore.getInstance().document("campaigns/c3").delete());
        confirm(R.string.txt_campaign_not_available);
        noMore();
        assertEquals(100, balance("9001"));
    }

    @Test
    public void banCodesForbidTheirActions() {
        campaign("c1", "7001", "dana", "f", null, 1);
        campaign("c2", "7001", "dana", "c", "v1", 2);
        campaign("c3", "7002", "max", "f", null, 3);
        // The test expects ban 3 to refuse follows, 5 to refuse comments and 35 to refuse both
        // with the combined message.
        put("accounts/9001", "ban", 3);
        open();
        shows("dana");
        promote();
        confirm(R.string.txt_forbidden_follow);
        waitFor("comment", () -> work.findViewById(R.id.tv_comment).isShown());
        put("accounts/9001", "ban", 5);
        promote();
        confirm(R.string.txt_comment_info);
        confirm(R.string.txt_forbidden_comment);
        shows("max");
        put("accounts/9001", "ban", 35);
        promote();
        confirm(R.string.txt_forbidden_follow_comment);
        noMore();
    }

    @Test
    public void consumptionLimitMakesTheUserWait() {
        campaign("c1", "7001", "dana", "f", null, 1);
        long now = System.currentTimeMillis();
        // 30 actions in a session started now make the user wait: the message shows 00:15:00 and
        // nta must be at least now + 900000 ms (15 minutes).
        put("consumption_sessions/9001", "ca", 30, "st", now, "nta", 0);
        open();
        shows("dana");
        promote();
        confirm(R.string.txt_free_coin_consum_waiting_err, "00:15:00");
        assertTrue(field("consumption_sessions/9001", "nta") >= now + 900000);
    }

    @Test
    public void verificationPerType() {
        String[] types = {"f", "l", "c"};
        Runnable[] plays = {() -> site.follow("me", "max"), () -> site.like("me", "max", "v2"),
                () -> site.comment("me", "max", "v2", "hi")};
        for (int i = 0; i < 3; i++) {
            // Follows are checked against the profile URL, likes and comments against the video
            // URL.
            MediaToPromote media = media(types[i], i == 0 ? CustomHtmlParser.getUserUrlByUsername("max")
                    : CustomHtmlParser.getVideoUrlById("max", "v2"));
            // Before the action both the initial and the current check return 0; after it the
            // current check returns -2.
            assertEquals(0, verify(true, media));
            assertEquals(0, verify(false, media));
            plays[i].run();
            assertEquals(types[i], -2, verify(false, media));
        }
        // An unknown user's profile is expected to give -1 from the initial check.
        assertEquals(-1, verify(true, media("f", CustomHtmlParser.getUserUrlByUsername("nobody"))));
    }

    private static MediaToPromote media(String type, String link) {
        MediaToPromote media = new MediaToPromote();
        media.setMediaType(type);
        media.setMediaLink(link);
        return media;
    }

    private static int verify(boolean initial, MediaToPromote media) {
        // 99 is a sentinel that the listener overwrites; the wait ends as soon as a code arrives.
        int[] rs = {99};
        OnCampaignResultListener listener = code -> rs[0] = code;
        if (initial) TtkActionVerificationUtil.onAsyncRegInitialTtkData(media, listener);
        else TtkActionVerificationUtil.onAsyncCheckCurrentTtkData(media, listener);
        waitFor("verification", () -> rs[0] != 99);
        return rs[0];
    }
}
