/*
 * Receives the parsed login answer: a Bundle or a failure message.
 */
package com.common.sdk.m.interfaces;

import android.os.Bundle;

public interface MLoginCallback {

    void onSwitch();

    void onSuccess(Bundle data);

    void onFail(String msg);
}
