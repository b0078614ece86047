// Stand-in for GTSDK's payment: not the service, and it takes no money. It logs what it was asked
// to charge, under the tag "GTPaymentManager", and answers unpaid unless a test has set it to
// answer paid.
package vng.com.gtsdk;

import android.app.Activity;
import android.util.Log;

import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class GTPaymentManager {

    private static final String TAG = "GTPaymentManager";

    private static boolean answerPaid = false;

    /** Only a test's own call sets this. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(Activity activity, PaymentInfo info, PaymentListener listener) {
        Log.i(TAG, "charge " + info);
        if (answerPaid) {
            listener.onSuccess();
        } else {
            listener.onFail("Not paid: " + info);
        }
    }
}
