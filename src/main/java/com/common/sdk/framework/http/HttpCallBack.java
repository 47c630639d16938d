/*
 * Answer of an MReqPublic request: the body, or a status and error text.
 */
package com.common.sdk.framework.http;

public interface HttpCallBack {

    void onSuccess(String result);

    void onFail(int error, String content);
}
