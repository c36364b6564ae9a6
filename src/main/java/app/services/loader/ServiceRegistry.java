/*
 * Fills providers once, during class initialization, from what ServiceLoader returns. Each loaded
 * object is stored under the Provider.class key, so the one-element list from load leaves a single
 * map entry.
 */
package app.services.loader;

import app.services.entry.ServiceEntry;
import app.services.spi.Provider;

import java.util.HashMap;
import java.util.Map;

public class ServiceRegistry {

  public static Map<Class<?>, ServiceFactory<?>> providers;


  public ServiceRegistry() {
  }

  static {
    final Map<Class<?>, ServiceFactory<?>> _providers = new HashMap<Class<?>, ServiceFactory<?>>();
    for (ServiceFactory<?> factory : ServiceLoader.load(ServiceFactory.class, DefaultService.class.getClassLoader())) {
      // The loaded object must be both a ServiceFactory and a ServiceEntry; otherwise class
      // initialization fails with ExceptionInInitializerError.
      ServiceEntry rs = (ServiceEntry) factory;
      ServiceFactory<?> f = _providers.get(rs.getServiceType());
      if (_providers.containsKey(Provider.class)) {
        throw new IllegalStateException(new StringBuilder().append("Ambiguous providers: ")
            .append(rs.getClass().getCanonicalName()).append(" versus ")
            .append(f.getClass().getCanonicalName()).toString());
      }
      _providers.put(Provider.class, rs);
    }
    // providers stays null until the whole map is built.
    providers = _providers;
  }
}
