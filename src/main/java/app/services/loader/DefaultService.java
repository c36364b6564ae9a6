/*
 * Empty class, used by ServiceRegistry only to get a class loader.
 */
package app.services.loader;

public final class DefaultService {
}
