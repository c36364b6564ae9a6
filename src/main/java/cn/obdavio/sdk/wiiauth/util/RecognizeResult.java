package cn.obdavio.sdk.wiiauth.util;

/**
 * Outcome of a safety or photo check. Code 0 is a pass; any other code (110 for an unsafe
 * environment) fails with the message, which is also the exception message.
 */
public class RecognizeResult extends Exception {
    public int code;

    public RecognizeResult(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
