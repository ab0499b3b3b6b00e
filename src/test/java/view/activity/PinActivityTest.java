/*
 * Checks PinActivity against the PIN stored in the account document named by the KEY_USER_ID_EXTRA
 * extra. A wrong code shows an error, clears the input and keeps the screen open. The matching
 * code finishes the screen with RESULT_OK and returns PASSED together with the PIN.
 */
package view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tikhelpercorp.R;

import data.App;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTestBase;

public class PinActivityTest extends AppTestBase {

    @Test
    public void wrongPinIsRefusedAndRightPinPasses() {
        put("accounts/201", "pin", "4321", "balance", 0);
        Intent start = new Intent(App.getAppCtx(), PinActivity.class).putExtra("KEY_USER_ID_EXTRA", "201");
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, start).setup().get();
        EditText code = pin.findViewById(R.id.input_code);
        code.setText("9999");
        pin.findViewById(R.id.btn_validate_pin).performClick();
        assertEquals(pin.getString(R.string.txt_wrong_pin), dialogMessage(waitForDialog()));
        // The input is emptied after a wrong PIN, so the next attempt starts blank.
        assertEquals("", code.getText().toString());
        assertFalse(pin.isFinishing());

        code.setText("4321");
        pin.findViewById(R.id.btn_validate_pin).performClick();
        // The check against the store is asynchronous, so the test polls until the activity
        // finishes.
        waitFor("the result", pin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        Intent result = shadowOf(pin).getResultIntent();
        assertEquals("PASSED", result.getStringExtra("KEY_PIN_VALIDATION_STATUS_EXTRA"));
        assertEquals("4321", result.getStringExtra("KEY_PIN_EXTRA"));
    }
}
