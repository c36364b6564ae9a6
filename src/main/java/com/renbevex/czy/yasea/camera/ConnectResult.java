/*
 * Lists the eleven named results a connection attempt can report, with Succeed as the first
 * constant.
 */
package com.renbevex.czy.yasea.camera;

public enum ConnectResult {
    Succeed,
    Timeout,
    TargetUserOffline,
    DeviceInvalid,
    OwnerNotInitialized,
    ExceptionOccured,
    SelfOffline,
    ChannelUnavailable,
    CantConnectRepeatly,
    DeviceUnauthorized,
    DeviceInUsing
}
