package app.services.spi;

/**
 * Marker type with no methods, so implementers add no behavior through it.
 */
public interface Service2 {
  // marker interface
}
