package abt.subscribe;

/**
 * The event handed to a Subscriber: the payload of type T.
 */
public final class a_2<T> {
  private final T payload;

  public a_2(T payload) {
    this.payload = payload;
  }

  public T getPayload() {
    return payload;
  }
}
