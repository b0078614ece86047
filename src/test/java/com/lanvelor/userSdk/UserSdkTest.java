/*
 * Exercises UserSdk's entry points as the Lua side calls them, against the GTSDK classes in
 * vng.com.gtsdk and AppsFlyer. Results are read from Lua bridge log lines, toasts, the User log
 * tag and AppsFlyer's logged events. Login results depend on whether GTSDK.INIT found the storage
 * permissions and on the active network. Payment results depend on GTPaymentManager's static
 * answerPaid switch, which is put back in a finally. The report methods must log only when every
 * key they read is present, and of levels 12 and 13 only 13 reaches AppsFlyer.
 */
package com.lanvelor.userSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;

import com.lanvelor.AppActivity;
import com.lanvelor.GameHarness;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;

public class UserSdkTest extends GameHarness {

    /**
     * Distinct ids for the four Lua callbacks, in registerLuaFunc's order: login, switch, pay,
     * logout.
     */
    private static final int LOGIN = 1, SWITCH = 2, PAY = 3, LOGOUT = 4;

    @Test
    public void getInfoReturnsTheFeatureFlags() throws Exception {
        // Called without launching, so the flags can't depend on an activity.
        JSONObject info = new JSONObject(UserSdk.getInfo());
        assertEquals("", info.getString("subChannel2"));
        assertTrue(info.getBoolean("isPayGoods"));
        assertTrue(info.getBoolean("isPayGold"));
        assertTrue(info.getBoolean("isSdkLogin"));
        assertFalse(info.getBoolean("isCustomQuit"));
        assertFalse(info.getBoolean("isDebugMode"));
    }

    @Test
    public void loginSendsTheUserToLuaAndALaterLoginSignsInAgain() throws Exception {
        launch(true);
        UserSdk.registerLuaFunc(LOGIN, SWITCH, PAY, LOGOUT);
        // GTLoginManager.autoLogin keeps the guest userId in SharedPreferences and draws a fresh
        // sessionId for each sign-in. This matches the same userId and the different token
        // asserted below.
        UserSdk.login();
        UserSdk.login();

        List<String> calls = luaCalls(LOGIN);
        assertEquals(2, calls.size());
        JSONObject first = new JSONObject(calls.get(0));
        JSONObject second = new JSONObject(calls.get(1));
        assertEquals(0, first.getInt("status"));
        assertEquals("guest", first.getJSONObject("ext").getString("loginType"));
        assertEquals(first.getString("userId"), second.getString("userId"));
        assertNotEquals(first.getString("token"), second.getString("token"));
    }

    @Test
    public void loginSendsStatusOneBeforeInitAndWhenItFails() {
        // Without the permissions, INIT leaves GTSDK.initialized false and autoLogin fails on it,
        // so Lua gets only status 1.
        launch(false);
        UserSdk.registerLuaFunc(LOGIN, SWITCH, PAY, LOGOUT);
        UserSdk.login();
        assertEquals(List.of("{\"status\":1}"), luaCalls(LOGIN));
        // The first launch is destroyed by hand so that only one activity is live; the harness's
        // @After then destroys the second.
        destroyGame();

        AppActivity activity = launch(true);
        // With the permissions granted, INIT succeeds, so clearing the active network makes
        // autoLogin fail on its network check instead. The log keeps the first result, hence two
        // entries.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        UserSdk.login();
        assertEquals(List.of("{\"status\":1}", "{\"status\":1}"), luaCalls(LOGIN));
    }

    @Test
    public void switchAccountLogsOutAndTellsLua() {
        launch(true);
        UserSdk.registerLuaFunc(LOGIN, SWITCH, PAY, LOGOUT);
        UserSdk.login();
        // After switchAccount no current user may remain, and Lua's switch function gets status 0.
        UserSdk.switchAccount();

        assertEquals(List.of("{\"status\":0}"), luaCalls(SWITCH));
        assertNull(GTSDK.currentUserInfo());
    }

    /**
     * A complete order for getGoods. Price 12.5 is reported as amount=12 and af_price 12.
     */
    private static JSONObject order() throws Exception {
        return new JSONObject().put("orderId", "order-7").put("price", 12.5).put("notifyUrl", "")
                .put("ext", "extra-1").put("goodsId", "gems-60").put("goodsName", "60 Gems")
                .put("userId", "lua-user").put("serverId", 7).put("serverName", "S7")
                .put("playerId", "role-9").put("playerName", "Ann").put("playerLevel", 20);
    }

    @Test
    public void getGoodsChargesACompleteOrderAndShowsAndSendsEachResult() throws Exception {
        launch(true);
        UserSdk.registerLuaFunc(LOGIN, SWITCH, PAY, LOGOUT);
        UserSdk.login();
        String userId = GTSDK.currentUserInfo().userId;

        JSONObject incomplete = order();
        // Without playerLevel, getGoods stops before charging: no toast shows, and the single
        // charge line asserted below shows it was never charged.
        incomplete.remove("playerLevel");
        UserSdk.getGoods(incomplete.toString());
        assertEquals(0, ShadowToast.shownToastCount());

        UserSdk.getGoods(order().toString());
        // goodsName is not in the charge line, where itemDisplayName is empty, but it reaches
        // AppsFlyer as af_content_type.
        assertEquals(List.of("charge userID=" + userId + ",serverID=7,roleID=role-9,appTransID=order-7"
                        + ",itemID=gems-60,itemDisplayName=,amount=12,addInfo=extra-1"),
                logged("GTPaymentManager", "charge"));
        // GTPaymentManager answers unpaid by default, so the failure toast shows and Lua gets
        // status 1 with the listener's "Not paid: " message.
        assertEquals("Payment failure", ShadowToast.getTextOfLatestToast());
        List<String> results = luaCalls(PAY);
        assertEquals(1, results.size());
        JSONObject unpaid = new JSONObject(results.get(0));
        assertEquals(1, unpaid.getInt("status"));
        assertTrue(unpaid.getString("msg").startsWith("Not paid: "));

        // answerPaid is static, so it is reset in finally to keep payments in later tests unpaid.
        GTPaymentManager.setAnswerPaid(true);
        try {
            UserSdk.getGoods(order().toString());
        } finally {
            GTPaymentManager.setAnswerPaid(false);
        }
        assertEquals("Payment success", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"status\":0}", luaCalls(PAY).get(1));
        // AppsFlyer logs its events from another thread, so this polls the log for up to 10 s.
        JSONObject purchase = awaitAppsFlyerEvent("af_purchase");
        assertEquals(12, purchase.getInt("af_price"));
        assertEquals("gems-60", purchase.getString("af_content_id"));
        assertEquals("order-7", purchase.getString("af_order_id"));
        assertEquals("60 Gems", purchase.getString("af_content_type"));
    }

    @Test
    public void gameReportsLogWhatTheyParseAndNothingWhenAKeyIsMissing() throws Exception {
        JSONObject role = new JSONObject().put("serverId", 7).put("serverName", "S7")
                .put("playerId", "role-9").put("playerName", "Ann");
        JSONObject gold = new JSONObject(role.toString()).put("orderId", "order-8").put("ratio", 10)
                .put("notifyUrl", "").put("ext", "").put("goldName", "Gold").put("goodsId", "gold-1")
                .put("userId", "u1").put("playerLevel", 20);
        JSONObject enter = new JSONObject(role.toString()).put("userId", "u1").put("account", "acc")
                .put("playerLevel", 20).put("playerVip", 1).put("gold", 300).put("guildName", "G")
                .put("playerCreateTime", 1000).put("lastLevelUpTime", 2000);
        // With {} and with the role keys alone, neither payGold nor notifyEnterGame logs anything;
        // only the complete calls below appear.
        for (String incomplete : new String[] {"{}", role.toString()}) {
            UserSdk.payGold(incomplete);
            UserSdk.notifyEnterGame(incomplete);
        }
        // Without time, notifyCreateRole logs nothing; the call with time 1234 is the only one
        // that appears.
        UserSdk.notifyCreateRole(role.toString());
        UserSdk.payGold(gold.toString());
        UserSdk.notifyCreateRole(role.put("time", 1234).toString());
        UserSdk.notifyEnterGame(enter.toString());

        // An empty text matches every line under User, so these three lines must be all there is,
        // in call order; ratio 10 is logged as 10.0.
        assertEquals(List.of(
                "payGold: orderId=order-8,ratio=10.0,notifyUrl=,ext=,goldName=Gold,goodsId=gold-1"
                        + ",userId=u1,serverId=7,serverName=S7,playerId=role-9,playerName=Ann,playerLevel=20",
                "notifyCreateRole:serverId=7,serverName=S7,playerId=role-9,playerName=Ann,time=1234",
                "notifyEnterGame: userId=u1,account=acc,serverId=7,serverName=S7,playerId=role-9"
                        + ",playerName=Ann,playerLevel=20,playerVip=1,gold=300,guildName=G"
                        + ",playerCreateTime=1000,lastLevelUpTime=2000"),
                logged("User", ""));
    }

    /**
     * Only playerLevel varies; the other keys make each report complete enough to be logged.
     */
    private static String levelChange(int level) throws Exception {
        return new JSONObject().put("userId", "u1").put("account", "acc").put("serverId", 7)
                .put("serverName", "S7").put("playerId", "role-9").put("playerName", "Ann")
                .put("playerLevel", level).put("playerVip", 1).put("gold", 300).put("guildName", "G")
                .put("playerCreateTime", 1000).put("time", 3000).toString();
    }

    @Test
    public void levelThirteenAloneIsReportedToAppsFlyer() throws Exception {
        launch(true);
        UserSdk.notifyLevelChange(levelChange(12));
        UserSdk.notifyLevelChange(levelChange(13));

        // Had level 12 sent an event, it would be the first one AppsFlyer logs.
        assertEquals(13, awaitAppsFlyerEvent("af_level_achieved").getInt("af_level"));
        // Both level changes are logged under User, although only level 13 reaches AppsFlyer.
        assertEquals(2, logged("User", "notifyLevelChange").size());
    }

    @Test
    public void quitReportsToAppsFlyerAndEndsTheProcess() throws Exception {
        launch(true);
        // Checked first, so the later true can only come from quit.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        UserSdk.quit();

        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Robolectric's killProcess only records the pid, so the test keeps running and
        // AppsFlyer's event can still be awaited.
        assertEquals("Log Out", awaitAppsFlyerEvent("af_tutorial_completion").getString("af_content"));
    }
}
