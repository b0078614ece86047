/*
 * Launches AppActivity through GameHarness and checks two start-ups. With the storage permissions
 * granted, the activity becomes the one Cocos2dxHelper returns, a battery receiver is registered,
 * and AppsFlyer holds the configured key with logging on. Without them, a notice appears that
 * can't be cancelled, and its button must finish the activity, kill the process and call
 * System.exit(0). The second test traps System.exit with a temporary SecurityManager so the exit
 * can be seen without ending the test JVM, and puts the previous manager back afterwards.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import java.security.Permission;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class AppActivityTest extends GameHarness {

    @Test
    public void launchMakesTheGameActivityCurrentAndStartsItsParts() {
        // AppsFlyer keeps its settings for the whole run: clear those that the start sets.
        AppsFlyerProperties appsFlyer = AppsFlyerProperties.getInstance();
        // AppsFlyer's settings outlive a test, so the key is removed and debug logging turned off
        // first. The later checks on AF_KEY and isEnableLog can then pass only if this launch set
        // them.
        appsFlyer.remove(AppsFlyerProperties.AF_KEY);
        AppsFlyerLib.getInstance().setDebugLog(false);

        // Passing true grants both storage permissions before setup(), which runs the activity
        // through create, start and resume.
        AppActivity activity = launch(true);

        assertSame(activity, Cocos2dxHelper.getActivity());
        // The shadow application records registered receivers, so this passes only if the launch
        // registered one for ACTION_BATTERY_CHANGED.
        assertTrue(shadowOf(activity.getApplication())
                .hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        assertEquals("YOUR_APPSFLYER_DEV_KEY", appsFlyer.getString(AppsFlyerProperties.AF_KEY));
        assertTrue(appsFlyer.isEnableLog());
    }

    /** Thrown by System.exit while the test watches it, so that the test run goes on. */
    private static class ExitCalled extends SecurityException {
        /**
         * The code passed to System.exit, which the test expects to be 0.
         */
        final int status;

        ExitCalled(int status) {
            this.status = status;
        }
    }

    @Test
    public void startUpWithoutStoragePermissionsShowsANoticeWhoseButtonEndsTheGame() {
        // Nothing is granted, so checkSelfPermission reports both storage permissions as denied.
        AppActivity activity = launch(false);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString()
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // A dialog that can't be cancelled can't be dismissed by back or an outside tap, so the
        // button is the only way on.
        assertFalse(shadowOf(dialog).isCancelable());

        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so installing this manager and the rest of the test
        // run normally; only checkExit is trapped.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing from checkExit makes System.exit abort before the JVM halts, and
                // carries the status to the catch.
                throw new ExitCalled(status);
            }
        });
        try {
            // Idling the main looper runs anything the click posted, so an exit queued there still
            // happens inside the try.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("exitGame did not call System.exit");
        } catch (ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            // Restored in finally so that later tests don't run under a manager that throws on
            // exit.
            System.setSecurityManager(previous);
        }
        // The exception stops anything after System.exit, so finishing the activity and killing
        // the process must both happen before the exit call.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
