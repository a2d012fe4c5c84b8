package ads

/**
 * The consent flow the manager is built with.
 */
class AdFlow {
    /**
     * This stays null until withPrivacyPolicy sets it, and only that method can change it.
     */
    var privacyPolicyUrl: String? = null
        private set

    fun withPrivacyPolicy(url: String): AdFlow {
        privacyPolicyUrl = url
        return this
    }
}
