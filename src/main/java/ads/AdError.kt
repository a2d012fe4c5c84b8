package ads

/**
 * Why a banner failed to load: a mediation error code and its message.
 */
class AdError(val code: Int, val message: String)
