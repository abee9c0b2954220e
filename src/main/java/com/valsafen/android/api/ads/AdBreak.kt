package com.valsafen.android.api.ads

import com.valsafen.android.api.event.ads.AdIntegrationKind

/**
 * A group of ads played at timeOffset seconds; durations are in seconds.
 */
interface AdBreak {
    fun getAds(): List<Ad>
    fun getIntegration(): AdIntegrationKind
    fun getCustomIntegration(): String?
    fun getMaxDuration(): Int
    /**
     * Seconds of the break still to play, as a Double.
     */
    fun getMaxRemainingDuration(): Double
    fun getTimeOffset(): Int
}
