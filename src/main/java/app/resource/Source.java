package app.resource;

import i.e_2;
import i.h.c_2;

/**
 * Resource that is fetched with a completion callback and released afterwards.
 */
public interface Source {

  Object fetch(c_2<? super e_2> callback);

  void release();
}
