package app.resource;

import i.e_2;
import i.h.c_2;

/**
 * Accepts inputs, either reporting completion through a callback ({@link Emitter#emit(Object, c_2)})
 * or directly ({@link Emitter#accept(Object)}).
 */
public interface Emitter {

  Object emit(Object input, c_2<? super e_2> callback);

  void accept(Object input);
}
