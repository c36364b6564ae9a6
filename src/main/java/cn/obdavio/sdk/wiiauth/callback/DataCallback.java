/*
 * Delivers image bytes with their MIME type, or an error code and message.
 */
package cn.obdavio.sdk.wiiauth.callback;

public interface DataCallback {
    void onData(byte[] imageData, String mimeType);

    void onError(int errorCode, String errorMessage);
}
