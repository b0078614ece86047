// Stand-in for GTSDK's payment listener: the callbacks UserSdk implements.
package vng.com.gtsdk.gtpaymentkit.listener;

public interface PaymentListener {
    void onSuccess();

    void onProcessing();

    void onCancel();

    void onFail(String message);
}
