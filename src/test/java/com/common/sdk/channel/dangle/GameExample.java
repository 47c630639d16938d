/*
 * Runs the whole game flow once as a test, and also supplies the helpers that DangleSdkTest
 * imports. The Game callback records every report as a heard line, and tap answers the newest
 * dialog. Some answers, such as the login server's, are posted to the main looper later, so the
 * game waits for them with Game.await, which idles that looper until enough lines have arrived.
 * The walk-through asserts nothing; its printed heard lines show the flow.
 */
package com.common.sdk.channel.dangle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.common.sdk.m.interfaces.PlatformCallBack;
import com.common.sdk.m.model.constant.MsdkConstant;
import com.common.sdk.server.LoginServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays a game's part. Robolectric, the host here, creates DangleApplication from the manifest;
 * the game drives DangleSdk and taps the channel's dialogs as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    /** The game's callback: prints and keeps what the game hears. */
    public static class Game implements PlatformCallBack {
        /**
         * Lines are kept in the order heard; DangleSdkTest compares the list whole or by index.
         */
        public final List<String> heard = new ArrayList<String>();

        private void hear(String what) {
            System.out.println("game heard: " + what);
            heard.add(what);
        }

        public void onInitSuccess() { hear("init success"); }
        /**
         * The id comes from the Bundle's userId key, which LoginServer's answer fills; if the key
         * is missing, "null" is printed.
         */
        public void onLoginSuccess(Bundle bundle) { hear("login success, user id " + bundle.getString("userId")); }
        public void onLoginFail(String msg) { hear("login failed: " + msg); }
        public void onSwitchAccountSuccess(Bundle bundle) { hear("switch success, user id " + bundle.getString("userId")); }
        public void onSwitchAccountFail(String msg) { hear("switch failed: " + msg); }
        public void onLogoutSuccess() { hear("logout success"); }
        public void onLogoutFail(String msg) { hear("logout failed: " + msg); }
        public void onPaySuccess(Bundle bundle) { hear("pay success"); }
        public void onPayFail(String msg) { hear("pay failed: " + msg); }
        public void onExitGameSuccess() { hear("exit success"); }
        public void onExitGameFail() { hear("exit cancelled"); }

        /** Runs the main looper until the game has heard n things, for at most five seconds. */
        public String await(int n) throws InterruptedException {
            // 500 rounds of idling plus a 10 ms sleep; the sleep gives a background request time
            // to finish and post its answer.
            for (int i = 0; i < 500 && heard.size() < n; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Returns the last line heard even when n was never reached, so a timeout shows up as
            // a wrong value in the caller's assertion; if nothing was heard, it throws.
            return heard.get(heard.size() - 1);
        }
    }

    private static HttpServer server;

    @BeforeClass
    public static void startLoginServer() throws IOException {
        server = LoginServer.start();
    }

    @AfterClass
    public static void stopLoginServer() {
        server.stop(0);
    }

    /** Types into the open dialog's text field, if any, then taps one of its buttons. */
    public static void tap(int button, String typed) {
        // The most recently shown dialog; calling tap with none shown throws.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the login dialog has a text field: passing text for the pay or exit dialog throws,
        // because their view is null.
        if (typed != null) {
            ((EditText) shadowOf(dialog).getView()).setText(typed);
        }
        // The click runs the channel's handler right away; idling then runs anything the handler
        // posted to the main looper.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DangleSdk sdk = new DangleSdk();
        Game game = new Game();
        sdk.setPlatformCallBack(game);
        // onCreate comes before mInit, in the order an activity would make these calls.
        sdk.mOnCreate(activity, null);
        sdk.mInit(activity);

        sdk.mUserLogin(activity);
        tap(DialogInterface.BUTTON_POSITIVE, "alice");
        // Waits for "init success" plus the login result.
        game.await(2);

        HashMap<String, String> role = new HashMap<String, String>();
        role.put(MsdkConstant.SUBMIT_ROLE_ID, "r1");
        role.put(MsdkConstant.SUBMIT_ROLE_NAME, "Alice");
        role.put(MsdkConstant.SUBMIT_ROLE_LEVEL, "1");
        role.put(MsdkConstant.SUBMIT_SERVER_ID, "s1");
        sdk.mRoleEnterGame(role);

        HashMap<String, String> order = new HashMap<String, String>();
        order.put(MsdkConstant.PAY_ORDER_CCH_DATA, "{\"\":\"6\"}");
        sdk.mUserPay(activity, order);
        tap(DialogInterface.BUTTON_POSITIVE, null);

        // After the login this logout can succeed; the exit dialog's Exit button then reports exit
        // success.
        sdk.mUserLogout(activity);
        sdk.mExitGame(activity);
        tap(DialogInterface.BUTTON_POSITIVE, null);
    }
}
