package cn.obdavio.sdk.wiiauth.util.dkble.command;

/**
 * Events of a BLE reader session. Every method does nothing here; users override the ones they
 * need.
 */
public abstract class ReadCallback {
    public void onConnectionChanged(boolean connected) {
    }

    public void onDisconnected(boolean fromDevice) {
    }

    /**
     * A card answered the read request: cardType is the kind of record the reader sent (0 when
     * no card was found, 2 for a card's configuration record), data its body and uid its header.
     */
    public void onCardRead(boolean success, int cardType, byte[] data, byte[] uid) {
    }

    public void onInfo(boolean success, int type, byte[] header, byte[] body) {
    }

    public void onData(byte[] data) {
    }
}
