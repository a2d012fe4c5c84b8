package game.core;

/**
 * Per-frame bookkeeping of the input that Input reports.
 */
public final class FrameUtil {

    private FrameUtil() {
    }

    /**
     * Sets how many touches one frame keeps; with keepPending false, whatever was recorded before
     * is dropped so a newly installed handler starts clean.
     */
    public static void configure(int maxTouches, boolean keepPending) {
        // A smaller count applies only to later touches. Touches already kept stay until the next
        // clear.
        Input.maxTouches = maxTouches;
        if (!keepPending) {
            Input.clear();
        }
    }

    /**
     * Ends the frame: the keys and touches recorded during it are forgotten.
     */
    public static void flush() {
        // Must run after the frame's screens have polled Input, or they miss that frame's presses.
        Input.clear();
    }
}
