/* Stand-in for the channel's SDK, a sign-in and billing service: only what DangleSdk calls. */
package com.downjoy;

public interface ResultListener {

    void onResult(Object result);
}
