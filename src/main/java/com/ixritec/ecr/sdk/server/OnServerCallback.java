/*
 * Receives WebSocket server events: start, close, error text, and incoming messages together with
 * the connection that sent them.
 */
package com.ixritec.ecr.sdk.server;

import org.java_websocket.WebSocket;

public interface OnServerCallback {
    void onClose();

    void onError(String errorMessage);

    void onMessageReceived(WebSocket conn, String message);

    void onServerStart();
}
