/*
 * Reports a request's outcome: the response string on success, or an error code and message.
 */
package com.ixritec.ecr.sdk.listener;

public interface EcrResponseCallBack {
    void onError(String errorCode, String errorMessage);

    void onSuccess(String response);
}
