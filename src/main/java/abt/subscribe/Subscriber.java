package abt.subscribe;

import abt.subscribe.a_2;

/**
 * Receives events of type T wrapped in a_2.
 */
public interface Subscriber<T> {
  void onEvent(a_2<T> event);
}
