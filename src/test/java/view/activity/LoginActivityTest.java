/*
 * Tests LoginActivity from username entry through the PIN round trip to the work screen. tryLogin
 * reuses one activity until it is cleared. loginWithPin clears it, registers a site account, logs
 * in, checks the PinActivity intent and feeds back a result carrying a validation state and a PIN.
 * This drives each state's handling without building PinActivity. Account documents written with
 * put supply the ban code and stored PIN that the app reads after the PIN step.
 */
package view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.tikhelpercorp.R;

import data.App;
import data.DataBase;
import data.model.ttk.UserData;

import logic.network.CredentialUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

public class LoginActivityTest extends AppTestBase {

    private LoginActivity login;

    private void tryLogin(String username, boolean terms) {
        // Built once and then reused, so later calls in a test type into the same screen.
        if (login == null) login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(username);
        ((CheckBox) login.findViewById(R.id.check_terms_me)).setChecked(terms);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in as a site user, waits for the PIN screen and answers it with the state and PIN. */
    private void loginWithPin(String id, String state, String pin) {
        // The null pin registers the account without a stored session, so the login itself is what
        // runs.
        siteUser(id, "user" + id, 10, 5, null);
        // A fresh LoginActivity keeps this login's started activities apart from the previous
        // one's.
        login = null;
        tryLogin("user" + id, true);
        Intent pinScreen = waitForStarted(login);
        assertEquals(PinActivity.class.getName(), pinScreen.getComponent().getClassName());
        assertEquals(id, pinScreen.getStringExtra("KEY_USER_ID_EXTRA"));
        // Delivers the PIN screen's result straight to the login activity, as if PinActivity had
        // returned it.
        shadowOf(login).receiveResult(pinScreen, Activity.RESULT_OK, new Intent()
                .putExtra("KEY_PIN_VALIDATION_STATUS_EXTRA", state).putExtra("KEY_PIN_EXTRA", pin));
    }

    @Test
    public void loginThroughPinOpensWorkScreenAndStoresSession() {
        // The stored PIN matches the one returned by the PIN step, and the account has no ban
        // field.
        put("accounts/101", "pin", "1234", "balance", 0);
        loginWithPin("101", "PASSED", "1234");
        Intent work = waitForStarted(login);
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        UserData user = work.getParcelableExtra("KEY_TKT_USER_PARCEL");
        assertEquals("user101", user.getUser().getUsername());
        assertEquals("1234", user.getSystemPin());
        // The session is saved asynchronously, so the test polls until both the stored PIN and the
        // single saved user are present.
        waitFor("the stored session", () -> "1234".equals(CredentialUtil.getLoggedUserPin())
                && DataBase.getInstance(App.getAppCtx()).getLoggedUsers().size() == 1);
        assertEquals("101", CredentialUtil.getLoggedUserUid());
        assertEquals("user101", DataBase.getInstance(App.getAppCtx()).getLoggedUsers().get(0).getUser().getUsername());
    }

    @Test
    public void pinStatesCreateOrSetTheAccountPinOrShowError() {
        // NEW_USER_FOUND writes the given PIN into a new account document.
        loginWithPin("102", "NEW_USER_FOUND", "555");
        waitForStarted(login);
        assertEquals("555", doc("accounts/102").getString("pin"));
        // USER_WITH_NO_PIN_FOUND adds the PIN to an account that already exists (balance 7) but
        // has none.
        put("accounts/103", "balance", 7);
        loginWithPin("103", "USER_WITH_NO_PIN_FOUND", "777");
        waitForStarted(login);
        assertEquals("777", doc("accounts/103").getString("pin"));
        // FIREBASE_ERROR writes nothing and shows the default error.
        loginWithPin("104", "FIREBASE_ERROR", "888");
        assertEquals(login.getString(R.string.txt_def_error), dialogMessage(waitForDialog()));
        assertNull(doc("accounts/104").getString("pin"));
    }

    @Test
    public void unknownBanCodeShowsMaintenanceAndHidesProgress() {
        // Ban code 7 gets the maintenance message, and the progress bar is hidden again.
        put("accounts/106", "pin", "1234", "ban", 7);
        loginWithPin("106", "PASSED", "1234");
        assertEquals(login.getString(R.string.txt_maintenance), dialogMessage(waitForDialog()));
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void inputErrorsKeepTheUserOnLogin() {
        siteUser("105", "alice", 1, 1, null);
        // Leaving the terms unchecked gives a dialog, a two-letter name gives a field error, and
        // an unknown user gives the login error. The test clicks login again after each one.
        tryLogin("alice", false);
        assertEquals(login.getString(R.string.txt_accept_terms), dialogMessage(waitForDialog()));
        tryLogin("al", true);
        assertEquals(login.getString(R.string.txt_login_missing_chars),
                ((TextInputLayout) login.findViewById(R.id.il_username)).getError().toString());
        tryLogin("nobody", true);
        waitForMessage(login.getString(R.string.txt_login_error));
        // Removing the active network makes even the known user fail, with the no-network dialog.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tryLogin("alice", true);
        assertEquals(login.getString(R.string.txt_err_no_network), dialogMessage(waitForDialog()));
        // None of these attempts starts another activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
