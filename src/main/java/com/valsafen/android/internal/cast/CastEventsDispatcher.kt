package com.valsafen.android.internal.cast

import com.valsafen.android.api.player.ReadyState

/**
 * Receives the cast player's events as the receiver's status changes; times are in seconds.
 */
interface CastEventsDispatcher {
    /**
     * Each callback is named after the HTML media event it matches.
     */
    fun onPlay()
    fun onPlaying()
    fun onPause()
    fun onWaiting()
    fun onEnded()
    fun onError()
    fun onSeeking()
    fun onSeeked()
    fun onLoadedMetadata()
    fun onLoadedData()
    fun onCanPlay()
    fun onCanPlayThrough()
    /**
     * Called with the new state, not the previous one.
     */
    fun onReadyStateChange(newReadyState: ReadyState)
    fun onDurationChange(newDuration: Double)
    fun onProgress(newProgress: Double)
    fun onVolumeChange(volume: Double)
    fun onRateChange(newPlaybackRate: Double)
}
