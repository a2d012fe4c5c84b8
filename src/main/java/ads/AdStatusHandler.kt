package ads

/**
 * Events of one interstitial or rewarded show, on the main thread.
 */
interface AdStatusHandler {
    fun onShown()
    /**
     * A handler that is also an ImpressionTracker gets this same impression again afterwards.
     */
    fun onImpression(impression: AdImpression)
    fun onComplete()
    fun onClosed()
    fun onError(message: String)
}
