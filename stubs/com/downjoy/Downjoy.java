/* Stand-in for the channel's SDK, a sign-in and billing service: only what DangleSdk calls. */
package com.downjoy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class Downjoy {

    static Downjoy instance;

    private LogoutListener logoutListener;
    private LoginInfo account;
    private int nextUmid = 1;
    /** Billing answers unpaid; only a test sets this. */
    public boolean paid;
    /** The lifecycle calls that reached the channel. */
    public final List<String> calls = new ArrayList<String>();

    public static synchronized Downjoy getInstance() {
        if (instance == null) {
            instance = new Downjoy();
        }
        return instance;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void openLoginDialog(Activity activity, final CallbackListener<LoginInfo> listener) {
        final EditText name = new EditText(activity);
        name.setHint("account");
        show(activity, "Login", null, name, "Login", "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String user = name.getText().toString().trim();
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    listener.callback(2002, new LoginInfo(null, null, null, "login cancelled"));
                } else if (user.isEmpty()) {
                    listener.callback(2001, new LoginInfo(null, null, null, "no account entered"));
                } else {
                    account = new LoginInfo(UUID.randomUUID().toString(), String.valueOf(nextUmid++), user, "");
                    listener.callback(2000, account);
                }
            }
        });
    }

    public void logout(Activity activity) {
        if (account == null) {
            logoutListener.onLogoutError("no account is logged in");
        } else {
            account = null;
            logoutListener.onLogoutSuccess();
        }
    }

    public void openPaymentDialog(Activity activity, float money, String productId, String productName,
                                  String body, String extInfo, String serverName, String zoneId, String roleId,
                                  String roleName, String roleLevel, String orderNo, final CallbackListener<String> listener) {
        show(activity, "Pay", "Amount: " + money + " " + productName, null, "Pay", "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    listener.callback(2002, "payment cancelled");
                } else if (paid) {
                    listener.callback(2000, "paid");
                } else {
                    listener.callback(2001, "unpaid");
                }
            }
        });
    }

    public void openExitDialog(Activity activity, final CallbackListener<String> listener) {
        show(activity, "Exit the game?", null, null, "Exit", "Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean exit = which == DialogInterface.BUTTON_POSITIVE;
                listener.callback(exit ? 2000 : 2002, exit ? "exit" : "continue");
            }
        });
    }

    public void submitGameRoleData(String zoneId, String zoneName, String roleId, String roleName, long createTime,
                                   long levelUpTime, String level, String vip, String power, String extra, int type,
                                   ResultListener listener) {
        listener.onResult("type " + type + ": " + Arrays.asList(zoneId, zoneName, roleId, roleName, createTime,
                levelUpTime, level, vip, power, extra));
    }

    private void show(Activity activity, String title, String message, View view, String yes, String no,
                      DialogInterface.OnClickListener click) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setView(view).setCancelable(false)
                .setPositiveButton(yes, click).setNegativeButton(no, click).show();
    }

    public void onCreate(Activity activity) {
        calls.add("onCreate");
    }

    public void onRestart(Activity activity) {
        calls.add("onRestart");
    }

    public void onStart(Activity activity) {
        calls.add("onStart");
    }

    public void resume(Activity activity) {
        calls.add("resume");
    }

    public void pause() {
        calls.add("pause");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }

    public void destroy() {
        calls.add("destroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        calls.add("onNewIntent");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        calls.add("onConfigurationChanged");
    }
}
