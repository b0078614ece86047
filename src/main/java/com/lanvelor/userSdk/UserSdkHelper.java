/*
 * Delivers SDK results to Lua. registerLuaFunc keeps one Lua function handle each for login,
 * switch, pay and logout. Each onX method builds a JSON string with status 0 for success or 1 for
 * failure plus any non-empty fields, then schedules the matching Lua call on the GL thread. A
 * handle of 0 means none is registered, and in that case the result is dropped. Every onX method
 * ends by asking the activity to return to full screen, whether or not the callback ran or the
 * JSON was built.
 */
package com.lanvelor.userSdk;

import android.util.Log;

import com.lanvelor.AppActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSdkHelper {

    static final int LOGIN_RESULT_SUCCESS = 0 ;
    static final int LOGIN_RESULT_FAIL = 1 ;
    static final int SWITCH_RESULT_SUCCESS = 0 ;
    static final int SWITCH_RESULT_FAIL = 1 ;
    static final int PAY_RESULT_SUCCESS = 0 ;
    static final int PAY_RESULT_FAIL = 1;
    static final int LOGOUT_RESULT_SUCCESS = 0 ;
    static final int LOGOUT_RESULT_FAIL = 1 ;

    /**
     * Handles from the Lua bridge. 0 means none is registered, and it is the value the send
     * methods check before calling.
     */
    private static int loginFuncId = 0 ;
    private static int switchFuncId = 0 ;
    private static int payFuncId = 0 ;
    private static int logoutFuncId = 0 ;

    public static void registerLuaFunc(int nLoginFuncId, int nSwitchFuncId, int nPayFuncId, int nLogoutFuncId) {

        // An earlier handle is released before it is replaced, so calling this again does not keep
        // the old Lua function held.
        if(loginFuncId != 0)
            Cocos2dxLuaJavaBridge.releaseLuaFunction(loginFuncId);
        loginFuncId = nLoginFuncId;

        if(switchFuncId != 0)
            Cocos2dxLuaJavaBridge.releaseLuaFunction(switchFuncId);
        switchFuncId = nSwitchFuncId;

        if(logoutFuncId != 0)
            Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutFuncId);
        logoutFuncId = nLogoutFuncId;

        if(payFuncId != 0)
            Cocos2dxLuaJavaBridge.releaseLuaFunction(payFuncId);
        payFuncId = nPayFuncId;

    }

    /**
     * True only for a non-null, non-empty string. Spaces count as content, so " " passes.
     */
    public static boolean checkString(String str){
        boolean retFlag = true ;
        if(str == null || str.equals("")) retFlag = false ;
        return retFlag ;
    }

    /**
     * Calls a method by class and method name. invoke gets a null target, so the method must be
     * static. Only methods declared on that class itself are found, not inherited ones, and lookup
     * and reflection failures are logged rather than thrown.
     */
    public static void getMethodAndExcute(String className, String methodName, Class[] param, Object[] method_params) {
        try {
            Class<?> cls = Class.forName(className);
            try {
                Method method = cls.getDeclaredMethod(methodName, param);
                try {
                    Log.d("CommonTask", method.getName());
                    method.invoke(null, method_params);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                Log.d("CommonTask", className + "has no method " + methodName);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void onLogin(int retCode , String userId, String userToken, String msg ){
        try {
            JSONObject resultObj = new JSONObject() ;
            resultObj.put("status" , retCode) ;
            // Empty or null fields are left out: onLogin(0, "u1", "", null) gives
            // {"status":0,"userId":"u1"}.
            if( checkString(userId) ) resultObj.put("userId" , userId);
            if( checkString(userToken) ) resultObj.put("token" , userToken) ;
            if( checkString(msg) ) resultObj.put("msg" , msg) ;
            // The JSON is turned into text before posting, so the GL-thread runnable needs only
            // the final string.
            final String jsonString = resultObj.toString();
            if (UserSdkHelper.loginFuncId != 0 ) {
                // Lua calls are posted to the GL thread, where the cocos2d-x Lua state runs,
                // rather than made from the calling thread.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.loginFuncId, jsonString);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

    public static void onLogin(int retCode , String userId, String userToken, String msg , JSONObject extObj){
        try {
            JSONObject resultObj = new JSONObject() ;
            resultObj.put("status" , retCode) ;
            if( checkString(userId) ) resultObj.put("userId" , userId);
            if( checkString(userToken) ) resultObj.put("token" , userToken) ;
            if( checkString(msg) ) resultObj.put("msg" , msg) ;
            // extObj must be non-null, because toString is called on it without a check. An empty
            // object still prints as "{}", so this check passes for any non-null extObj. It is
            // stored as a nested object, so Lua sees ext as a JSON object.
            if( checkString(extObj.toString()) ) resultObj.put("ext" , extObj) ;

            final String jsonString = resultObj.toString();
            if (UserSdkHelper.loginFuncId != 0 ) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.loginFuncId, jsonString);
                    }
                });
           }
        }catch (JSONException e){
            e.printStackTrace();
        }
        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

    public static void onSwitch(int retCode , String  userId ,String userToken, String msg ){

        try {
            JSONObject resultObj = new JSONObject() ;
            resultObj.put("status" , retCode) ;
            // Same keys as the login result, written in a different order. Empty token, userId and
            // msg are dropped, as in switchAccount.
            if( checkString(userToken) ) resultObj.put("token" , userToken) ;
            if( checkString(userId) ) resultObj.put("userId" , userId);
            if( checkString(msg) ) resultObj.put("msg" , msg) ;
            if (UserSdkHelper.switchFuncId != 0 ) {
                final String jsonString = resultObj.toString();
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.switchFuncId, jsonString);
                    }
                });
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

    public static void onSwitch(int retCode , String  userId ,String userToken, String msg, JSONObject extObj ){
        try {
            JSONObject resultObj = new JSONObject() ;
            resultObj.put("status" , retCode) ;
            if( checkString(userId) ) resultObj.put("userId" , userId);
            if( checkString(userToken) ) resultObj.put("token" , userToken) ;
            if( checkString(msg) ) resultObj.put("msg" , msg) ;
            // Unlike the login variant, ext is stored as its text here, so Lua receives a string
            // holding JSON that it must decode again.
            if( checkString(extObj.toString()) ) resultObj.put("ext" , extObj.toString()) ;

            final String jsonString = resultObj.toString();
            if (UserSdkHelper.switchFuncId != 0 ) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(UserSdkHelper.switchFuncId, jsonString);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * Logout results carry only status and an optional msg. Nothing in the other two files shown
     * calls this method.
     */
    public static void onLogout(int retCode , String msg){
        try {
            JSONObject resultObj = new JSONObject() ;
            resultObj.put("status" , retCode) ;
            if( checkString(msg) ) resultObj.put("msg" , msg) ;

            final String jsonString = resultObj.toString();
            if (logoutFuncId != 0 ) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutFuncId , jsonString);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

    /**
     * onPay(1, "Payment cancel") gives {"status":1,"msg":"Payment cancel"}, and onPay(0, null)
     * gives {"status":0}.
     */
    public static void onPay(int retCode , String msg){
        try {
            JSONObject resultObj = new JSONObject() ;
            resultObj.put("status" , retCode) ;
            if( checkString(msg) ) resultObj.put("msg" , msg) ;

            final String jsonString = resultObj.toString();
            if (payFuncId != 0 ) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(payFuncId , jsonString);
                    }
                });
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        ((AppActivity) Cocos2dxHelper.getActivity()).setFullScreen();
    }

}
