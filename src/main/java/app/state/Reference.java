package app.state;

/**
 * Type-parameterised marker interface.
 */
public interface Reference<R> {
}
