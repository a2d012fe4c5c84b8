/*
 * Listener contract notified with a message on entering and on exiting.
 */
package app.events;

public interface TextObserver {
    void onEnter(String message);
    void onExit(String message);
}
