/*
 * Builds a list holding exactly one object: the class named by ServiceEntry is created through the
 * given loader and cast to the requested type. Any failure along the way, such as a missing class,
 * failed construction or failed cast, comes back as an IllegalStateException naming the requested
 * type.
 */
package app.services.loader;

import app.logging.Logger;
import app.services.entry.ServiceEntry;

import java.util.ArrayList;
import java.util.List;

public class ServiceLoader {
  public static final Logger log = Logger.create("AMS:ServiceLoader");
  public static final String serviceClassName = ServiceEntry.class.getName();

  public static <T> List<T> load(Class<T> serviceType, ClassLoader cl) {
    String name = serviceType.getName();
    try {
      List<T> result = new ArrayList<>();
      // Needs an accessible no-argument constructor on the loaded class.
      Object pi = cl.loadClass(serviceClassName).newInstance();
      result.add(serviceType.cast(pi));
      return result;
    } catch (Exception ex) {
      throw new IllegalStateException("Fail to load ams-spi-services for " + name, ex);
    }
  }

}
