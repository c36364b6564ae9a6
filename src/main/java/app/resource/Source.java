package app.resource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Resource that is fetched with a completion callback and released afterwards.
 */
public interface Source {

  Object fetch(Continuation<? super Unit> callback);

  void release();
}
