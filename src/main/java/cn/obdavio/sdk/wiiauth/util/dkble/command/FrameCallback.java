/*
 * Base class for receivers of reassembled packets. The default onFrame does nothing, so subclasses
 * override it.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.command;

public abstract class FrameCallback {
    public void onFrame(boolean success, byte[] data) {
    }
}
