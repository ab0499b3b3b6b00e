/*
 * Tests SplashScreenActivity's routing, which depends on the app_mode/status document, the logged
 * user's ban code and the network state, plus the WelcomeActivity intro. Each test writes the
 * status with putAppStatus before opening the splash. It then follows the dialog or started
 * activity that results. dialog() checks title, message and confirm label together. press() clicks
 * a button and idles the looper so the click's effects run before the next check.
 */
package view.activity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.firestore.FirebaseFirestore;
import com.tikhelpercorp.R;

import data.App;
import data.model.ttk.UserData;

import logic.firebase.AppStatusUtil;
import logic.network.CredentialUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

public class SplashScreenActivityTest extends AppTestBase {

    private static String str(int id) {
        return App.getAppCtx().getString(id);
    }

    private static SplashScreenActivity open() {
        // Without a first-open time the splash starts WelcomeActivity first, as
        // introPagesAndClosesThenSplashGoesOn shows; with one set it goes on to its checks.
        App.setFirstOpenAppTime(1L);
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    private static String started(Activity from) {
        return waitForStarted(from).getComponent().getClassName();
    }

    /** The next dialog, checked by title, message and confirm label. */
    private static AlertDialog dialog(int title, int message, int confirm) {
        AlertDialog dialog = waitForDialog();
        assertEquals(str(title), shadowOf(dialog).getTitle().toString());
        assertEquals(str(message), dialogMessage(dialog));
        // A confirm of 0 skips the label check for that dialog.
        if (confirm != 0) assertEquals(str(confirm), dialog.getButton(BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void introPagesAndClosesThenSplashGoesOn() {
        putAppStatus();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent intro = waitForStarted(splash);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intro).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        LinearLayout dots = welcome.findViewById(R.id.layoutDots);
        TextView next = welcome.findViewById(R.id.btn_next);
        int[] active = welcome.getResources().getIntArray(R.array.array_dot_active);
        // There are three intro pages. Each page shows three dots, with the current one in its
        // active colour. On the last page next reads start and skip is gone.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertEquals(3, dots.getChildCount());
            assertEquals(active[page], ((TextView) dots.getChildAt(page)).getCurrentTextColor());
            assertEquals(str(page == 2 ? R.string.start : R.string.next), next.getText().toString());
            assertEquals(page == 2 ? View.GONE : View.VISIBLE, welcome.findViewById(R.id.btn_skip).getVisibility());
            next.performClick();
        }
        // Next on the last page finishes the intro with RESULT_OK.
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        // Skip on the first page also finishes with RESULT_OK.
        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class, intro).setup().get();
        skipped.findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(skipped).getResultCode());

        // The intro's result is fed back to the splash. With the default status and no user, it
        // then starts LoginActivity.
        shadowOf(splash).receiveResult(intro, shadowOf(skipped).getResultCode(), shadowOf(skipped).getResultIntent());
        assertEquals(LoginActivity.class.getName(), started(splash));
    }

    @Test
    public void statusRoutesAndIsStored() {
        // A status with new_app_link shows the new-app warning, whose confirm starts an intent
        // with that link as its data.
        putAppStatus("new_app_link", "http://127.0.0.1/new");
        SplashScreenActivity splash = open();
        press(dialog(R.string.txt_warn, R.string.txt_new_app, R.string.txt_get_now_app), BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1/new", waitForStarted(splash).getDataString());

        // putAppStatus replaces the whole document, so new_app_link is gone here. A recent_version
        // of 0.9 shows the new-version dialog, whose confirm opens update_link.
        putAppStatus("recent_version", "0.9", "update_link", "http://127.0.0.1/update");
        splash = open();
        press(dialog(R.string.txt_new_version_title, R.string.txt_new_version, 0), BUTTON_POSITIVE);
        assertEquals("http://127.0.0.1/update", waitForStarted(splash).getDataString());

        // With full_access false, the splash goes to the tag list instead of login.
        putAppStatus("full_access", false);
        assertEquals(TagsListActivity.class.getName(), started(open()));

        // These extra status fields are copied into AppStatusUtil's settings while the splash goes
        // on to login.
        putAppStatus("campaigns_limit", 7, "consum_s_time_wait", 5000L, "comment_enabled", true, "shop_link", "s");
        assertEquals(LoginActivity.class.getName(), started(open()));
        assertEquals(7, AppStatusUtil.getCampaignsLimit());
        assertEquals(5000L, AppStatusUtil.getConsumptionSessionTimeToWait());
        assertTrue(AppStatusUtil.checkCommentEnabled());
        assertEquals("s", AppStatusUtil.getShopLink());
    }

    @Test
    public void loggedUserGoesOnByBanStatus() {
        putAppStatus();
        // The stored session records 12 followers, while the site account added next reports 40.
        siteUser("9001", "newbie", 12, 30, "1111");
        site.addAccount("9001", "newbie", "newbie nick", 40, 30);
        put("accounts/9001", "ban", 0);
        // The work screen receives the site's count of 40 together with the PIN from the stored
        // session.
        Intent work = waitForStarted(open());
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        UserData user = work.getParcelableExtra("KEY_TKT_USER_PARCEL");
        assertEquals(40, user.getStats().getFollowerCount());
        assertEquals("1111", user.getSystemPin());

        // Codes and messages pair by index, for example 1 with txt_warned and 35 with
        // txt_warn_followers_comments. After the confirm button, each warning still leads to the
        // work screen.
        int[] codes = {1, 3, 4, 5, 35};
        int[] messages = {R.string.txt_warned, R.string.txt_warn_followers, R.string.txt_warn_camp_comment,
                R.string.txt_warn_comments, R.string.txt_warn_followers_comments};
        for (int i = 0; i < codes.length; i++) {
            put("accounts/9001", "ban", codes[i]);
            SplashScreenActivity splash = open();
            press(dialog(R.string.txt_warned_title, messages[i], R.string.txt_got_it), BUTTON_POSITIVE);
            assertEquals(WorkActivity.class.getName(), started(splash));
        }

        // Code 9 gets the maintenance dialog, and OK finishes the splash.
        put("accounts/9001", "ban", 9);
        SplashScreenActivity splash = open();
        press(dialog(R.string.txt_maintenance_title, R.string.txt_maintenance, android.R.string.ok), BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());

        // Code 2 is a ban. The negative button leads to login, and the stored session is cleared
        // asynchronously.
        put("accounts/9001", "ban", 2);
        splash = open();
        press(dialog(R.string.txt_banned_title, R.string.txt_banned, R.string.txt_got_it), BUTTON_NEGATIVE);
        assertEquals(LoginActivity.class.getName(), started(splash));
        waitFor("logout", () -> !CredentialUtil.isUserLogged());
    }

    @Test
    public void noNetworkShowsErrorWithRetry() {
        putAppStatus();
        ConnectivityManager manager = (ConnectivityManager) App.getAppCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the no-network case.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashScreenActivity splash = open();
        AlertDialog error = dialog(R.string.txt_error, R.string.txt_err_no_network, R.string.txt_retry);

        shadowOf(manager).setActiveNetworkInfo(online);
        // With the device online but the store's network disabled, a retry still ends in the same
        // no-network dialog.
        FirebaseFirestore.getInstance().disableNetwork();
        press(error, BUTTON_POSITIVE);
        error = dialog(R.string.txt_error, R.string.txt_err_no_network, R.string.txt_retry);

        // With both restored, the retry goes on to login.
        FirebaseFirestore.getInstance().enableNetwork();
        press(error, BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), started(splash));
    }
}
