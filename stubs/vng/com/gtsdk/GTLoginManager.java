// Stand-in for GTSDK's login: not the service. It signs in this install's guest account, whose
// userId is made once and kept in the app's SharedPreferences; each sign-in gets a new sessionId.
package vng.com.gtsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.UserInfo;

public class GTLoginManager {

    private static final String PREFS = "gtsdk_guest";
    private static final String KEY_USER_ID = "userId";

    public static void autoLogin(Activity activity, LoginListener listener) {
        if (!GTSDK.initialized) {
            listener.onFail(new Error("GTSDK is not initialised"));
            return;
        }
        ConnectivityManager connectivity =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onFail(new Error("No network connection"));
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, userId).apply();
        }
        UserInfo user = new UserInfo();
        user.userId = userId;
        user.sessionId = UUID.randomUUID().toString();
        user.type = "guest";
        GTSDK.currentUser = user;
        listener.onSuccess(user);
    }

    public static void logout() {
        GTSDK.currentUser = null;
    }
}
