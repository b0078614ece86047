package com.lanvelor;

import com.lanvelor.userSdk.UserSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game: Robolectric launches AppActivity, then this plays the host's part. The player
 * allows the storage permissions, and the Lua side calls registerLuaFunc, getInfo and login.
 * What the Lua functions receive is printed under the tag LuaJavaBridge.
 * Run it with: mvn -q test -Dtest=StartExample
 */
public class StartExample extends GameHarness {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        launch(true);
        UserSdk.registerLuaFunc(1, 2, 3, 4);
        System.out.println("getInfo: " + UserSdk.getInfo());
        UserSdk.login();
    }
}
