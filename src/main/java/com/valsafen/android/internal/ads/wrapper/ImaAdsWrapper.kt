/*
 * Passes the player's IMA ad events straight to the ad event dispatcher and answers state queries
 * from the player's ads object. init registers one listener for each type in allEventTypes through
 * addListener, which also records it. release first ends the current ads and then detaches every
 * recorded listener. No break or ad state is kept here: pending breaks are always empty, and pause
 * and resume do nothing.
 */
package com.valsafen.android.internal.ads.wrapper

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.ads.GoogleImaAd
import com.valsafen.android.api.ads.ima.GoogleImaAdBreak
import com.valsafen.android.api.ads.ima.GoogleImaAdErrorEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import com.valsafen.android.api.ads.ima.GoogleImaIntegration
import com.valsafen.android.api.ads.wrapper.AdEventDispatcher
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.player.Player

internal class ImaAdsWrapper(
    player: Player,
    imaIntegration: GoogleImaIntegration,
    private val eventDispatcher: AdEventDispatcher
) : AdStateHolder() {
    /**
     * Maps each event type to its listener so release can remove what init added.
     */
    private val listeners: HashMap<GoogleImaAdEventType, EventListener<GoogleImaAdEvent>> = HashMap()
    private val ads: Ads = player.ads

    init {
        /* Show IMA ad info */
        for (et in allEventTypes) {
            addListener(et, EventListener<GoogleImaAdEvent> { dispatchImaEvent(it) })
        }
    }

    override fun release() {
        endCurrentAds()
        for (entry in listeners) {
            ads.removeEventListener(entry.key, entry.value)
        }
        listeners.clear()
    }

    override fun isPlaying(): Boolean {
        return ads.isPlaying
    }

    override fun getCurrentAdBreak(): AdBreak? {
        // Casts the player's current break to the IMA break type; a null break stays null.
        return ads.currentAdBreak as GoogleImaAdBreak?
    }

    override fun getCurrentAds(): List<Ad> {
        return ads.currentAds.map { it as GoogleImaAd }
    }

    override fun getPendingAdBreaks(): List<AdBreak> {
        // The IMA path schedules no breaks of its own here, so there are never pending breaks.
        return emptyList()
    }

    override fun onPause() {}

    override fun onResume() {}

    private fun addListener(type: GoogleImaAdEventType, listener: EventListener<GoogleImaAdEvent>) {
        listeners[type] = listener
        ads.addEventListener(type, listener)
    }

    companion object {
        private val allEventTypes = arrayOf(
            GoogleImaAdEventType.LOADED,
            GoogleImaAdEventType.STARTED,
            GoogleImaAdEventType.FIRST_QUARTILE,
            GoogleImaAdEventType.MIDPOINT,
            GoogleImaAdEventType.THIRD_QUARTILE,
            GoogleImaAdEventType.COMPLETED,
            GoogleImaAdEventType.SKIPPED,
            GoogleImaAdEventType.AD_ERROR,
            GoogleImaAdEventType.AD_BUFFERING,
            GoogleImaAdEventType.AD_BREAK_FETCH_ERROR,
            GoogleImaAdEventType.CONTENT_PAUSE_REQUESTED,
            GoogleImaAdEventType.CONTENT_RESUME_REQUESTED,
            GoogleImaAdEventType.CLICKED,
            GoogleImaAdEventType.TAPPED,
            GoogleImaAdEventType.ICON_TAPPED,
            GoogleImaAdEventType.ICON_FALLBACK_IMAGE_CLOSED
        )
    }

    private fun dispatchImaEvent(event: GoogleImaAdEvent) {
        val exception = (event as? GoogleImaAdErrorEvent)?.adError
        // Each event is forwarded with its own ad, data and, for error events only, the ad error.
        eventDispatcher.dispatchAdEvent(event.type, event.ad, event.adData, exception)
    }
}
