/*
 * Turns Vungle errors into the mediation layer's failure calls on an adapter, grouping Vungle
 * error codes into a few result codes.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.TextureRegion
import com.vungle.ads.VungleError

object VungleErrorMapper {
    // Maps Vungle load error codes to mediation error codes
    fun handleLoadError(target: TextureRegion, adError: VungleError) {
        // Example: code 304 reports an expired ad with its own message and a trailing 0, code
        // 10001 passes only a code with no message, and an unlisted code such as 9999 falls
        // through to code 0 with Vungle's message.
        when (adError.code) {
            304 -> {
                target.onAdFailedToLoad("Ad Expired", 1001, 0)
            }
            2, 201, 207, 222, 500, 10003, 10013, 10019, 10028, 10034, 10035,
            -> {
                target.onAdFailedToLoad(adError.errorMessage, 6)
            }
            10001 -> {
                target.onAdFailedToLoad(3)
            }
            10011, 10020, 10024, 10033, 10038,
            -> {
                target.onAdFailedToLoad(adError.errorMessage, 2)
            }
            else -> {
                target.onAdFailedToLoad(adError.errorMessage, 0)
            }
        }
    }

    fun handleShowError(target: TextureRegion, adError: VungleError) {
        // The listed codes are wrapped in a plain Error that carries only the message; all other
        // codes pass the VungleError itself.
        when (adError.code) {
            307, 10015, 10038 -> {
                target.onAdFailedToShow(Error(adError.errorMessage))
            }
            else -> {
                target.onAdFailedToShow(adError)
            }
        }
    }
}
