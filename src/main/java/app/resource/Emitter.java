package app.resource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Accepts inputs, either reporting completion through a callback ({@link Emitter#emit(Object, Continuation)})
 * or directly ({@link Emitter#accept(Object)}).
 */
public interface Emitter {

  Object emit(Object input, Continuation<? super Unit> callback);

  void accept(Object input);
}
