/*
 * Abstract callback that adds onEvent with an int code and two strings.
 */
package accs.channel;

abstract public class MessageCallback extends BaseCallback {
    abstract public void onEvent(int code, String reason, String info);
}
