/*
 * Callback contract with a plain variant and one that carries a message.
 */
package app.events;

public interface Callback {
    void run();
    void runWith(String message);
}
