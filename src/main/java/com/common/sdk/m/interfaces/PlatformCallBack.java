/*
 * Results the SDK reports back to the game, mostly in success and failure pairs; GameExample.Game
 * records each call as a heard line.
 */
package com.common.sdk.m.interfaces;

import android.os.Bundle;

/** The game's callback: the game hands it to the platform with setPlatformCallBack. */
public interface PlatformCallBack {

    void onInitSuccess();

    void onLoginSuccess(Bundle bundle);

    void onLoginFail(String msg);

    void onSwitchAccountSuccess(Bundle bundle);

    void onSwitchAccountFail(String msg);

    void onLogoutSuccess();

    void onLogoutFail(String msg);

    void onPaySuccess(Bundle bundle);

    void onPayFail(String msg);

    void onExitGameSuccess();

    void onExitGameFail();
}
