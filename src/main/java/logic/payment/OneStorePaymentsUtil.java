package logic.payment;

import android.content.Intent;

import logic.helpers.MyLogs;

/**
 * ONE store in-app purchases. WorkActivity holds one, but nothing in this build starts its login
 * (1001) or purchase (2001) requests; both handlers answer unpaid: no login, no purchase, no coins.
 */
public class OneStorePaymentsUtil {

    public void handleLoginData(Intent data) {
        MyLogs.LOG("OneStorePaymentsUtil", "handleLoginData", "not logged in");
    }

    public void handlePurchaseData(Intent data) {
        MyLogs.LOG("OneStorePaymentsUtil", "handlePurchaseData", "no purchase");
    }
}
