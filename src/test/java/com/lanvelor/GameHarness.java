package com.lanvelor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches AppActivity as Android does, and reads what the Lua side and AppsFlyer received.
 * The project's classes keep static state between tests, so each launch is destroyed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {

    protected static final String APPSFLYER = "AppsFlyer_4.8.13";

    protected ActivityController<AppActivity> controller;

    /** Starts the game, with the player having allowed the storage permissions or not. */
    protected AppActivity launch(boolean storageAllowed) {
        Application app = RuntimeEnvironment.getApplication();
        if (storageAllowed) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller.get();
    }

    @After
    public void destroyGame() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** The JSON strings that the Lua function with this id received, in order. */
    protected static List<String> luaCalls(int funcId) {
        List<String> calls = new ArrayList<>();
        String prefix = "call " + funcId + " ";
        for (String line : logged("LuaJavaBridge", prefix)) {
            if (line.startsWith(prefix)) calls.add(line.substring(prefix.length()));
        }
        return calls;
    }

    /** The lines logged under a tag that contain the text. */
    protected static List<String> logged(String tag, String text) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) lines.add(item.msg);
        }
        return lines;
    }

    /** Waits up to 10 s for a line under the tag that contains the text, logged on another thread. */
    protected static String awaitLogged(String tag, String text) throws InterruptedException {
        // Robolectric's clock stands still, so the wait is counted in sleeps.
        for (int tries = 0; tries < 100; tries++) {
            List<String> lines = logged(tag, text);
            if (!lines.isEmpty()) return lines.get(0);
            Thread.sleep(100);
        }
        throw new AssertionError(tag + " logged no " + text);
    }

    /** Waits for AppsFlyer to send the event, and returns the values it sent with it. */
    protected static JSONObject awaitAppsFlyerEvent(String eventName) throws Exception {
        String line = awaitLogged(APPSFLYER, "\"eventName\":\"" + eventName + "\"");
        JSONObject data = new JSONObject(line.substring(line.indexOf('{')));
        return new JSONObject(data.getString("eventValue"));
    }
}
