// Stand-in for the GTSDK sign-in and payment service: not the service. INIT completes when the
// activity holds every permission it is given, and the signed-in user is kept in this process.
package vng.com.gtsdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

import vng.com.gtsdk.core.model.UserInfo;

public class GTSDK {

    public interface GTSDKListener {
        void onComplete();

        void onFail(int code, String message);
    }

    /** The code onFail gets when a permission is missing. */
    private static final int ERROR_PERMISSION_DENIED = 1;

    static boolean initialized;
    static UserInfo currentUser;

    public static void INIT(Activity activity, ArrayList<String> permissions, GTSDKListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        initialized = missing.isEmpty();
        if (initialized) {
            listener.onComplete();
        } else {
            listener.onFail(ERROR_PERMISSION_DENIED, "The game needs these permissions: " + missing);
        }
    }

    public static UserInfo currentUserInfo() {
        return currentUser;
    }
}
