/*
 * Connects the Lua game layer to GTSDK login and payment and to AppsFlyer event tracking. onCreate
 * starts GTSDK init and tracking, and the init callback sets isInit, which login checks before
 * asking GTSDK to log in. Login, switch and payment results go through UserSdkHelper, which turns
 * them into JSON for the Lua callbacks that registerLuaFunc stores, so those callbacks should be
 * registered before login, switchAccount or getGoods run. The notify methods parse game events
 * sent as JSON strings and log them, and one also sends a tracking event. A JSON parse failure in
 * any method is printed and stops that method.
 */
package com.lanvelor.userSdk;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.lanvelor.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTPaymentManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.core.login.adapter.LoginListener;
import vng.com.gtsdk.core.model.PaymentInfo;
import vng.com.gtsdk.core.model.UserInfo;
import vng.com.gtsdk.gtpaymentkit.listener.PaymentListener;

public class UserSdk {

    /**
     * Cleared after the first successful login. From then on, each login call logs out of GTSDK
     * before auto-login, so a new session is made.
     */
    private static boolean firstLogin = true ;
    /**
     * Set only by the GTSDK init callback. login sends Lua status 1 until it is true.
     */
    private static boolean isInit = false;

    private static final String channel = "65"; //渠道编号
    private static final boolean isSdkLogin = true;
    private static final boolean isPayGoods = true;
    private static final boolean isPayGold = true;
    private static final boolean isCustomQuit = false;
    private static final boolean isDebugMode = false;
    private static final String TAG = "User";

    /**
     * Starts GTSDK with storage read and write permissions. The result arrives later through the
     * listener, so isInit stays false until onComplete runs.
     */
    public static void sdkInit(){
        ArrayList<String> requiredPermissions = new ArrayList<>();
        requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        GTSDK.INIT(Cocos2dxHelper.getActivity(), requiredPermissions, new GTSDK.GTSDKListener() {
            @Override
            public void onComplete() {
                isInit = true;
            }

            @Override
            public void onFail(int code, final String message) {
                isInit = false;
                // An init failure shows the SDK message in an alert whose button ends the whole
                // process through exitGame, so the game does not go on without a completed init.
                Utils.showAlert(Cocos2dxHelper.getActivity(), "Notice", message, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                });
            }
        });
    }


    public static void onCreate(Bundle savedInstanceState){

        // The GTSDK init result is asynchronous, so a login that comes before its callback reports
        // failure to Lua.
        sdkInit();
        /**
         * 初始化appsflyer
         */
        AppsFlyerLib.getInstance().startTracking(Cocos2dxHelper.getActivity().getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.getInstance().sendDeepLinkData(Cocos2dxHelper.getActivity());
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    /**
     * Hands the four Lua callback handles to UserSdkHelper, which releases and replaces earlier
     * ones. Results produced before this call are not delivered to Lua.
     */
    public static void registerLuaFunc(int nLoginFuncId, int nSwitchFuncId, int nPayFuncId, int nLogoutFuncId){
        UserSdkHelper.registerLuaFunc(nLoginFuncId, nSwitchFuncId, nPayFuncId, nLogoutFuncId) ;
    }

    /**
     * Returns feature flags for Lua as a JSON string, for example
     * {"subChannel2":"","isPayGoods":true,"isPayGold":true,"isCustomQuit":false,"isDebugMode":false,"isSdkLogin":true}.
     * It returns null only if building the JSON throws.
     */
    public static String getInfo(){
        JSONObject retObj = new JSONObject() ;
        try {
            retObj.put("subChannel2" , "");
            retObj.put("isPayGoods" , isPayGoods ) ;
            retObj.put("isPayGold" , isPayGold) ;
            retObj.put("isCustomQuit" , isCustomQuit) ;
            retObj.put("isDebugMode" , isDebugMode) ;
            retObj.put("isSdkLogin" , isSdkLogin) ;
            return retObj.toString() ;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null ;
    }

    public static void login(){
        // Before init completes, Lua gets status 1 and may try again.
        if ( !isInit ) {
            UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_FAIL, null, null, null);
            return;
        }

        if(!firstLogin)
            GTLoginManager.logout();

        GTLoginManager.autoLogin(Cocos2dxHelper.getActivity(), new LoginListener() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                JSONObject msg = new JSONObject();
                // If adding loginType throws, msg stays an empty object and the login is still
                // reported as a success, with that empty object as ext.
                try {
                    msg.put("loginType", userInfo.type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                firstLogin = false;
                // Sends status 0 with userId, with sessionId as token, and with msg as the nested
                // ext object. The msg argument is null, so no msg key is written.
                UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_SUCCESS, userInfo.userId, userInfo.sessionId, null, msg);
            }
            @Override
            public void onFail(Error error) {
                // Failure sends only status 1. The Error detail is not passed to Lua.
                UserSdkHelper.onLogin(UserSdkHelper.LOGIN_RESULT_FAIL, null, null, null);
            }
        });
    }

    public static void loginRsp(String params){
    }

    public static void switchAccount(){
        System.out.println("switchAccount");
        // Logs out of GTSDK on the UI thread and then reports success to Lua at once, without
        // waiting for a new login. The empty strings are dropped by checkString, so Lua gets only
        // {"status":0}.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GTLoginManager.logout();
                UserSdkHelper.onSwitch(UserSdkHelper.SWITCH_RESULT_SUCCESS, "", "", "");
            }
        });
    }

    public static void getGoods(String jsonData){
        try {
            // Every key below is required. A missing key or a wrong type throws JSONException,
            // which is printed, so no payment starts and the Lua pay callback is not called for
            // this request.
            JSONObject jsonObject = new JSONObject(jsonData);
            final String orderId = jsonObject.getString("orderId");
            final int price = jsonObject.getInt("price");
            // notifyUrl, userId, serverName, playerName and playerLevel are only logged here.
            // goodsName is also sent with the purchase event.
            final String notifyUrl = jsonObject.getString("notifyUrl");
            final String ext = jsonObject.getString("ext");
            final String goodsId = jsonObject.getString("goodsId");
            final String goodsName = jsonObject.getString("goodsName");
            final String userId = jsonObject.getString("userId");
            final int serverId = jsonObject.getInt("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String playerId = jsonObject.getString("playerId");
            final String playerName = jsonObject.getString("playerName");
            final int playerLevel = jsonObject.getInt("playerLevel");

            Log.e(TAG, "getGoods: orderId=" + orderId+
                    ",price="+ price+
                    ",notifyUrl="+ notifyUrl+
                    ",ext="+ ext+
                    ",goodsId="+ goodsId+
                    ",goodsName="+ goodsName+
                    ",userId="+ userId+
                    ",serverId="+ serverId+
                    ",serverName="+ serverName+
                    ",playerId="+ playerId+
                    ",playerName="+ playerName+
                    ",playerLevel="+ playerLevel);

            // Opens the GTSDK payment on the UI thread. The final locals carry the parsed values
            // into the runnable.
            Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            PaymentInfo info = new PaymentInfo();
                            // The payer ID comes from the user currently logged in to GTSDK, not
                            // from the parsed userId, so a login must have completed first.
                            info.setUserID(GTSDK.currentUserInfo().userId);
                            info.setServerID(String.valueOf(serverId));
                            //extra info
                            info.setAddInfo(ext);
                            //price of Package
                            info.setAmount(price);
                            info.setAppTransID(orderId);
                            info.setItemID(goodsId);
                            info.setRoleID(playerId);
                            info.setItemDisplayName("");

                            // Each result is shown as a toast, and all but processing go to Lua.
                            GTPaymentManager.pay(Cocos2dxHelper.getActivity(), info, new PaymentListener() {
                                @Override
                                public void onSuccess() {
                                    // Success records an af_purchase event with price, goods ID,
                                    // order ID and goods name, and then reports status 0 to Lua.
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("af_price", price);
                                    map.put("af_content_id", goodsId);
                                    map.put("af_order_id", orderId);
                                    map.put("af_content_type", goodsName);
                                    AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity().getApplication(), "af_purchase", map);
                                    Toast.makeText(Cocos2dxHelper.getActivity(), "Payment success", Toast.LENGTH_SHORT).show();
                                    UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_SUCCESS, null);
                                }

                                @Override
                                public void onProcessing() {
                                    // Processing only shows a toast. Lua hears nothing until a
                                    // later success, cancel or fail callback, if one comes.
                                    Toast.makeText(Cocos2dxHelper.getActivity(), "Payment processing", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onCancel() {
                                    Toast.makeText(Cocos2dxHelper.getActivity(), "Payment cancel", Toast.LENGTH_SHORT).show();
                                    // Cancel and fail both send status 1. Cancel uses a fixed
                                    // message, while fail passes the GTSDK message, which is left
                                    // out of the JSON when it is null or empty.
                                    UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_FAIL, "Payment cancel");
                                }

                                @Override
                                public void onFail(String s) {
                                    Toast.makeText(Cocos2dxHelper.getActivity(), "Payment failure", Toast.LENGTH_SHORT).show();
                                    UserSdkHelper.onPay(UserSdkHelper.PAY_RESULT_FAIL, s);
                                }
                            });
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void payGold(String jsonData){

        try {
            // Parses and logs the gold purchase fields. A missing key is printed and ends the
            // method.
            JSONObject jsonObject = new JSONObject(jsonData);
            final String orderId = jsonObject.getString("orderId");
            final double ratio = jsonObject.getDouble("ratio");
            final String notifyUrl = jsonObject.getString("notifyUrl");
            final String ext = jsonObject.getString("ext");
            final String goldName = jsonObject.getString("goldName");
            final String goodsId = jsonObject.getString("goodsId");
            final String userId = jsonObject.getString("userId");
            final int serverId = jsonObject.getInt("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String playerId = jsonObject.getString("playerId");
            final String playerName = jsonObject.getString("playerName");
            final int playerLevel = jsonObject.getInt("playerLevel");

            Log.d(TAG, "payGold: orderId=" + orderId+
                    ",ratio="+ ratio+
                    ",notifyUrl="+ notifyUrl+
                    ",ext="+ ext+
                    ",goldName="+ goldName+
                    ",goodsId="+ goodsId+
                    ",userId="+ userId+
                    ",serverId="+ serverId+
                    ",serverName="+ serverName+
                    ",playerId="+ playerId+
                    ",playerName="+ playerName+
                    ",playerLevel="+ playerLevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void notifyCreateRole(String jsonData){

        try {
            // Parses role-creation data and only logs it. All five keys are required.
            JSONObject jsonObject = new JSONObject(jsonData);
            final int serverId = jsonObject.getInt("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String playerId = jsonObject.getString("playerId");
            final String playerName = jsonObject.getString("playerName");
            final int time = jsonObject.getInt("time");

            Log.d(TAG, "notifyCreateRole:serverId=" + serverId+
                    ",serverName="+ serverName+
                    ",playerId="+ playerId+
                    ",playerName="+ playerName+
                    ",time="+time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void notifyEnterGame(String jsonData){
        try {
            // Parses game-entry data and logs it. A missing key among the twelve read below ends
            // the method with a printed JSONException.
            JSONObject jsonObject = new JSONObject(jsonData);
            final String userId = jsonObject.getString("userId");
            final String account = jsonObject.getString("account");
            final int serverId = jsonObject.getInt("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String playerId = jsonObject.getString("playerId");
            final String playerName = jsonObject.getString("playerName");
            final int playerLevel = jsonObject.getInt("playerLevel");
            final int playerVip = jsonObject.getInt("playerVip");
            final int gold = jsonObject.getInt("gold");
            final String guildName = jsonObject.getString("guildName");
            final int playerCreateTime = jsonObject.getInt("playerCreateTime");
            final int lastLevelUpTime = jsonObject.getInt("lastLevelUpTime");

            Log.d(TAG, "notifyEnterGame: userId=" + userId+
                    ",account="+ account+
                    ",serverId="+ serverId+
                    ",serverName="+ serverName+
                    ",playerId="+ playerId+
                    ",playerName="+ playerName+
                    ",playerLevel="+ playerLevel+
                    ",playerVip="+ playerVip+
                    ",gold="+ gold+
                    ",guildName="+ guildName+
                    ",playerCreateTime="+ playerCreateTime+
                    ",lastLevelUpTime="+lastLevelUpTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void notifyLevelChange(String jsonData){
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            final String userId = jsonObject.getString("userId");
            final String account = jsonObject.getString("account");
            final int serverId = jsonObject.getInt("serverId");
            final String serverName = jsonObject.getString("serverName");
            final String playerId = jsonObject.getString("playerId");
            final String playerName = jsonObject.getString("playerName");
            final int playerLevel = jsonObject.getInt("playerLevel");
            final int playerVip = jsonObject.getInt("playerVip");
            final int gold = jsonObject.getInt("gold");
            final String guildName = jsonObject.getString("guildName");
            final int playerCreateTime = jsonObject.getInt("playerCreateTime");
            final int time = jsonObject.getInt("time");
            Log.d(TAG, "notifyLevelChange: userId=" + userId+
                    ",account="+ account+
                    ",serverId="+ serverId+
                    ",serverName="+ serverName+
                    ",playerId="+ playerId+
                    ",playerName="+ playerName+
                    ",playerLevel="+ playerLevel+
                    ",playerVip="+ playerVip+
                    ",gold="+ gold+
                    ",guildName="+ guildName+
                    ",playerCreateTime="+ playerCreateTime+
                    ",time="+time);

            // The level event fires only when the reported level is exactly 13, so every call that
            // reports 13 sends it again.
            if (playerLevel == 13) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("af_level", playerLevel);
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity().getApplication(), "af_level_achieved", map);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void quit(){
        // Records an af_tutorial_completion event with content "Log Out", then ends the process
        // through the engine helper.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("af_content", "Log Out");
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity().getApplication(), "af_tutorial_completion", map);

        Cocos2dxHelper.terminateProcess();
    }

    public static void exitGame(){
        // Finishes the activity and then kills the process. System.exit is reached only if
        // killProcess returns.
        Cocos2dxHelper.getActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    /**
     * These lifecycle, intent and FCM hooks have empty bodies, so the activity can forward its
     * events here with no effect.
     */
    public static void onWindowFocusChanged(boolean hasFocus){
    }

    public static void onPause(){
    }

    public static void onResume(){
    }

    public static  void onStart(){
    }

    public static  void onRestart(){
    }

    public  static  void onStop(){
    }

    public static  void onDestroy(){
    }

    public static void onNewIntent(Intent intent){
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void showFCM(){
    }


}
