package app.services.loader;

/**
 * Service provider factory interface.
 */
public interface ServiceFactory<I> {
}
