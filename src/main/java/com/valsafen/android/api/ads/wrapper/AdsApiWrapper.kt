/*
 * Routes ad queries and listener dispatch for one player. For each source it picks an IMA-backed
 * or DAI-backed state holder, and without one it falls back to the player's own ads API.
 * initialize stores the player and integrations after clearing old state, and it must run before
 * setSource, because the holders are built with player!!. Holders get this class as their
 * dispatcher, which fans events out to the listeners registered for each event type.
 */
package com.valsafen.android.api.ads.wrapper

import com.google.ads.interactivemedia.v3.api.AdError
import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.Omid
import com.valsafen.android.api.ads.dai.GoogleDaiIntegration
import com.valsafen.android.api.ads.ima.GoogleImaIntegration
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.source.AdIntegration
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.internal.ads.wrapper.AdStateHolder
import com.valsafen.android.internal.ads.wrapper.DaiAdsWrapper
import com.valsafen.android.internal.ads.wrapper.ImaAdsWrapper
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

class AdsApiWrapper : AdEventDispatcher {
    private var imaIntegration: GoogleImaIntegration? = null
    private var daiIntegration: GoogleDaiIntegration? = null
    private var player: Player? = null
    /**
     * Lists are created lazily and removed once empty. Copy-on-write iteration works on a
     * snapshot, so adding or removing a listener during dispatch does not disturb the loop in
     * progress.
     */
    private val eventListenersMap = HashMap<EventType<*>?, CopyOnWriteArrayList<AdEventListener?>>()

    private var stateHolder: AdStateHolder? = null

    /**
     * Only the first entry of sources is checked. A missing or empty list, or a first entry
     * without ssai, counts as non-DAI.
     */
    private fun isDAISource(source: SourceDescription?): Boolean {
        val list = source?.sources ?: return false
        val source = list.getOrNull(0) ?: return false
        return source.ssai != null
    }

    /**
     * Only the first ad description decides, and a null or empty ads list gives false.
     */
    private fun isIMASource(source: SourceDescription?): Boolean {
        val list = source?.ads ?: return false
        if(list.count() > 0) {
            val adDescription = list[0]
            return adDescription?.integration == AdIntegration.GOOGLE_IMA
        }
        return false
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice for each event.
     */
    override fun <T> addEventListener(eventType: EventType<T>?, eventListener: AdEventListener?) where T : AdEvent<*> {
        if (!eventListenersMap.containsKey(eventType)) {
            eventListenersMap[eventType] = CopyOnWriteArrayList()
        }

        eventListenersMap[eventType]!!.add(eventListener)
    }

    fun destroy() {
        reset()
        player = null
    }

    override fun <T> dispatchAdBreakEvent(
        type: EventType<T>?,
        adBreak: AdBreak?,
        adData: Map<String, String>?,
        adError: AdError?
    ) where T : AdEvent<*> {
        // An event type with no registered list is dropped without notice.
        if(eventListenersMap.containsKey(type)) {
            eventListenersMap[type]!!.forEach { eventListener ->
                eventListener!!.onAdBreakEvent(
                    type,
                    adBreak,
                    adData,
                    adError
                )
            }
        }
    }

    override fun <T> dispatchAdEvent(
        type: EventType<T>?,
        ad: Ad?,
        adData: Map<String, String>?,
        adError: AdError?
    ) where T : AdEvent<*> {
        if(eventListenersMap.containsKey(type)) {
            eventListenersMap[type]!!.forEach { eventListener ->
                eventListener!!.onAdEvent(
                    type,
                    ad,
                    adData,
                    adError
                )
            }
        }
    }

    /**
     * The holder's answer wins even when it is null, and the player is asked only when no holder
     * exists.
     */
    fun getCurrentAdBreak(): AdBreak? {
        if (stateHolder != null) {
            return stateHolder!!.getCurrentAdBreak()
        }

        return player?.ads?.currentAdBreak
    }

    fun getCurrentAds(): List<Ad> {
        // Unlike getCurrentAdBreak, a null from the holder falls through to the player, then to an
        // empty list.
        return stateHolder?.getCurrentAds() ?: player?.ads?.currentAds ?: emptyList()
    }

    fun getOmid(): Omid? {
        return player?.ads?.omid
    }

    fun getScheduledAdBreaks(): List<AdBreak> {
        // Only a holder supplies pending breaks, and without one the player is not asked.
        return stateHolder?.getPendingAdBreaks() ?: emptyList()
    }

    fun initialize(
        player: Player,
        ima: GoogleImaIntegration?,
        dai: GoogleDaiIntegration?
    ) {
        // Releases any holder tied to the previous player before the new references are stored.
        destroy()

        imaIntegration = ima
        daiIntegration = dai

        this.player = player
    }

    fun isPlaying(): Boolean {
        if (stateHolder != null) {
            return stateHolder!!.isPlaying()
        }

        // With neither a holder nor a player, playback counts as not playing.
        if (player != null) {
            return player!!.ads.isPlaying
        }

        return false
    }

    override fun <T> removeEventListener(
        eventType: EventType<T>?,
        eventListener: AdEventListener?
    ) where T : AdEvent<*> {
        if (eventListenersMap.containsKey(eventType)) {
            eventListenersMap[eventType]!!.remove(eventListener)
            // Removing the empty list keeps containsKey false for types with no listeners, so
            // dispatch skips them.
            if (eventListenersMap[eventType]!!.isEmpty()) eventListenersMap.remove(eventType)
        }
    }

    /**
     * The player and integrations stay set, so a later setSource can build a fresh holder.
     */
    fun reset() {
        stateHolder?.release()
        stateHolder = null
    }

    /**
     * schedule and skip go straight to the player's ads API and bypass any holder, and they do
     * nothing before initialize.
     */
    fun schedule(adDescription: AdDescription?) {
        player?.ads?.schedule(adDescription)
    }

    fun setSource(source: SourceDescription?) {
        // Releases and drops any previous holder; a branch below sets a new one when it matches.
        reset()

        // IMA takes precedence over DAI when both integrations are available
        if (imaIntegration != null && isIMASource(source)) {
            // Passing this as the dispatcher routes the holder's events to the listeners
            // registered here.
            stateHolder =
                ImaAdsWrapper(player!!, imaIntegration!!, this)
        } else if (daiIntegration != null && isDAISource(source)) {
            // Reached when there is no IMA integration or the first ad is not IMA. If neither
            // branch matches, queries fall back to the player.
            stateHolder =
                DaiAdsWrapper(player!!, daiIntegration!!, this)
        }
    }

    fun skip() {
        player?.ads?.skip()
    }
}
