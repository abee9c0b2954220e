/*
 * Turns the player's DAI ad events into ad-break and ad objects and forwards them to the ad event
 * dispatcher. The init block registers its handlers through addListener, which also records each
 * one so release can detach it. Progress events run handleAdEvent, which finds or creates the
 * matching ImaAdBreak, fills it with placeholder ads, picks the ad by pod position and then calls
 * dispatchEvent. Cue-point changes create breaks ahead of time, and break-ended events clear the
 * current ad and break. The handlers share currentAd and the inherited currentAdBreak, adBreaks
 * and adStarted.
 */
package com.valsafen.android.internal.ads.wrapper

import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.ads.GoogleImaAd
import com.valsafen.android.api.ads.dai.GoogleDaiIntegration
import com.valsafen.android.api.ads.ima.GoogleImaAdErrorEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import com.valsafen.android.api.ads.wrapper.AdEventDispatcher
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.player.Player
import pribenex.ads.ImaAdBreak
import pribenex.ads.InternalDaiAd

/** Ads wrapper implementation for DAI ads. */
internal class DaiAdsWrapper(
    player: Player,
    private val daiIntegration: GoogleDaiIntegration,
    private val eventDispatcher: AdEventDispatcher
) : AdStateHolder() {
    /**
     * Holds one listener per event type so release can remove exactly what init added to ads.
     */
    private val listeners: HashMap<GoogleImaAdEventType, EventListener<GoogleImaAdEvent>> = HashMap()

    private val ads: Ads = player.ads
    /**
     * The DAI ad now playing, taken from the current break's placeholder list; it is null between
     * breaks and after release.
     */
    private var currentAd: InternalDaiAd? = null

    init {
        /* Show DAI ad info */
        for (type in progressEventTypes) {
            // Every progress type goes through handleAdEvent, which resolves the break and ad
            // before dispatching.
            addListener(type, EventListener<GoogleImaAdEvent> { handleAdEvent(player, it) })
        }

        // Clears the playing ad, zeroes the break's remaining duration and reports AD_BREAK_ENDED
        // before dropping the break, because dispatchEvent reads currentAdBreak; when no break is
        // current, nothing is dispatched.
        addListener(GoogleImaAdEventType.AD_BREAK_ENDED, EventListener<GoogleImaAdEvent> { event ->
            adStarted = false
            currentAd = null
            (currentAdBreak as ImaAdBreak?)?.let {
                it.maxRemainingDuration = 0.0
                dispatchEvent(event.type, false, false, event.adData)
                currentAdBreak = null
            }
        })

        addListener(GoogleImaAdEventType.AD_PROGRESS, EventListener<GoogleImaAdEvent> {
            // A break counts as played only once content time is past zero, and a played break
            // drops out of getPendingAdBreaks.
            if (player.currentTime > 0) {
                (currentAdBreak as ImaAdBreak?)?.played = true
            }
        })

        /* Compute DAI cue-points from event */
        addListener(
            GoogleImaAdEventType.CUEPOINTS_CHANGED, EventListener<GoogleImaAdEvent> {
                for (cuePoint in daiIntegration.cuePoints) {
                    // Whole seconds are the lookup key, e.g. 30500 ms gives 30, so a cue point
                    // that already has a break is not added again.
                    val cuePointInSeconds = (cuePoint.startTimeMs * .001).toInt()
                    var adBreak = adBreaks.find { it.timeOffset == cuePointInSeconds }
                    if (adBreak == null) {
                        val start = cuePoint.startTimeMs * .001
                        // Example: start 30000 ms and end 45500 ms give start 30.0 and duration
                        // 15.5, so the break gets duration 15, max duration 15.5, offset 30 and no
                        // pod info yet.
                        val duration = cuePoint.endTimeMs * .001 - start
                        adBreak = ImaAdBreak(duration.toInt(), duration, start.toInt(), null)
                        adBreaks.add(adBreak)
                    }
                }
            })

        for (type in errorEventTypes) {
            // Error and interaction events skip break resolution and use whatever ad and break are
            // current.
            addListener(type, EventListener<GoogleImaAdEvent> { dispatchErrorEvent(it) })
        }
    }

    override fun release() {
        // Ending ads first lets COMPLETED and AD_BREAK_ENDED go out before the listeners are
        // detached.
        endCurrentAds()
        for (entry in listeners) {
            ads.removeEventListener(entry.key, entry.value)
        }
        listeners.clear()
    }

    override fun getCurrentAds(): List<Ad> {
        // Holds at most one ad, since DAI tracks a single current ad.
        return currentAd?.let { listOf(it) } ?: emptyList()
    }

    override fun getPendingAdBreaks(): List<ImaAdBreak> {
        return adBreaks.filter {
            // Includes unplayed breaks, whether they came from cue points or ad events.
            it.played == false
        }
    }

    override fun endCurrentAds() {
        if (currentAd != null) {
            // Reports the interrupted ad as completed so listeners see it close.
            eventDispatcher.dispatchAdEvent(GoogleImaAdEventType.COMPLETED, currentAd, null, null)
            currentAd = null
        }
        if (currentAdBreak != null) {
            eventDispatcher.dispatchAdBreakEvent(GoogleImaAdEventType.AD_BREAK_ENDED, currentAdBreak, null, null)
            currentAdBreak = null
        }
        super.endCurrentAds()
    }

    private fun addListener(type: GoogleImaAdEventType, listener: EventListener<GoogleImaAdEvent>) {
        listeners[type] = listener
        ads.addEventListener(type, listener)
    }

    private fun handleAdEvent(player: Player, event: GoogleImaAdEvent) {
        when (event.type) {
            // Updates the inherited adStarted flag even for events that carry no ad.
            GoogleImaAdEventType.STARTED -> adStarted = true
            GoogleImaAdEventType.AD_BREAK_ENDED -> adStarted = false
            else -> {}
        }
        // An event without an ad stops here and dispatches nothing.
        val ad = event.ad ?: return
        val timeOffset = ad.imaAd.adPodInfo.timeOffset
        // Reuses the break in progress; otherwise it looks for an unplayed cue-point break at the
        // same whole-second offset.
        var adBreak = currentAdBreak as ImaAdBreak?
        if (adBreak == null) {
            val offsetInSeconds = timeOffset.toInt()
            adBreak = adBreaks.find { it.timeOffset == offsetInSeconds && !it.played }
        }
        if (adBreak == null) {
            val maxDuration = ad.imaAd.adPodInfo.maxDuration
            val currentTime = player.currentTime
            // When no break is known, one is built from pod info at the current content time, e.g.
            // max duration 60.0 at time 125.7 gives duration 60 and offset 125.
            adBreak = ImaAdBreak(maxDuration.toInt(), maxDuration, currentTime.toInt(), ad.imaAd.adPodInfo)
            adBreaks.add(adBreak)
        } else if (adBreak.imaAdPodInfo == null) {
            // Cue-point breaks start without pod info, so the first ad event supplies it.
            adBreak.imaAdPodInfo = ad.imaAd.adPodInfo
        }
        val totalAds = ad.imaAd.adPodInfo.totalAds
        // Returns true only on the first ad event of a break, and updateAd returns true only the
        // first time an ad is filled, so each start event is sent once.
        val adBreakStarted = createAds(adBreak, totalAds)
        val daiAd = getAd(adBreak, ad)
        val adStarted = updateAd(daiAd, ad)
        // Current ad and break are set before dispatching because dispatchEvent reads them.
        currentAd = daiAd
        currentAdBreak = adBreak
        dispatchEvent(event.type, adBreakStarted, adStarted, event.adData)
    }

    /* Fills an empty ad break with placeholder ads; returns whether it did so. */
    private fun createAds(currentAdBreak: ImaAdBreak, totalAds: Int): Boolean {
        // A break that already has ads is left as it is, so repeated events do not add more.
        if (currentAdBreak.ads.isNotEmpty()) {
            return false
        }
        for (i in 0 until totalAds) {
            val ad = InternalDaiAd(currentAdBreak)
            currentAdBreak.ads.add(ad)
        }
        return true
    }

    private fun getAd(currentAdBreak: ImaAdBreak, daiAd: GoogleImaAd): InternalDaiAd {
        // adPosition counts from 1, so position 1 selects index 0.
        val index = daiAd.imaAd.adPodInfo.adPosition - 1
        return currentAdBreak.ads[index] as InternalDaiAd
    }

    /* Applies the IMA ad data once; state 2 marks an ad that already has it. Returns whether it was applied. */
    private fun updateAd(currentAd: InternalDaiAd, imaAd: GoogleImaAd): Boolean {
        if (currentAd.state == 2) {
            return false
        }
        // The ad gets the IMA data, its id, an empty companion list and a skip offset of -1.
        currentAd.imaAd = imaAd
        val ad = imaAd.imaAd
        val companions = ArrayList<Any>()
        val adId = ad.adId
        currentAd.id = adId
        currentAd.companions = companions
        currentAd.skipOffset = -1
        currentAd.state = 2
        return true
    }

    private fun dispatchErrorEvent(event: GoogleImaAdEvent) {
        // Null unless the event is a GoogleImaAdErrorEvent.
        val error = (event as? GoogleImaAdErrorEvent)?.adError
        when (val type = event.type) {
            GoogleImaAdEventType.CLICKED,
            GoogleImaAdEventType.TAPPED,
            GoogleImaAdEventType.ICON_TAPPED,
            GoogleImaAdEventType.ICON_FALLBACK_IMAGE_CLOSED,
            GoogleImaAdEventType.SKIPPED,
            GoogleImaAdEventType.AD_ERROR,
            GoogleImaAdEventType.AD_BUFFERING -> eventDispatcher.dispatchAdEvent(type, currentAd, event.adData, error)
            // Fetch errors belong to a break rather than an ad, so they are reported with
            // currentAdBreak.
            GoogleImaAdEventType.AD_BREAK_FETCH_ERROR -> eventDispatcher.dispatchAdBreakEvent(type, currentAdBreak, event.adData, error)
            else -> {}
        }
    }

    companion object {
        private val progressEventTypes = arrayOf(
            GoogleImaAdEventType.STARTED,
            GoogleImaAdEventType.FIRST_QUARTILE,
            GoogleImaAdEventType.MIDPOINT,
            GoogleImaAdEventType.THIRD_QUARTILE,
            GoogleImaAdEventType.COMPLETED
        )

        private val errorEventTypes = arrayOf(
            GoogleImaAdEventType.SKIPPED,
            GoogleImaAdEventType.AD_ERROR,
            GoogleImaAdEventType.AD_BUFFERING,
            GoogleImaAdEventType.AD_BREAK_FETCH_ERROR,
            GoogleImaAdEventType.CLICKED,
            GoogleImaAdEventType.TAPPED,
            GoogleImaAdEventType.ICON_TAPPED,
            GoogleImaAdEventType.ICON_FALLBACK_IMAGE_CLOSED
        )

    }

    private fun dispatchEvent(type: GoogleImaAdEventType, adBreakStarted: Boolean, adStarted: Boolean, dict: Map<String, String>?) {
        // Start events come before the progress event itself; e.g. the first STARTED of a break
        // sends AD_BREAK_STARTED then STARTED, and STARTED is sent only through the adStarted
        // flag.
        if (type in progressEventTypes) {
            if (adBreakStarted)
                eventDispatcher.dispatchAdBreakEvent(GoogleImaAdEventType.AD_BREAK_STARTED, currentAdBreak, dict, null)
            if (adStarted)
                eventDispatcher.dispatchAdEvent(GoogleImaAdEventType.STARTED, currentAd, dict, null)
        }
        when (type) {
            GoogleImaAdEventType.AD_BREAK_ENDED -> eventDispatcher.dispatchAdBreakEvent(type, currentAdBreak, dict, null)
            GoogleImaAdEventType.FIRST_QUARTILE,
            GoogleImaAdEventType.MIDPOINT,
            GoogleImaAdEventType.THIRD_QUARTILE,
            GoogleImaAdEventType.COMPLETED -> eventDispatcher.dispatchAdEvent(type, currentAd, dict, null)
            else -> {}
        }
    }
}
