package ads

/**
 * A banner event carried to the banner's listener.
 */
sealed class AdEvent {
    /**
     * Loaded and Clicked carry no data, so a single object serves each of them.
     */
    object Loaded : AdEvent()
    class Failed(val error: AdError) : AdEvent()
    object Clicked : AdEvent()
    class Presented(val impression: AdImpression) : AdEvent()
}
