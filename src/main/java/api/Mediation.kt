/*
 * Exposes a mediation-manager builder and the shared settings as static members. Each buildManager
 * call returns a new MediationManagerBuilder, and settings reads Services.settings on every
 * access.
 */
package api

import android.app.Activity
import ads.Actor
import ads.AdFlow
import ads.AdType
import ads.AdsSettings
import ads.MediationListener
import com.velvovik.internal.impl.MediationManagerBuilder
import com.velvovik.internal.services.Services

/**
 * Entry point of the mediation: builds managers and holds the shared settings.
 */
object Mediation {
    @JvmStatic
    fun buildManager(): Builder = MediationManagerBuilder()

    @JvmStatic
    val settings: AdsSettings
        get() = Services.settings

    interface Builder {
        fun withAdTypes(vararg adTypes: AdType): Builder
        fun withListener(listener: MediationListener): Builder
        fun withDemoMode(enable: Boolean): Builder
        fun withCasId(casId: String): Builder
        fun withFlow(flow: AdFlow): Builder
        fun build(context: Activity): Actor
    }
}
