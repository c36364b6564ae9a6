/*
 * Integer codes for a websocket connection's state (disconnected, connecting, success, failure and
 * reconnect), plus a lookup that turns a code back into its constant name for logs.
 */
package com.artifex.mupdf.viewer.service;

/**
 * websocket 连接状态
 */
public class WsStatus {
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECT_SUCCESS = 2;
    public static final int CONNECT_FAIL = 3;
    public static final int RECONNECT = 4;

    public static String getStatusString(int status) {
        switch (status) {
            case DISCONNECTED:
                return "DISCONNECTED";
            case CONNECTING:
                return "CONNECTING";
            case CONNECT_SUCCESS:
                return "CONNECT_SUCCESS";
            case CONNECT_FAIL:
                return "CONNECT_FAIL";
            case RECONNECT:
                return "RECONNECT";
            default:
                // Codes outside 0 to 4 still give readable text; for example, 7 gives UNKNOWN(7).
                return "UNKNOWN(" + status + ")";
        }
    }
}
