package com.valsafen.android.internal.ads.wrapper

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import pribenex.ads.ImaAdBreak

/**
 * The ad state an ads wrapper keeps for the player: the breaks it knows of, the one playing, and
 * whether an ad has started.
 */
abstract class AdStateHolder {
    var adStarted = false
    /**
     * A field for Java callers, so they read it directly without a getter.
     */
    @JvmField
    var currentAdBreak: AdBreak? = null
    val adBreaks: MutableList<ImaAdBreak> = mutableListOf()

    /**
     * Ends what plays and stops listening to the player.
     */
    abstract fun release()

    /**
     * Clears the started flag and the current break, so isPlaying is false afterwards unless
     * overridden.
     */
    open fun endCurrentAds() {
        adStarted = false
        currentAdBreak = null
    }

    open fun isPlaying(): Boolean = adStarted

    open fun getCurrentAdBreak(): AdBreak? = currentAdBreak

    abstract fun getCurrentAds(): List<Ad>

    abstract fun getPendingAdBreaks(): List<AdBreak>

    /**
     * Both pause hooks do nothing by default.
     */
    open fun onPause() {}

    open fun onResume() {}
}
