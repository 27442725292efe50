/*
 * Receives connection events: connected, disconnected, or a failure reported as an error code plus
 * message.
 */
package com.ixritec.ecr.sdk.listener;

public interface EcrConnectListener {
    void onConnect();

    void onDisconnect();

    void onError(String errorCode, String errorMessage);
}
