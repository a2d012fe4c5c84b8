package ignite;

/**
 * Receives what the Ignite manager learns.
 */
public interface ManagerCallback {
}
