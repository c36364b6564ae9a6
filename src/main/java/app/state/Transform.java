package app.state;

/**
 * Type-parameterised marker interface.
 */
public interface Transform<Q> {
}
