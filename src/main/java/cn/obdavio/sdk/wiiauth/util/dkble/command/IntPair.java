package cn.obdavio.sdk.wiiauth.util.dkble.command;

/**
 * Two ints read from one reply, e.g. the two halves of a configuration value.
 */
public final class IntPair {
    public final int first;
    public final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
