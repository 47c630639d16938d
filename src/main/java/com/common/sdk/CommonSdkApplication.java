/*
 * Keeps the login server's address in static state; getServerUrl, which MReqPublic reads, gives
 * null until initApplication has run.
 */
package com.common.sdk;

import android.app.Application;

public class CommonSdkApplication {

    private static String serverUrl;

    /** Loads the SDK's settings: the login server's address, from the system property msdk.server. */
    public static void initApplication(Application application) {
        // Read only here, so a later change of the property, such as a restarted test server on a
        // new port, is not seen until this runs again.
        serverUrl = System.getProperty("msdk.server");
    }

    public static String getServerUrl() {
        return serverUrl;
    }
}
