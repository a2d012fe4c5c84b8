package abt.subscribe;

/**
 * Receives events of type T wrapped in an Event.
 */
public interface Subscriber<T> {
  void onEvent(Event<T> event);
}
