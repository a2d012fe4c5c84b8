// Stand-in for the CAS banner view (com.cleversolutions.ads.android.CASBannerView, part of an
// Android-only ad SDK): the public view over the mediation's own banner logic in BannerViewImpl.
package com.cleversolutions.ads.android

import android.content.Context
import ads.Actor
import com.velvovik.internal.impl.BannerViewImpl

open class CASBannerView(context: Context, manager: Actor?) : BannerViewImpl(context, manager)
