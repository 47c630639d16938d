/*
 * Sends one login request per call. A new background thread POSTs the JSON text to the address
 * from CommonSdkApplication and reads the whole reply. It then hands the result to the
 * HttpCallBack on the activity's UI thread. Success or failure depends only on whether an
 * IOException occurred.
 */
package com.common.sdk.m.http;

import android.app.Activity;

import com.common.sdk.CommonSdkApplication;
import com.common.sdk.framework.http.HttpCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MReqPublic {

    /** POSTs the login values to the login server off the main thread; answers on the main thread. */
    public static void mLogin(final Activity activity, final String json, final HttpCallBack callBack, boolean isSwitch) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the failure comes before any response, e.g. a refused connection,
                // and onFail then gets -1 as its status.
                int code = -1;
                String body = null;
                String error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(CommonSdkApplication.getServerUrl()).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The body must be written before getResponseCode, which sends the request.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // For a status of 400 or more, getInputStream throws: the status is kept in
                    // code, the body is lost, and the call fails with the exception's message.
                    try (InputStream in = connection.getInputStream()) {
                        body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                } catch (IOException e) {
                    // valueOf keeps the message non-null even when the exception has none, because
                    // a null message is what marks success below.
                    error = String.valueOf(e.getMessage());
                }
                final int status = code;
                final String result = body;
                final String message = error;
                // The callback always runs on the main thread; under Robolectric it runs only once
                // the main looper is idled.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFail(status, message);
                        }
                    }
                });
            }
        }).start();
    }
}
