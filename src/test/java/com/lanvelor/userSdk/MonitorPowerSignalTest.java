/*
 * Drives MonitorPowerSignal through a launched AppActivity by feeding it battery broadcasts, GSM
 * signal readings and Wi-Fi connection states from Robolectric, then reads back getPower,
 * getSignal and the signalStrength field. The battery test checks the percentage arithmetic and
 * the -1 answer when the scale is missing. It also checks that destroying the activity removes the
 * battery receiver, and that a second onDestroy does no harm. The signal tests check the GSM
 * buckets, that readings taken while paused are ignored until resume, and the Wi-Fi path with and
 * without an access point.
 */
package com.lanvelor.userSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.lanvelor.AppActivity;
import com.lanvelor.GameHarness;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.SignalStrengthBuilder;

public class MonitorPowerSignalTest extends GameHarness {

    /**
     * Builds the battery broadcast with the level and scale extras that the power reading is
     * computed from.
     */
    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", scale);
    }

    @Test
    public void powerIsTheBatteryPercentOrMinusOneAndDestroyUnregistersOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A sticky broadcast sent before launch is delivered to the receiver as soon as it
        // registers, so getPower can read it right after setup.
        app.sendStickyBroadcast(battery(37, 60));
        launch(true);
        // The percentage is an integer division: 3700 / 60.
        assertEquals(61.0f, MonitorPowerSignal.getPower(), 0f);

        // A new broadcast reaches the registered receiver only when the main looper runs, hence
        // the idle before each read.
        app.sendStickyBroadcast(battery(80, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80.0f, MonitorPowerSignal.getPower(), 0f);

        // With no scale extra, the expected power is -1 rather than a percentage.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1.0f, MonitorPowerSignal.getPower(), 0f);

        // Destroying the activity reaches MonitorPowerSignal.onDestroy through AppActivity, after
        // which no battery receiver may remain.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
        // This second onDestroy must not throw, as unregisterReceiver does for a receiver that
        // isn't registered. It passes only if the receiver is released just once.
        MonitorPowerSignal.onDestroy();
    }

    /**
     * Pushes a reading that holds a single GSM cell, with its RSSI taken from the ASU by dBm = 2 ×
     * ASU − 113, so ASU 5 gives −103 dBm. The shadow hands it to the registered signal listener at
     * once.
     */
    private static void gsmReading(TelephonyManager telephony, int asu) {
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(List.of(
                        CellSignalStrengthGsmBuilder.newBuilder().setRssi(-113 + 2 * asu).build()))
                .build());
    }

    @Test
    public void signalIsTheGsmBucketOnMobileAndPausedReadingsAreIgnored() {
        AppActivity activity = launch(true);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        // ASU 5, 15 and 25 fall in buckets 0, 1 and 2.
        gsmReading(telephony, 5);
        assertEquals(0, MonitorPowerSignal.getSignal());
        gsmReading(telephony, 15);
        assertEquals(1, MonitorPowerSignal.getSignal());
        gsmReading(telephony, 25);
        assertEquals(2, MonitorPowerSignal.getSignal());

        // A reading that arrives while paused leaves the bucket at 2, from ASU 25; after resume,
        // the next reading of ASU 5 takes effect.
        controller.pause();
        gsmReading(telephony, 5);
        assertEquals(2, MonitorPowerSignal.getSignal());
        controller.resume();
        gsmReading(telephony, 5);
        assertEquals(0, MonitorPowerSignal.getSignal());

        // Setting 25 first means the drop to 0 below comes from the unknown reading, not from a
        // value left over from ASU 5.
        gsmReading(telephony, 25);
        // A reading with no GSM signal, as on an LTE-only network, gives the unknown value 99.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        // signalStrength is read directly, which works from this same package; the unknown value
        // 99 maps to bucket 0.
        assertEquals(99, MonitorPowerSignal.signalStrength);
        assertEquals(0, MonitorPowerSignal.getSignal());
    }

    @Test
    public void signalOnWifiIsItsThreeLevelValueOrZeroWithoutAnAccessPoint() {
        AppActivity activity = launch(true);
        // Marking the active network as connected Wi-Fi makes getSignal use the Wi-Fi path instead
        // of the GSM readings.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // No BSSID is set, so there is no access point, and the answer is 0 even at −60 dBm.
        WifiInfo unassociated = ShadowWifiInfo.newInstance();
        shadowOf(unassociated).setRssi(-60);
        shadowOf(wifi).setConnectionInfo(unassociated);
        assertEquals(0, MonitorPowerSignal.getSignal());

        WifiInfo associated = ShadowWifiInfo.newInstance();
        shadowOf(associated).setBSSID("02:00:00:00:00:01");
        shadowOf(associated).setRssi(-80);
        shadowOf(wifi).setConnectionInfo(associated);
        // Robolectric's WifiManager gives this share of the levels asked for, whatever the RSSI.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        try {
            // With three levels asked for, the share 0.5 of the top level 2 gives 1.
            assertEquals(1, MonitorPowerSignal.getSignal());
        } finally {
            // The level share is static in Robolectric, so it is put back in finally, even when
            // the assertion fails.
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
    }
}
