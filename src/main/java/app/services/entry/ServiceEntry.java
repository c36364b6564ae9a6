package app.services.entry;

import app.services.loader.ServiceFactory;
import app.services.spi.Provider;

/**
 * The service entry ServiceLoader instantiates by name; it provides the Provider service.
 */
public class ServiceEntry implements ServiceFactory<Provider> {

  public ServiceEntry() {
  }

  public Class<?> getServiceType() {
    return Provider.class;
  }
}
