package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingStandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import data.App;
import data.model.ttk.UserData;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import logic.network.CredentialUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LocalSiteServer;

/**
 * Shared setup: every stand-in emptied before each test (Robolectric keeps static state), and
 * helpers to store data, wait for the app's asynchronous work and read what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LocalSiteServer site;

    @Before
    public void resetStandIns() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        FirebaseFirestore.getInstance().clearPersistence();
        FirebaseAuth.getInstance().signOut();
        FirebaseMessaging.reset();
        BillingStandIn.reset();
        site = LocalSiteServer.get();
        site.reset();
        App.fragmentBackStack.clear();
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Stores a document and lets the write settle. */
    protected static void put(String path, Object... keysAndValues) {
        FirebaseFirestore.getInstance().document(path).set(map(keysAndValues));
        idle();
    }

    /** A stored document (the store answers at once). */
    protected static DocumentSnapshot doc(String path) {
        return FirebaseFirestore.getInstance().document(path).get().getResult();
    }

    protected static long field(String path, String key) {
        return doc(path).getLong(key);
    }

    /** The account's stored coin balance. */
    protected static long balance(String uid) {
        return field("accounts/" + uid, "balance");
    }

    /** The status document that lets the splash go on to the login or work screen. */
    protected static void putAppStatus(Object... extraKeysAndValues) {
        Map<String, Object> status = map("full_access", true, "recent_version", "1.0");
        status.putAll(map(extraKeysAndValues));
        FirebaseFirestore.getInstance().document("app_mode/status").set(status);
        idle();
    }

    /** A site account, plus a stored session for it when pin is not null. */
    protected UserData siteUser(String id, String username, long followers, long following, String pin) {
        site.addAccount(id, username, username + " nick", followers, following);
        String json = "{\"user\":{\"id\":\"" + id + "\",\"uniqueId\":\"" + username + "\",\"nickname\":\"" + username
                + " nick\"},\"stats\":{\"followerCount\":" + followers + ",\"followingCount\":" + following + "}}";
        UserData userData = new Gson().fromJson(json, UserData.class);
        if (pin != null) {
            userData.setSystemPin(pin);
            CredentialUtil.setSessionLoggedUserData(userData);
        }
        return userData;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock moving on by millis. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper, its clock moving on 10 ms a turn, and lets background threads work, until the
     * condition holds (10 s at most).
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            later(10);
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The newest dialog shown, once one is showing. */
    protected static AlertDialog waitForDialog() {
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String dialogMessage(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The newest dialog, once one with this message is showing. */
    protected static AlertDialog waitForMessage(String message) {
        waitFor(message, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.isShowing() && message.equals(dialogMessage(dialog));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The next activity the app started, once it did. */
    protected static Intent waitForStarted(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor("an activity start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    protected static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
