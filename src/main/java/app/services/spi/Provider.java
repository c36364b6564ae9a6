package app.services.spi;

/**
 * A service-provider identification marker interface.
 */
public interface Provider {
     // marker interface
}
