package cn.obdavio.sdk.wiiauth.util.dkble.exception;

/**
 * The card relay could not go on: the reader sent no usable record or the card did not answer.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
