/*
 * Base class for channel adapters. The game sets its PlatformCallBack, then calls the m-prefixed
 * action and lifecycle hooks, which do nothing here until a channel overrides them. A login answer
 * from the server goes through mLoginSuccess, which turns the JSON into a Bundle for an
 * MLoginCallback. The two handle methods then send a login or switch outcome to the game's
 * callback, so setPlatformCallBack has to come first.
 */
package com.common.sdk.m.controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.common.sdk.m.interfaces.MLoginCallback;
import com.common.sdk.m.interfaces.PlatformCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/** The SDK core: a channel extends it and overrides the hooks it carries to its own SDK. */
public abstract class PlatformCore {

    private static final String TAG = "MSDK";

    private PlatformCallBack platformCallBack;

    public void setPlatformCallBack(PlatformCallBack platformCallBack) {
        this.platformCallBack = platformCallBack;
    }

    public PlatformCallBack getPlatformCallBack() {
        return platformCallBack;
    }

    /**
     * Empty defaults: if a channel does not override a hook, the call does nothing and the game
     * hears nothing back, not even onInitSuccess.
     */
    public void mInit(Context mContext) {
    }

    public void mUserLogin(Context mContext) {
    }

    public void mUserLogout(Context mContext) {
    }

    public void mUserSwitch(Context mContext) {
    }

    public void mUserPay(Context mContext, HashMap<String, String> mHashMap) {
    }

    public void mExitGame(Context mContext) {
    }

    public void mRoleCreate(HashMap<String, String> mHashMap) {
    }

    public void serverSelect(HashMap<String, String> mHashMap) {
    }

    public void mRoleEnterGame(HashMap<String, String> mHashMap) {
    }

    public void mRoleUpgrade(HashMap<String, String> mHashMap) {
    }

    public void mRoleUpdate(HashMap<String, String> info) {
    }

    public void mOnCreate(Context mContext, Bundle mBundle) {
    }

    public void mOnRestart() {
    }

    public void mOnStart() {
    }

    public void mOnResume() {
    }

    public void mOnPause() {
    }

    public void mOnStop() {
    }

    public void mOnDestroy() {
    }

    public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void mOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void mOnNewIntent(Intent mIntent) {
    }

    public void mOnConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Logs at info level under the tag MSDK, with the message unchanged; DangleSdkTest expects the
     * Dangle channel to put its name in front.
     */
    public void sendLog(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Builds a JSON object string from the map's entries, e.g. {roleId=r1} gives {"roleId":"r1"}.
     */
    public String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }

    /** The login server's answer: {"code":0,"data":{...}} gives a Bundle of data's values, anything else fails. */
    public void mLoginSuccess(String result, MLoginCallback callback) {
        try {
            JSONObject json = new JSONObject(result);
            // A missing or non-numeric code counts as -1, so only an explicit code 0 passes; the
            // failure text is the msg field, or an empty string when msg is absent.
            if (json.optInt("code", -1) != 0) {
                callback.onFail(json.optString("msg"));
                return;
            }
            // getJSONObject throws when data is missing or is not an object, and the catch below
            // turns that into onFail with the exception's message.
            JSONObject data = json.getJSONObject("data");
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value into a string, so a numeric field such as
                // {"userId":10001} arrives as "10001".
                bundle.putString(key, data.optString(key));
            }
            callback.onSuccess(bundle);
        } catch (Exception e) {
            // Also covers a null or unparsable result: for example "not json" ends in onFail with
            // the parser's message instead of an exception thrown to the caller.
            callback.onFail(e.getMessage());
        }
    }

    /**
     * isSwitch picks the switch-account or the login outcome for the same Bundle; the game's
     * callback must already be set, because a null one makes this throw.
     */
    public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle mBundle) {
        if (isSwitch) {
            platformCallBack.onSwitchAccountSuccess(mBundle);
        } else {
            platformCallBack.onLoginSuccess(mBundle);
        }
    }

    /**
     * Failures are routed the same way, with msg passed on unchanged.
     */
    public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
        if (isSwitch) {
            platformCallBack.onSwitchAccountFail(msg);
        } else {
            platformCallBack.onLoginFail(msg);
        }
    }
}
