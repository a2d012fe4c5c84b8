package ads

/**
 * Outcome of a manager's initialization; error is null on success.
 */
class InitResult(
    val error: String?,
    val manager: Actor,
    val countryCode: String?,
    val isConsentRequired: Boolean
)
