/* Stand-in for the channel's SDK, a sign-in and billing service: only what DangleSdk calls. */
package com.downjoy;

public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutError(String error);
}
