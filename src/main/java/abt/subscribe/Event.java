package abt.subscribe;

/**
 * The event handed to a Subscriber: the payload of type T.
 */
public final class Event<T> {
  private final T payload;

  /**
   * The payload is stored as given, and null is not rejected.
   */
  public Event(T payload) {
    this.payload = payload;
  }

  public T getPayload() {
    return payload;
  }
}
