/*
 * Declares two ways to register a Subscriber for an event class; subscribeOn also takes an
 * Executor.
 */
package abt.subscribe;

import java.util.concurrent.Executor;

public interface EventBus {
  public <T> void subscribe(Class<T> event, Subscriber<? super T> subscriber);

  public <T> void subscribeOn(Class<T> event, Executor executor, Subscriber<? super T>
      subscriber);
}
