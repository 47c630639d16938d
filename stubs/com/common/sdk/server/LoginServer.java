/* Stand-in for the SDK's login server (a sign-in service, not rebuilt here): a JDK HttpServer on 127.0.0.1. */
package com.common.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginServer {

    /**
     * Starts the server on a free port and points the msdk.server setting at it. Each login POST is answered
     * with {"code":0,"msg":"","data":{...}}: the posted values and a userId that the server gives.
     */
    public static HttpServer start() throws IOException {
        final AtomicInteger nextUserId = new AtomicInteger(10001);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try (InputStream in = exchange.getRequestBody(); OutputStream out = exchange.getResponseBody()) {
                    JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    data.put("userId", String.valueOf(nextUserId.getAndIncrement()));
                    JSONObject answer = new JSONObject().put("code", 0).put("msg", "").put("data", data);
                    byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, bytes.length);
                    out.write(bytes);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
        });
        server.start();
        System.setProperty("msdk.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }
}
