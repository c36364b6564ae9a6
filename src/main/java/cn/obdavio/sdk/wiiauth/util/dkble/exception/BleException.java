package cn.obdavio.sdk.wiiauth.util.dkble.exception;

/**
 * A BLE reader operation that could not be carried out.
 */
public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}
