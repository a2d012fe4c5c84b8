// Stand-in for the Vungle SDK's media view (com.vungle.ads.internal.ui.view.MediaView).
package com.vungle.ads.internal.ui.view

import android.content.Context
import android.widget.RelativeLayout

/**
 * Shows nothing here; the real view plays the ad's media.
 */
class MediaView(context: Context) : RelativeLayout(context)
