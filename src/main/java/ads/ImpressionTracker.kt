package ads

/**
 * A handler that also implements this gets each impression a second time, after onImpression.
 */
interface ImpressionTracker {
    /**
     * This is not a subtype of AdStatusHandler, so a handler opts in by implementing both.
     */
    fun trackImpression(impression: AdImpression)
}
