/*
 * Checks, under Robolectric, that DangleSdk turns each PlatformCore call into the right channel
 * call and the right report to the game. Each test gets a fresh activity, SDK and
 * GameExample.Game. @Before sets the game as the callback and calls mInit, so every heard list
 * starts with "init success". Dialogs are answered with GameExample.tap, and answers that arrive
 * later are waited for with Game.await. One LoginServer serves the whole class.
 */
package com.common.sdk.channel.dangle;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.common.sdk.channel.dangle.GameExample.tap;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.common.sdk.CommonSdkApplication;
import com.common.sdk.m.interfaces.MLoginCallback;
import com.common.sdk.m.model.constant.MsdkConstant;
import com.common.sdk.server.LoginServer;
import com.downjoy.Downjoy;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DangleSdkTest {

    private static HttpServer server;
    /**
     * JUnit makes a new instance for each test, so these three fields are fresh in every test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DangleSdk sdk = new DangleSdk();
    private final GameExample.Game game = new GameExample.Game();

    @BeforeClass
    public static void startLoginServer() throws Exception {
        server = LoginServer.start();
    }

    @AfterClass
    public static void stopLoginServer() {
        server.stop(0);
    }

    @Before
    public void init() {
        sdk.setPlatformCallBack(game);
        sdk.mInit(activity);
    }

    private String login(String account, int button) throws Exception {
        sdk.mUserLogin(activity);
        tap(button, account);
        return game.await(game.heard.size() + 1);
    }

    /**
     * Filters Robolectric's captured log lines by message prefix; an empty prefix keeps them all.
     */
    private List<String> logs(String prefix) {
        List<String> logs = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(prefix)) {
                logs.add(item.msg);
            }
        }
        return logs;
    }

    @Test
    public void appStartCreatesTheApplicationAndLoadsTheServerSetting() {
        // At start the application copied msdk.server into CommonSdkApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof DangleApplication);
        assertEquals(System.getProperty("msdk.server"), CommonSdkApplication.getServerUrl());
    }

    @Test
    public void initReportsSuccessEachTime() {
        // A second call on top of the one in @Before; it reports success again instead of being
        // ignored.
        sdk.mInit(activity);
        assertEquals(asList("init success", "init success"), game.heard);
    }

    @Test
    public void loginPostsToTheServerAndReportsItsUserId() throws Exception {
        // The user id comes from LoginServer's counter, so only its digits are checked.
        assertTrue(login("alice", BUTTON_POSITIVE).matches("login success, user id \\d+"));
    }

    @Test
    public void loginFailsOnEmptyAccountCancelRefusalAndServerDown() throws Exception {
        // The empty account fails in the channel before any request is sent; a null account leaves
        // the field blank, and Cancel fails before the account is checked at all.
        assertEquals("login failed: no account entered", login("", BUTTON_POSITIVE));
        assertEquals("login failed: login cancelled", login(null, BUTTON_NEGATIVE));
        // Feeds a refusing answer straight to mLoginSuccess: code 1 sends msg "refused" to onFail,
        // which becomes the fourth heard line.
        sdk.mLoginSuccess("{\"code\":1,\"msg\":\"refused\"}", new MLoginCallback() {
            public void onSwitch() {
            }

            public void onSuccess(Bundle data) {
            }

            public void onFail(String msg) {
                game.onLoginFail(msg);
            }
        });
        assertEquals("login failed: refused", game.await(4));
        // With the server stopped the POST cannot connect, so the failure text comes from the
        // network stack and only its prefix is checked.
        server.stop(0);
        assertTrue(login("alice", BUTTON_POSITIVE).startsWith("login failed: "));
        // Starts again on a new port and rewrites msdk.server, so @AfterClass has a running server
        // to stop.
        server = LoginServer.start();
    }

    @Test
    public void logoutEndsTheAccountOnlyWhenOneIsLoggedIn() throws Exception {
        sdk.mUserLogout(activity);
        login("alice", BUTTON_POSITIVE);
        sdk.mUserLogout(activity);
        assertEquals("logout failed: no account is logged in", game.heard.get(1));
        assertEquals("logout success", game.await(4));
    }

    @Test
    public void switchLogsOutOrLogsInAgain() throws Exception {
        login("alice", BUTTON_POSITIVE);
        // With an account in, switch acts as a logout; the second switch, with no account, opens
        // the login dialog and reports a switch success.
        sdk.mUserSwitch(activity);
        assertEquals("logout success", game.await(3));
        sdk.mUserSwitch(activity);
        tap(BUTTON_POSITIVE, "bob");
        assertTrue(game.await(4).matches("switch success, user id \\d+"));
    }

    @Test
    public void payIsUnpaidUnlessBillingSaysPaidAndNeedsJsonOrderData() {
        HashMap<String, String> order = new HashMap<String, String>();
        order.put(MsdkConstant.PAY_ORDER_CCH_DATA, "{\"\":\"6\"}");
        sdk.mUserPay(activity, order);
        // paid is false at first, so confirming gives unpaid; cancelling gives payment cancelled
        // whatever paid is; confirming succeeds only after paid is set on the shared instance.
        tap(BUTTON_POSITIVE, null);
        sdk.mUserPay(activity, order);
        tap(BUTTON_NEGATIVE, null);
        Downjoy.getInstance().paid = true;
        sdk.mUserPay(activity, order);
        tap(BUTTON_POSITIVE, null);
        // Clears the dialog record, so the null check below proves that the non-JSON order opened
        // no dialog.
        ShadowDialog.reset();
        order.put(MsdkConstant.PAY_ORDER_CCH_DATA, "not json");
        sdk.mUserPay(activity, order);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(asList("init success", "pay failed: unpaid", "pay failed: payment cancelled", "pay success",
                "pay failed: "), game.heard);
    }

    @Test
    public void exitOrContinue() {
        sdk.mExitGame(activity);
        tap(BUTTON_NEGATIVE, null);
        sdk.mExitGame(activity);
        tap(BUTTON_POSITIVE, null);
        assertEquals(asList("init success", "exit cancelled", "exit success"), game.heard);
    }

    @Test
    public void roleDataReachesTheChannelWithItsType() {
        HashMap<String, String> role = new HashMap<String, String>();
        role.put(MsdkConstant.SUBMIT_ROLE_ID, "r1");
        role.put(MsdkConstant.SUBMIT_ROLE_LEVEL, "2");
        role.put(MsdkConstant.SUBMIT_SERVER_ID, "s1");
        // Given as strings; the expected log shows them as longs 1000 times larger.
        role.put(MsdkConstant.SUBMIT_TIME_CREATE, "1700000000");
        role.put(MsdkConstant.SUBMIT_TIME_LEVELUP, "1700000100");
        // Only create, enter game and upgrade reach the channel, logged as types 2, 1 and 3;
        // serverSelect and mRoleUpdate log nothing with that prefix.
        sdk.mRoleCreate(role);
        sdk.mRoleEnterGame(role);
        sdk.mRoleUpgrade(role);
        sdk.serverSelect(role);
        sdk.mRoleUpdate(role);
        // Follows submitGameRoleData's order: zone id, zone name, role id, role name, the two
        // times, level, vip, power, extra.
        String values = ": [s1, , r1, , 1700000000000, 1700000100000, 2, , , null]";
        assertEquals(asList("DangleSdktype 2" + values, "DangleSdktype 1" + values, "DangleSdktype 3" + values),
                logs("DangleSdktype "));
    }

    @Test
    public void lifecycleCallsReachTheChannel() {
        // Each hook reaches the channel under the channel's own method name, such as resume or
        // destroy; the permissions result adds no entry.
        sdk.mOnCreate(activity, null);
        sdk.mOnRestart();
        sdk.mOnStart();
        sdk.mOnResume();
        sdk.mOnPause();
        sdk.mOnStop();
        sdk.mOnDestroy();
        sdk.mOnActivityResult(1, Activity.RESULT_OK, null);
        sdk.mOnNewIntent(new Intent());
        sdk.mOnConfigurationChanged(new Configuration());
        sdk.mOnRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(asList("onCreate", "onRestart", "onStart", "resume", "pause", "onStop", "destroy",
                "onActivityResult", "onNewIntent", "onConfigurationChanged"), Downjoy.getInstance().calls);
    }

    @Test
    public void sendLogPrefixesThePlatformNameOnce() {
        // Clears earlier logs so only these two lines are compared; a message that already starts
        // with the platform name gets no second prefix.
        ShadowLog.clear();
        sdk.sendLog("x");
        sdk.sendLog("DangleSdk y");
        assertEquals(asList("DangleSdkx", "DangleSdk y"), logs(""));
    }
}
