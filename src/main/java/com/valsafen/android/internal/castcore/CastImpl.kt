package com.valsafen.android.internal.castcore

import com.valsafen.android.api.cast.Cast
import com.valsafen.android.api.cast.CastIntegration
import com.valsafen.android.internal.chromecastcore.ChromecastImpl

/**
 * The cast API of the given integration.
 */
class CastImpl(val integration: CastIntegration) : Cast {
    /**
     * Each Cast has its own Chromecast event dispatcher.
     */
    override val chromecast = ChromecastImpl()
}
