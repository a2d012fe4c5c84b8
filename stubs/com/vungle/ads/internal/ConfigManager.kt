// Stand-in for the Vungle SDK's configuration (com.vungle.ads.internal.ConfigManager): the
// placements the SDK knows, by id. None is known until one is put here.
package com.vungle.ads.internal

import com.vungle.ads.internal.model.Placement

object ConfigManager {
    @JvmStatic
    val placements = HashMap<String, Placement>()

    @JvmStatic
    fun getPlacement(id: String): Placement? = placements[id]
}
