package com.lanvelor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvelor.userSdk.MonitorPowerSignal;
import com.lanvelor.userSdk.UserSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity, the one Android launches. It hands its lifecycle on to UserSdk and
 * MonitorPowerSignal.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super makes this the activity that Cocos2dxHelper.getActivity() returns, which both
        // hooks read.
        super.onCreate(savedInstanceState);
        UserSdk.onCreate(savedInstanceState);
        MonitorPowerSignal.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UserSdk.onStart();
        MonitorPowerSignal.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UserSdk.onRestart();
        MonitorPowerSignal.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserSdk.onResume();
        MonitorPowerSignal.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserSdk.onPause();
        MonitorPowerSignal.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserSdk.onStop();
        MonitorPowerSignal.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserSdk.onDestroy();
        MonitorPowerSignal.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UserSdk.onWindowFocusChanged(hasFocus);
    }

    /**
     * Hides the status and navigation bars in immersive full screen. UserSdkHelper calls it from
     * any thread, so the view work is posted to the UI thread.
     */
    public void setFullScreen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        });
    }
}
