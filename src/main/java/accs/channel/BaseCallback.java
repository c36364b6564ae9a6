package accs.channel;

/**
 * Common base of the channel callbacks; it declares nothing of its own.
 */
abstract public class BaseCallback {
}
