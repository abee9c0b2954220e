package com.valsafen.android.internal.hesp

import com.valsafen.android.api.hesp.HespApi

/**
 * Stands for the HESP API of whichever player is current; the router re-points it on a swap.
 */
class HespApiRouter(private var currentContext: HespApi?) : HespApi {
    fun setCurrentContext(context: HespApi) {
        currentContext = context
    }

    /**
     * Drops the current context; setCurrentContext gives it a new one.
     */
    fun destroy() {
        currentContext = null
    }
}
