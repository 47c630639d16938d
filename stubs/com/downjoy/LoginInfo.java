/* Stand-in for the channel's SDK, a sign-in and billing service: only what DangleSdk calls. */
package com.downjoy;

public class LoginInfo {

    private final String token;
    private final String umid;
    private final String userName;
    private final String msg;

    LoginInfo(String token, String umid, String userName, String msg) {
        this.token = token;
        this.umid = umid;
        this.userName = userName;
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public String getUmid() {
        return umid;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return userName;
    }

    public String getMsg() {
        return msg;
    }
}
