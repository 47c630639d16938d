/* Stand-in for the channel's SDK, a sign-in and billing service: only what DangleSdk calls. */
package com.downjoy;

import android.app.Application;

public class DownjoyApplication extends Application {

    /** The channel's application start: a fresh SDK for the new process. */
    @Override
    public void onCreate() {
        super.onCreate();
        Downjoy.instance = new Downjoy();
    }
}
