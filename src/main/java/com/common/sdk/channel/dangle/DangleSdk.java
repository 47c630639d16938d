/*
 * Maps the common SDK's PlatformCore hooks onto the Downjoy SDK singleton. Each public m* hook
 * calls its super implementation and logs, then either forwards to the matching Downjoy lifecycle
 * call or runs a private detail* helper, mostly using the Activity stored by mInit, so mInit has
 * to run first. A login goes from the Downjoy login dialog to checkToken, then to the server
 * through MReqPublic.mLogin, then to mLoginSuccess and one of the handleLoginAndSwitchCallback
 * overrides, which set isLogin. The isPlatformSwitch flag, set by mUserLogin or mUserSwitch,
 * travels with that result. Role events all pass through submitRoleData, which sends only three
 * kinds of event to Downjoy.
 */
package com.common.sdk.channel.dangle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.common.sdk.framework.http.HttpCallBack;
import com.common.sdk.m.controller.PlatformCore;
import com.common.sdk.m.http.MReqPublic;
import com.common.sdk.m.interfaces.MLoginCallback;
import com.common.sdk.m.model.constant.MsdkConstant;
import com.common.sdk.open.utils.C;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DangleSdk extends PlatformCore {

    /**
     * Log prefix made of the simple class name plus a C.o suffix; sendLog adds it to any message
     * that does not already start with it.
     */
    private final String PlatformName = getClass().getSimpleName() + C.o("");

    /**
     * Assigned only in mInit. Most Downjoy calls below pass it, so it stays null until mInit has
     * run.
     */
    private Activity activity;
    /**
     * Replaced by each submitRoleData call with the caller's own map reference, not a copy.
     */
    private HashMap<String, String> roleData = new HashMap<String, String>();
    /**
     * Set to true by detailInit once the logout listener is registered; detailUserLogin keeps
     * waiting until it is true.
     */
    private boolean isPlatformInitSuccess = false;
    /**
     * True after handleLoginAndSwitchCallbackBundle runs, false after a login failure or a logout
     * success. detailUserSwitch branches on it.
     */
    private boolean isLogin = false;
    /**
     * True when the login flow was started by mUserSwitch. The checkToken callbacks pass it to the
     * handle* methods, so the base class can report the result as a switch rather than a plain
     * login.
     */
    private boolean isPlatformSwitch = false;

    @Override
    public void mInit(Context mContext) {
        super.mInit(mContext);
        // The cast throws ClassCastException if the context is not an Activity.
        activity = (Activity) mContext;
        sendLog(PlatformName + C.o(""));
        detailInit();
    }

    @Override
    public void mUserLogin(Context mContext) {
        super.mUserLogin(mContext);
        sendLog(PlatformName + C.o(""));
        // Cleared so that a plain login started after an earlier switch is not reported as a
        // switch.
        isPlatformSwitch = false;
        detailUserLogin();
    }

    @Override
    public void mUserLogout(Context mContext) {
        super.mUserLogout(mContext);
        sendLog(PlatformName + C.o(""));
        detailUserLogout();
    }

    @Override
    public void mUserSwitch(Context mContext) {
        super.mUserSwitch(mContext);
        sendLog(PlatformName + C.o(""));
        // Set before detailUserSwitch, because the login it may start reads this flag later and
        // asynchronously, in the checkToken callbacks.
        isPlatformSwitch = true;
        detailUserSwitch();
    }

    @Override
    public void mUserPay(Context mContext, HashMap<String, String> mHashMap) {
        super.mUserPay(mContext, mHashMap);
        sendLog(PlatformName + C.o(""));
        detailUserPay(mHashMap);
    }

    @Override
    public void mExitGame(Context mContext) {
        super.mExitGame(mContext);
        sendLog(PlatformName + C.o(""));
        detailExitGame();
    }

    @Override
    public void mRoleCreate(HashMap<String, String> mHashMap) {
        super.mRoleCreate(mHashMap);
        sendLog(PlatformName + C.o(""));
        submitRoleData(mHashMap, MsdkConstant.SUBMIT_ACTION_ROLE_CREATE);
    }

    @Override
    public void serverSelect(HashMap<String, String> mHashMap) {
        super.serverSelect(mHashMap);
        sendLog(PlatformName + C.o(""));
        // SERVER_SELECT is not one of the three actions that submitRoleData maps, so this call
        // only stores and logs the data and returns without calling Downjoy.
        submitRoleData(mHashMap, MsdkConstant.SUBMIT_ACTION_SERVER_SELECT);
    }

    @Override
    public void mRoleEnterGame(HashMap<String, String> mHashMap) {
        super.mRoleEnterGame(mHashMap);
        sendLog(PlatformName + C.o(""));
        submitRoleData(mHashMap, MsdkConstant.SUBMIT_ACTION_ROLE_ENTERGAME);
    }

    @Override
    public void mRoleUpgrade(HashMap<String, String> mHashMap) {
        super.mRoleUpgrade(mHashMap);
        sendLog(PlatformName + C.o(""));
        submitRoleData(mHashMap, MsdkConstant.SUBMIT_ACTION_ROLE_UPLEVEL);
    }

    @Override
    public void mRoleUpdate(HashMap<String, String> info) {
        super.mRoleUpdate(info);
        sendLog(PlatformName + C.o(""));
        // CHANGENAME is not mapped in submitRoleData either, so a role update only stores and logs
        // the data.
        submitRoleData(info, MsdkConstant.SUBMIT_ACTION_ROLE_CHANGENAME);
    }

    @Override
    public void mOnCreate(Context mContext, Bundle mBundle) {
        super.mOnCreate(mContext, mBundle);
        // Casts the passed context here instead of using the activity field.
        Downjoy.getInstance().onCreate((Activity) mContext);
    }

    @Override
    public void mOnRestart() {
        super.mOnRestart();
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().onRestart(activity);
    }

    @Override
    public void mOnStart() {
        super.mOnStart();
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().onStart(activity);
    }

    @Override
    public void mOnResume() {
        super.mOnResume();
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().resume(activity);
    }

    @Override
    public void mOnPause() {
        super.mOnPause();
        sendLog(PlatformName + C.o(""));
        // pause and destroy take no Activity, unlike the other lifecycle calls.
        Downjoy.getInstance().pause();
    }

    @Override
    public void mOnStop() {
        super.mOnStop();
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().onStop(activity);
    }

    @Override
    public void mOnDestroy() {
        super.mOnDestroy();
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().destroy();
    }

    @Override
    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.mOnActivityResult(requestCode, resultCode, data);
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.mOnRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs; nothing is forwarded to Downjoy for permission results.
        sendLog(PlatformName + C.o(""));
    }

    @Override
    public void mOnNewIntent(Intent mIntent) {
        super.mOnNewIntent(mIntent);
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().onNewIntent(activity, mIntent);
    }

    @Override
    public void mOnConfigurationChanged(Configuration newConfig) {
        super.mOnConfigurationChanged(newConfig);
        sendLog(PlatformName + C.o(""));
        Downjoy.getInstance().onConfigurationChanged(newConfig);
    }

    private void detailInit() {
        // A repeated mInit reports success again without registering a second logout listener.
        if (isPlatformInitSuccess) {
            sendLog(C.o(""));
            getPlatformCallBack().onInitSuccess();
        } else {
            // Downjoy logout results reach logoutSuccess or logoutFail through this listener,
            // whether the logout came from detailUserLogout or from Downjoy's own UI.
            Downjoy.getInstance().setLogoutListener(new LogoutListener() {

                @Override
                public void onLogoutSuccess() {
                    sendLog(C.o(""));
                    logoutSuccess();
                }

                @Override
                public void onLogoutError(String error) {
                    sendLog(C.o("") + error);
                    logoutFail(error);
                }
            });
            // No other Downjoy init call is made here, so onInitSuccess fires synchronously within
            // mInit.
            isPlatformInitSuccess = true;
            getPlatformCallBack().onInitSuccess();
        }
    }

    private void detailUserLogin() {
        if (isPlatformInitSuccess) {
            Downjoy.getInstance().openLoginDialog(activity, new CallbackListener<LoginInfo>() {

                @Override
                public void callback(int code, LoginInfo result) {
                    // Code 2000 with a non-null result means success. Codes 2001 and 2002 both
                    // report loginFail with Downjoy's message. Any other code, or a null result,
                    // is dropped, so the game gets no callback at all.
                    if (code == 2000 && result != null) {
                        HashMap<String, String> mHashMap = new HashMap<String, String>();
                        // Token, umid, user name and nick name go to checkToken under keys that
                        // come from C.o.
                        mHashMap.put(C.o(""), result.getToken());
                        mHashMap.put(C.o(""), result.getUmid());
                        mHashMap.put(C.o(""), result.getUserName());
                        mHashMap.put(C.o(""), result.getNickName());
                        checkToken(mHashMap);
                    } else if (code == 2001 && result != null) {
                        loginFail(result.getMsg());
                    } else if (code == 2002 && result != null) {
                        loginFail(result.getMsg());
                    }
                }

            });
        } else {
            // Logs, then polls every 1000 ms with no retry limit until isPlatformInitSuccess is
            // true. new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one.
            sendLog(C.o(""));
            // retry once the platform has finished initialising
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detailUserLogin();
                }
            }, 1000);
        }
    }

    private void detailUserLogout() {
        // The outcome arrives through the LogoutListener set in detailInit, not through a return
        // value.
        Downjoy.getInstance().logout(activity);
    }

    private void detailUserSwitch() {
        sendLog(C.o("") + isLogin);
        // When logged in, a switch only logs out, and the listener reports onLogoutSuccess; no new
        // login dialog opens here. When not logged in, the dialog opens with isPlatformSwitch
        // already true.
        if (isLogin) {
            detailUserLogout();
        } else {
            detailUserLogin();
        }
    }

    private void detailUserPay(HashMap<String, String> mHashMap) {
        try {
            // The PAY_ORDER_CCH_DATA entry must hold a JSON object string. If it is missing or
            // malformed, the JSONObject constructor throws, and the catch below reports onPayFail.
            String orderMessages = mHashMap.get(MsdkConstant.PAY_ORDER_CCH_DATA);
            JSONObject jsonObject = new JSONObject(orderMessages);
            // Missing keys do not throw: optDouble gives NaN for the amount and optString gives an
            // empty string. The amount is narrowed from double to float before Downjoy receives
            // it.
            Downjoy.getInstance().openPaymentDialog(activity, (float) jsonObject.optDouble(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    jsonObject.optString(C.o("")),
                    new CallbackListener<String>() {
                        @Override
                        public void callback(int code, String result) {
                            // Only 2000 counts as paid, reported with an empty Bundle. Codes 2001
                            // and 2002 both report onPayFail with Downjoy's result text, and other
                            // codes give no callback.
                            if (code == 2000) {
                                // 支付成功
                                getPlatformCallBack().onPaySuccess(new Bundle());
                            } else if (code == 2001) {
                                // 支付失败
                                getPlatformCallBack().onPayFail(result);
                            } else if (code == 2002) {
                                // 支付取消
                                getPlatformCallBack().onPayFail(result);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the parsing or the dialog call ends here, so the game always
            // hears about a failure to start payment.
            getPlatformCallBack().onPayFail(C.o(""));
        }
    }

    private void detailExitGame() {
        Downjoy.getInstance().openExitDialog(activity, new CallbackListener<String>() {

            @Override
            public void callback(int code, String result) {
                // Only 2000 and 2002 are handled; any other code, including 2001, leaves the game
                // without an exit callback.
                if (2000 == code) {
                    // "退出游戏"
                    getPlatformCallBack().onExitGameSuccess();
                } else if (2002 == code) {
                    // "继续游戏"
                    getPlatformCallBack().onExitGameFail();
                }
            }
        });
    }

    /**
     * 角色信息更新<br/>
     * MsdkConstant.SUBMIT_ACTION_ROLE_ENTERGAME：角色进入游戏<br/>
     * MsdkConstant.SUBMIT_ACTION_ROLE_CREATE：角色创建<br/>
     * MsdkConstant.SUBMIT_ACTION_ROLE_UPLEVEL:角色等级提升<br/>
     *
     * @param mHashMap
     * @param action
     */
    private void submitRoleData(HashMap<String, String> mHashMap, String action) {
        try {
            // The reference is stored before the action is checked, so unmapped actions still
            // replace roleData.
            roleData = mHashMap;
            sendLog(PlatformName + C.o("") + action + C.o("") + mHashMap.toString());
            // Mapping from action to Downjoy type: CREATE gives 2, ENTERGAME gives 1, UPLEVEL
            // gives 3. Any other action is logged and returns without a Downjoy call.
            int submitDataType;
            if (MsdkConstant.SUBMIT_ACTION_ROLE_CREATE.equals(action)) {
                submitDataType = 2;
            } else if (MsdkConstant.SUBMIT_ACTION_ROLE_ENTERGAME.equals(action)) {
                submitDataType = 1;
            } else if (MsdkConstant.SUBMIT_ACTION_ROLE_UPLEVEL.equals(action)) {
                // 升级
                submitDataType = 3;
            } else {
                sendLog(C.o("") + action);
                return;
            }
            String roleId = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_ID);
            String roleLevel = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_LEVEL);
            String roleName = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_NAME);
            String roleZoneId = getValue(mHashMap, MsdkConstant.SUBMIT_SERVER_ID);
            String roleZoneName = getValue(mHashMap, MsdkConstant.SUBMIT_SERVER_NAME);
            // Times are taken in seconds and multiplied by 1000 below, so 1000 s becomes 1000000
            // ms. A missing or unparsable create time becomes 0.
            long roleTimeCreate = getLongValue(mHashMap, MsdkConstant.SUBMIT_TIME_CREATE);
            // A missing level-up time defaults to the current time in whole seconds.
            long roleTimeLevelUp = getLongValue(mHashMap, MsdkConstant.SUBMIT_TIME_LEVELUP, System.currentTimeMillis() / 1000);
            String vipLevel = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_VIP);

            String roleBalance = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_BALANCE, C.o(""));
            String partyName = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_PARTYNAME, C.o(""));
            String gender = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_GENDER, C.o(""));

            String fightValue = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_FIGHTVALUE, C.o(""));
            String profession = getValue(mHashMap, MsdkConstant.SUBMIT_ROLE_PROFESSION, C.o(""));

            String extra = getValue(mHashMap, MsdkConstant.SUBMIT_EXTRA);
            // Argument order follows Downjoy's signature: zone id and name, role id and name, both
            // times in ms, level, vip, fight value, a null, and the type from above.
            Downjoy.getInstance().submitGameRoleData(roleZoneId, // 区服ID
                    roleZoneName, // 区服名称
                    roleId, // 角色ID
                    roleName, // 角色名称
                    roleTimeCreate * 1000, // 角色创建时间(毫秒)
                    roleTimeLevelUp * 1000, // 等级提升时间(毫秒)
                    roleLevel, // 等级
                    vipLevel, // vip
                    fightValue, // 战斗力
                    null,
                    submitDataType, new ResultListener() {

                        @Override
                        public void onResult(Object result) {
                            // The Downjoy result is only logged; nothing is reported back to the
                            // game.
                            sendLog(C.o("") + result);
                        }
                    });
        } catch (Exception e) {
            // Any exception is only logged, for example the NullPointerException from
            // mHashMap.toString() when a null map is passed.
            e.printStackTrace();
            sendLog(PlatformName + C.o(""));
        }
    }

    @Override
    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        // The flag is set before super so that it is already current when the base class fires its
        // callbacks.
        isLogin = false;
        super.handleLoginAndSwitchCallbackFail(isSwitch, msg);
    }

    @Override
    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle mBundle) {
        // Same ordering as the fail handler: isLogin is true before the base class reports
        // success.
        isLogin = true;
        super.handleLoginAndSwitchCallbackBundle(isSwitch, mBundle);
    }

    /**
     * 登录成功回调
     */
    private void loginSuccess() {
        isLogin = true;
        getPlatformCallBack().onLogoutSuccess();
    }

    /**
     * 登录失败回调
     */
    private void loginFail(String msg) {
        // Clears isLogin, so a following mUserSwitch opens the login dialog instead of logging
        // out.
        isLogin = false;
        getPlatformCallBack().onLoginFail(msg);
    }

    /**
     * 登出成功回调
     */
    private void logoutSuccess() {
        // Clears isLogin, so the next mUserSwitch goes to detailUserLogin.
        isLogin = false;
        getPlatformCallBack().onLogoutSuccess();
    }

    /**
     * 登出失败回调
     */
    private void logoutFail(String msg) {
        // isLogin is left unchanged, because the user is still logged in after a failed logout.
        getPlatformCallBack().onLogoutFail(msg);
    }

    private void checkToken(HashMap<String, String> mHashMap) {
        sendLog(C.o("") + mHashMap.toString());
        // The four dialog fields are turned into JSON and checked by the server. Both a
        // server-side failure and an HTTP failure end in handleLoginAndSwitchCallbackFail with the
        // current isPlatformSwitch.
        MReqPublic.mLogin(activity, mapToJson(mHashMap), new HttpCallBack() {

            @Override
            public void onSuccess(String result) {
                mLoginSuccess(result, new MLoginCallback() {

                    // Left empty, so any switch is signalled only through isPlatformSwitch in
                    // onSuccess and onFail.
                    @Override
                    public void onSwitch() {
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        handleLoginAndSwitchCallbackBundle(isPlatformSwitch, data);
                    }

                    @Override
                    public void onFail(String msg) {
                        handleLoginAndSwitchCallbackFail(isPlatformSwitch, msg);
                    }
                });
            }

            @Override
            public void onFail(int error, String content) {
                handleLoginAndSwitchCallbackFail(isPlatformSwitch, content);
            }
        }, false);
    }

    private String getValue(Map<String, String> map, String key) {
        return getValue(map, key, C.o(""));
    }

    /**
     * Falls back to defaultValue when the map is null, the key is absent, or the stored value is
     * null or empty. For example, a level stored as "" returns the default.
     */
    private String getValue(Map<String, String> map, String key, String defaultValue) {
        String value = defaultValue;
        if (map != null && map.containsKey(key)) {
            value = map.get(key);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        }
        return value;
    }

    private int getIntValue(Map<String, String> map, String key) {
        return getIntValue(map, key, 0);
    }

    private int getIntValue(Map<String, String> map, String key, int defaultValue) {
        // The long is cast to int, so out-of-range values wrap: 4294967297 becomes 1.
        return (int) getLongValue(map, key, defaultValue);
    }

    private long getLongValue(Map<String, String> map, String key) {
        return getLongValue(map, key, 0L);
    }

    /**
     * A value that fails to parse, such as "12a", prints the exception and keeps defaultValue.
     */
    private long getLongValue(Map<String, String> map, String key, long defaultValue) {
        long value = defaultValue;
        if (map != null && map.containsKey(key)) {
            String valueTemp = map.get(key);
            if (valueTemp != null && !TextUtils.isEmpty(valueTemp)) {
                try {
                    value = Long.parseLong(valueTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    private float getFloatValue(Map<String, String> map, String key) {
        return getFloatValue(map, key, 0.0f);
    }

    private float getFloatValue(Map<String, String> map, String key, float defaultValue) {
        // The float default is widened to double for parsing, and the result is narrowed back to
        // float.
        return (float) (getDoubleValue(map, key, defaultValue));
    }

    private double getDoubleValue(Map<String, String> map, String key) {
        return getDoubleValue(map, key, 0.0);
    }

    private double getDoubleValue(Map<String, String> map, String key, double defaultValue) {
        double value = defaultValue;
        if (map != null && map.containsKey(key)) {
            String valueTemp = map.get(key);
            if (valueTemp != null && !TextUtils.isEmpty(valueTemp)) {
                try {
                    value = Double.parseDouble(valueTemp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    @Override
    public void sendLog(String msg) {
        try {
            // Adds the prefix only when it is missing, so messages that already start with
            // PlatformName are not doubled. A null msg throws in startsWith; that exception is
            // caught and null is still passed to super.sendLog.
            if (!msg.startsWith(PlatformName)) {
                msg = PlatformName + msg;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.sendLog(msg);
    }
}
