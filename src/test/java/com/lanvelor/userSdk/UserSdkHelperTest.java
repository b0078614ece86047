/*
 * Checks how UserSdkHelper turns login, switch, pay and logout results into JSON for the Lua
 * functions registered through UserSdk.registerLuaFunc. What each function received is read back
 * from the lines the Lua bridge logs. Further tests check that registering again releases the
 * functions held before, that id 0 is neither called nor released, and that getMethodAndExcute
 * calls a static method found by class and method name and logs one it can't find.
 */
package com.lanvelor.userSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelor.GameHarness;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;

public class UserSdkHelperTest extends GameHarness {

    private static final String BRIDGE = "LuaJavaBridge";

    @Test
    public void eachResultReachesItsOwnLuaFunctionWithTheFieldsGiven() throws Exception {
        launch(true);
        UserSdk.registerLuaFunc(11, 12, 13, 14);
        // The expected JSON below shows the rules. Empty or null strings are left out. ext is
        // nested as an object for login but sent as a string for switch.
        UserSdkHelper.onLogin(0, "u1", "t1", "");
        UserSdkHelper.onLogin(1, null, "", "bad", new JSONObject().put("loginType", "guest"));
        UserSdkHelper.onSwitch(0, "", "", "switched");
        UserSdkHelper.onSwitch(0, "u2", "t2", null, new JSONObject().put("loginType", "guest"));
        UserSdkHelper.onPay(1, null);
        UserSdkHelper.onLogout(0, "bye");

        // Comparing whole strings also fixes the key order: status, userId, token, msg, ext.
        assertEquals(List.of("{\"status\":0,\"userId\":\"u1\",\"token\":\"t1\"}",
                "{\"status\":1,\"msg\":\"bad\",\"ext\":{\"loginType\":\"guest\"}}"), luaCalls(11));
        assertEquals(List.of("{\"status\":0,\"msg\":\"switched\"}",
                "{\"status\":0,\"userId\":\"u2\",\"token\":\"t2\",\"ext\":\"{\\\"loginType\\\":\\\"guest\\\"}\"}"),
                luaCalls(12));
        assertEquals(List.of("{\"status\":1}"), luaCalls(13));
        assertEquals(List.of("{\"status\":0,\"msg\":\"bye\"}"), luaCalls(14));
    }

    @Test
    public void registeringAgainReleasesTheHeldFunctionsAndIdZeroIsSkipped() {
        launch(true);
        UserSdk.registerLuaFunc(21, 22, 23, 24);
        // Counted first so that only the release lines added by the next registration are
        // compared.
        int releasedBefore = logged(BRIDGE, "release").size();
        // Replacing 21 to 24 releases each of them, in any order, hence the set.
        UserSdk.registerLuaFunc(0, 0, 0, 0);
        List<String> released = logged(BRIDGE, "release");
        assertEquals(Set.of("release 21", "release 22", "release 23", "release 24"),
                new HashSet<>(released.subList(releasedBefore, released.size())));

        // Registering zeros while zeros are held must release nothing, and no result may call id
        // 0.
        UserSdk.registerLuaFunc(0, 0, 0, 0);
        UserSdkHelper.onLogin(0, "u1", "t1", null);
        UserSdkHelper.onSwitch(0, "u1", "t1", null);
        UserSdkHelper.onPay(0, null);
        UserSdkHelper.onLogout(0, null);
        // Same count as after the first re-registration, so no release was logged for id 0.
        assertEquals(released.size(), logged(BRIDGE, "release").size());
        assertTrue(logged(BRIDGE, "call").isEmpty());
    }

    @Test
    public void getMethodAndExcuteCallsAStaticMethodByNameAndLogsWhatIsMissing() {
        launch(true);
        UserSdk.registerLuaFunc(31, 32, 33, 34);
        String helper = UserSdkHelper.class.getName();

        // The method is looked up with the parameter types int and String, so the boxed 0 arrives
        // as the int status.
        UserSdkHelper.getMethodAndExcute(helper, "onPay", new Class[] {int.class, String.class},
                new Object[] {0, "paid"});
        assertEquals(List.of("{\"status\":0,\"msg\":\"paid\"}"), luaCalls(33));

        UserSdkHelper.getMethodAndExcute(helper, "noSuchMethod", new Class[0], new Object[0]);
        assertEquals(1, logged("CommonTask", "has no method noSuchMethod").size());
        // A missing class must not throw out of the call; nothing else is asserted about it.
        UserSdkHelper.getMethodAndExcute("com.lanvelor.NoSuchClass", "onPay", new Class[0], new Object[0]);
    }
}
