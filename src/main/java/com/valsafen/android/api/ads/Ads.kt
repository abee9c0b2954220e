/*
 * Declares the player's ad surface: the current break and ads, whether an ad is playing,
 * scheduling and skipping ads, and typed ad event listeners.
 */
package com.valsafen.android.api.ads

import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.source.addescription.AdDescription

/**
 * The player's ads: what plays now, and the ad events.
 */
interface Ads {
    val currentAdBreak: AdBreak?
    val currentAds: List<Ad>
    val omid: Omid?
    val isPlaying: Boolean

    fun schedule(adDescription: AdDescription?)
    fun skip()
    /**
     * The in-projection lets a listener of a supertype, such as AdEvent, serve several ad event
     * types at once.
     */
    fun <T : AdEvent<*>> addEventListener(type: EventType<T>, listener: EventListener<in T>)
    fun <T : AdEvent<*>> removeEventListener(type: EventType<T>, listener: EventListener<in T>)
}
