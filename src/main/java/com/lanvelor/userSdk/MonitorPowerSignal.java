/*
 * Tracks battery charge and phone signal for the game in static state. onCreate starts a telephony
 * listener that stores the latest GSM strength and registers a battery receiver that stores charge
 * as a percentage. getSignal and getPower only read those stored values, and getSignal uses the
 * Wi-Fi level instead when the active network is Wi-Fi, so both paths report on the same 0 to 2
 * scale. onCreate must run before onResume or onPause, because they use the telephony manager it
 * sets, and onDestroy undoes the battery registration.
 */
package com.lanvelor.userSdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MonitorPowerSignal{

    /**
     * Battery percentage written by the receiver. It stays 0 until the first battery broadcast
     * arrives, and becomes -1 when a broadcast lacks a usable level or scale.
     */
    public static float powerRate;
    /**
     * Last GSM strength from the listener, 0..31 with 99 meaning unknown. It keeps its last value
     * while listening is paused.
     */
    public static int signalStrength;

    private static TelephonyManager telephoneManager;
    private static BroadcastReceiver batteryLevelRcvr;
    private static IntentFilter batteryLevelFilter;
    private static PhoneStateListener phoneStateListener ;

    /**
     * True while the battery receiver is registered. It blocks a second registration and lets
     * onDestroy unregister only once.
     */
    private static boolean regTag = false ;

    public static void onCreate(Bundle savedInstanceState){
        monitorSignal() ;
        monitorPower() ;
    }

    private static void monitorSignal(){
        telephoneManager =  (TelephonyManager) Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        phoneStateListener = new PhoneStateListener(){
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                super.onSignalStrengthsChanged(signalStrength) ;
                MonitorPowerSignal.signalStrength = signalStrength.getGsmSignalStrength() ;
            }
        };

        telephoneManager.listen(phoneStateListener , PhoneStateListener.LISTEN_SIGNAL_STRENGTHS) ;
    }

    private static void monitorPower(){
        // Already registered, so repeated onCreate calls still leave a single battery receiver.
        if( regTag ) return ;
        Activity context = Cocos2dxHelper.getActivity() ;

        batteryLevelRcvr = new BroadcastReceiver(){
            public void onReceive(Context context, Intent intent){
                int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL , -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE , -1);

                float level = -1;
                // The division is done on ints before the float store: rawlevel 3 with scale 7
                // gives 300 / 7 = 42, so the stored value is 42.0, not 42.86.
                if (rawlevel >= 0 && scale > 0)
                    level = (rawlevel * 100) / scale ;

                MonitorPowerSignal.powerRate = level ;
            }
        };

        batteryLevelFilter = new IntentFilter (Intent.ACTION_BATTERY_CHANGED);

        // Battery-changed is a sticky broadcast, so the receiver gets the current level as soon as
        // it is registered.
        context.registerReceiver(batteryLevelRcvr, batteryLevelFilter);

        regTag = true ;
    }

    private static boolean isWifi(){

        // With no active network, info is null and the result is false, so getSignal falls back to
        // the cellular strength.
        ConnectivityManager connectivityManager = (ConnectivityManager)Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        //返回可用网络的描述
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        //判断是否联网
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            return true ;
        }
        return false ;
    }

    private static int getWifiLevel() {
        WifiManager wifiManager = (WifiManager)Cocos2dxHelper.getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // A null BSSID means no access point is joined, which gives level 0.
        if (wifiInfo.getBSSID() != null) {
            // Maps the RSSI into 3 buckets, 0..2, the same range the cellular thresholds in
            // getSignal produce.
            int signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);
            Log.d("jyjh" , "-------------signalLevel: " + signalLevel) ;
            return signalLevel ;
        }
        return 0 ;
    }

    public static int getSignal(){
        if(isWifi()){
            int signal = getWifiLevel();
            Log.d("jyjh" , "-------------WifiLevel: " + signal) ;
            return signal ;
        }

        Log.d("jyjh" , "-------------signalStrength: " + signalStrength) ;
        // 99 (unknown) gives 0. Else 24 and above gives 2, 12..23 gives 1, and below 12 gives 0.
        if( signalStrength == 99 ) return 0 ;
        if( signalStrength >= 24 ) return 2 ;
        if( signalStrength >= 12 ) return 1 ;
        return 0 ;
    }

    public static float getPower(){
        return powerRate ;
    }

    public static void onResume(){
        telephoneManager.listen(phoneStateListener , PhoneStateListener.LISTEN_SIGNAL_STRENGTHS) ;
    }

    public static void onPause(){
        // Stops updates while paused. signalStrength keeps the last value until onResume listens
        // again.
        telephoneManager.listen(phoneStateListener , PhoneStateListener.LISTEN_NONE) ;
    }

    public static  void onStart(){
    }

    public static  void onRestart(){
    }

    public  static  void onStop(){
    }

    public static  void onDestroy(){
        if( regTag ){
            Cocos2dxHelper.getActivity().unregisterReceiver(batteryLevelRcvr) ;
            regTag = false ;
        }
    }
}
