/*
 * Drives AdsApiWrapper with a Player whose ads object dispatches IMA events the test fires, and
 * records everything the wrapper passes to a listener. For a source with an IMA ad description the
 * wrapper relays the player's events and reads state from the player's ads. For a DAI source it
 * builds ad breaks from cue points, gives each IMA ad an InternalDaiAd, and sends AD_BREAK_STARTED
 * itself. Tests call initialize and setSource before firing anything.
 */
package com.valsafen.android.ads

import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.CuePoint
import com.valsafen.android.api.ads.Ad
import com.valsafen.android.api.ads.AdBreak
import com.valsafen.android.api.ads.Ads
import com.valsafen.android.api.ads.GoogleImaAd
import com.valsafen.android.api.ads.Omid
import com.valsafen.android.api.ads.dai.GoogleDaiIntegration
import com.valsafen.android.api.ads.ima.GoogleImaAdErrorEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEvent
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType
import com.valsafen.android.api.ads.ima.GoogleImaAdEventType.*
import com.valsafen.android.api.ads.ima.GoogleImaIntegration
import com.valsafen.android.api.ads.wrapper.AdEventListener
import com.valsafen.android.api.ads.wrapper.AdsApiWrapper
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.ads.AdEvent
import com.valsafen.android.api.player.Player
import com.valsafen.android.api.source.AdIntegration
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.TypedSource
import com.valsafen.android.api.source.addescription.AdDescription
import com.valsafen.android.internal.eventdispatcher.EventDispatcher
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import pribenex.ads.ImaAdBreak
import pribenex.ads.InternalDaiAd

class AdsApiWrapperTest {
    /** The player's ads, as the player would dispatch the IMA SDK's events. */
    private class PlayerAds : EventDispatcher<AdEvent<*>>(), Ads {
        override var currentAdBreak: AdBreak? = null
        override var currentAds: List<Ad> = emptyList()
        override val omid: Omid? = null
        override var isPlaying = false
        /**
         * schedule and skip only record their call, so tests can check the wrapper passed them
         * through.
         */
        var scheduled: AdDescription? = null
        var skipped = false
        override fun schedule(adDescription: AdDescription?) {
            scheduled = adDescription
        }
        override fun skip() {
            skipped = true
        }
    }

    private val ads = PlayerAds()
    private val player = object : Player {
        override val ads = this@AdsApiWrapperTest.ads
        override var currentTime = 0.0
    }
    private val cuePoints = mutableListOf<CuePoint>()
    private val ima = object : GoogleImaIntegration {}
    private val dai = object : GoogleDaiIntegration {
        override val cuePoints = this@AdsApiWrapperTest.cuePoints
    }
    private val wrapper = AdsApiWrapper()
    /** Each event received as "TYPE target", where target is the ad or ad break. */
    private val received = mutableListOf<String>()
    private val targets = mutableListOf<Any?>()
    private val errors = mutableListOf<AdError?>()
    /**
     * Both callbacks feed record, so ad and ad break events fill the same three lists, index for
     * index.
     */
    private val listener = object : AdEventListener {
        override fun onAdEvent(type: EventType<*>?, ad: Ad?, adData: Map<String, String>?, adError: AdError?) {
            record(type, ad, adData, adError)
        }
        override fun onAdBreakEvent(type: EventType<*>?, adBreak: AdBreak?, adData: Map<String, String>?, adError: AdError?) {
            record(type, adBreak, adData, adError)
        }
    }

    private fun record(type: EventType<*>?, target: Any?, adData: Map<String, String>?, error: AdError?) {
        // The second word is adData's value under k: v for every event fire sends, null when the
        // wrapper sends no such value, as after reset.
        received.add("$type ${adData?.get("k")}")
        targets.add(target)
        errors.add(error)
    }

    /**
     * Listening to every type means an event missing from received was not forwarded at all.
     */
    private fun listenToAll() = GoogleImaAdEventType.entries.forEach { wrapper.addEventListener(it, listener) }

    private fun imaAd(timeOffset: Double, position: Int, totalAds: Int = 2, id: String = "ad$position") = object : GoogleImaAd {
        override val imaAd = object : com.google.ads.interactivemedia.v3.api.Ad {
            override fun getAdId() = id
            override fun getAdPodInfo() = object : AdPodInfo {
                override fun getTimeOffset() = timeOffset
                override fun getMaxDuration() = 20.0
                override fun getTotalAds() = totalAds
                override fun getAdPosition() = position
            }
        }
    }

    /**
     * Times are in milliseconds; the wrapper reports whole seconds, so 30_000 to 45_500 gives
     * offset 30 and max duration 15.
     */
    private fun cue(startMs: Long, endMs: Long) = object : CuePoint {
        override fun getStartTimeMs() = startMs
        override fun getEndTimeMs() = endMs
    }

    private fun fire(type: GoogleImaAdEventType, ad: GoogleImaAd? = null) =
        ads.dispatchEvent(GoogleImaAdEvent(type, Date(), ad, mapOf("k" to "v")))

    /**
     * The IMA ad description is what marks this source as IMA.
     */
    private val imaSource = SourceDescription(listOf(TypedSource("https://host/a.m3u8")), listOf(AdDescription(AdIntegration.GOOGLE_IMA)))
    /**
     * No ad description, only the ssai marker on the stream, so this source takes the DAI path.
     */
    private val daiSource = SourceDescription(listOf(TypedSource("https://host/a.m3u8", ssai = "google-dai")))

    @Test
    fun imaSourceForwardsEveryImaEventAndReadsThePlayersAds() {
        wrapper.initialize(player, ima, dai)
        wrapper.setSource(imaSource)
        listenToAll()
        val ad = imaAd(0.0, 1)
        val forwarded = listOf(LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED, SKIPPED, AD_ERROR,
            AD_BUFFERING, AD_BREAK_FETCH_ERROR, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, CLICKED, TAPPED,
            ICON_TAPPED, ICON_FALLBACK_IMAGE_CLOSED)
        forwarded.forEach { fire(it, ad) }
        // Left out of the expected list: on an IMA source AD_BREAK_ENDED is not forwarded.
        fire(AD_BREAK_ENDED, ad)
        val error = AdError("failed")
        // Only this error event carries an AdError, which reaches the listener alongside AD_ERROR.
        ads.dispatchEvent(GoogleImaAdErrorEvent(AD_ERROR, Date(), error, ad, mapOf("k" to "v")))

        assertEquals(forwarded.map { "$it v" } + "AD_ERROR v", received)
        assertTrue(targets.all { it === ad })
        assertEquals(listOf(error), errors.filterNotNull())

        val adBreak = ImaAdBreak(20, 20.0, 0, null)
        // With IMA the wrapper keeps no break state: it answers with whatever the player's ads
        // hold and schedules nothing.
        ads.currentAdBreak = adBreak
        ads.currentAds = listOf(ad)
        ads.isPlaying = true
        assertSame(adBreak, wrapper.getCurrentAdBreak())
        assertEquals(listOf(ad), wrapper.getCurrentAds())
        assertTrue(wrapper.isPlaying())
        assertEquals(emptyList<AdBreak>(), wrapper.getScheduledAdBreaks())
    }

    @Test
    fun daiSourceSchedulesCuePointsAndReportsTheBreakInOrder() {
        cuePoints.add(cue(30_000, 45_500))
        // No IMA integration is given, so only DAI can take the source.
        wrapper.initialize(player, null, dai)
        wrapper.setSource(daiSource)
        listenToAll()
        fire(CUEPOINTS_CHANGED)
        // Repeating CUEPOINTS_CHANGED for the same cue points still leaves one scheduled break.
        fire(CUEPOINTS_CHANGED)
        val scheduled = wrapper.getScheduledAdBreaks().single()
        assertEquals(30, scheduled.getTimeOffset())
        assertEquals(15, scheduled.getMaxDuration())

        val first = imaAd(30.0, 1)
        // The first STARTED is preceded by AD_BREAK_STARTED for the cued break, matched because
        // the ad's pod offset of 30 equals the cue's start.
        listOf(STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED).forEach { fire(it, first) }
        fire(STARTED, imaAd(30.0, 2))
        assertEquals(listOf("AD_BREAK_STARTED v", "STARTED v", "FIRST_QUARTILE v", "MIDPOINT v", "THIRD_QUARTILE v",
            "COMPLETED v", "STARTED v"), received)
        assertSame(scheduled, targets[0])
        // Ad events carry an InternalDaiAd with the IMA ad's id, and that object fills slot 0 of
        // the break; the position 2 ad fills slot 1.
        val firstAd = targets[1] as InternalDaiAd
        assertEquals("ad1", firstAd.id)
        assertSame(firstAd, scheduled.getAds()[0])
        assertTrue((1..5).all { targets[it] === firstAd })
        assertSame(scheduled.getAds()[1], targets[6])
        // The player's ads still report false, so this true comes from the wrapper's own DAI
        // state.
        assertTrue(wrapper.isPlaying())

        player.currentTime = 31.0
        // An AD_PROGRESS with the playhead at 31, past the break's start at 30, takes the break
        // off the schedule.
        fire(AD_PROGRESS)
        assertEquals(emptyList<AdBreak>(), wrapper.getScheduledAdBreaks())

        // Unlike on the IMA source, AD_BREAK_ENDED is forwarded here, with the cued break, and
        // clears the current break, ads and playing flag.
        fire(AD_BREAK_ENDED)
        assertEquals("AD_BREAK_ENDED v", received.last())
        assertSame(scheduled, targets.last())
        assertFalse(wrapper.isPlaying())
        assertEquals(null, wrapper.getCurrentAdBreak())
        assertEquals(emptyList<Ad>(), wrapper.getCurrentAds())
    }

    @Test
    fun daiErrorAndClickEventsAreForwardedWithTheCurrentAd() {
        wrapper.initialize(player, null, dai)
        wrapper.setSource(daiSource)
        listenToAll()
        fire(STARTED, imaAd(0.0, 1, totalAds = 1))
        val error = AdError("no fill")
        for (type in listOf(SKIPPED, AD_ERROR, AD_BUFFERING, AD_BREAK_FETCH_ERROR)) {
            // These carry no ad, so each target is one the wrapper picks.
            ads.dispatchEvent(GoogleImaAdErrorEvent(type, Date(), error, null, mapOf("k" to "v")))
        }
        val clicks = listOf(CLICKED, TAPPED, ICON_TAPPED, ICON_FALLBACK_IMAGE_CLOSED)
        clicks.forEach { fire(it) }
        assertEquals(listOf(SKIPPED, AD_ERROR, AD_BUFFERING, AD_BREAK_FETCH_ERROR).plus(clicks).map { "$it v" }, received.drop(2))
        assertTrue(errors.drop(2).take(4).all { it === error })
        // SKIPPED goes to the current InternalDaiAd, but AD_BREAK_FETCH_ERROR, at index 5, to an
        // ImaAdBreak.
        assertTrue(targets[2] is InternalDaiAd)
        assertTrue(targets[5] is ImaAdBreak)
        // Clicks sent without an ad are given that same current ad, even after SKIPPED.
        assertTrue(targets.drop(6).all { it === targets[2] })
    }

    @Test
    fun resetEndsTheCurrentAdThenTheBreakAndStopsListening() {
        wrapper.initialize(player, null, dai)
        wrapper.setSource(daiSource)
        listenToAll()
        fire(STARTED, imaAd(0.0, 1))
        // reset closes what is open, COMPLETED for the playing ad and then AD_BREAK_ENDED for its
        // break, neither carrying k.
        wrapper.reset()
        assertEquals(listOf("AD_BREAK_STARTED v", "STARTED v", "COMPLETED null", "AD_BREAK_ENDED null"), received)
        // After reset the wrapper no longer hears the player's ads, so this STARTED records
        // nothing.
        fire(STARTED, imaAd(0.0, 2))
        assertEquals(4, received.size)
    }

    @Test
    fun listenersAreAddedAndRemovedPerType() {
        wrapper.initialize(player, ima, dai)
        wrapper.setSource(imaSource)
        wrapper.addEventListener(LOADED, listener)
        wrapper.addEventListener(STARTED, listener)
        wrapper.removeEventListener(LOADED, listener)
        // Removing from a type the listener never joined is a quiet no-op.
        wrapper.removeEventListener(COMPLETED, listener)
        fire(LOADED)
        fire(STARTED)
        assertEquals(listOf("STARTED v"), received)
        wrapper.removeEventListener(STARTED, listener)
        fire(STARTED)
        assertEquals(1, received.size)
    }

    @Test
    fun imaTakesPrecedenceWhenTheSourceIsBothImaAndDai() {
        wrapper.initialize(player, ima, dai)
        wrapper.setSource(imaSource.copy(sources = daiSource.sources))
        listenToAll()
        fire(LOADED)
        // The test takes LOADED, forwarded on the IMA path in the first test, as the sign that IMA
        // handled this source.
        assertEquals(listOf("LOADED v"), received)
    }

    @Test
    fun withoutAStateHolderThePlayersAdsAnswer() {
        val noPlayer = AdsApiWrapper()
        assertFalse(noPlayer.isPlaying())
        assertEquals(emptyList<Ad>(), noPlayer.getCurrentAds())
        cuePoints.add(cue(20_000, 30_000))
        wrapper.initialize(player, null, dai)
        wrapper.setSource(daiSource)
        fire(CUEPOINTS_CHANGED)
        // Switching to a source with no ads drops the DAI break just scheduled, and state is read
        // from the player's ads again.
        wrapper.setSource(SourceDescription(listOf(TypedSource("https://host/plain.mp4"))))
        val adBreak = ImaAdBreak(10, 10.0, 5, null)
        ads.currentAdBreak = adBreak
        ads.isPlaying = true
        assertSame(adBreak, wrapper.getCurrentAdBreak())
        assertTrue(wrapper.isPlaying())
        assertEquals(emptyList<AdBreak>(), wrapper.getScheduledAdBreaks())
        val description = AdDescription(AdIntegration.GOOGLE_IMA)
        wrapper.schedule(description)
        wrapper.skip()
        assertSame(description, ads.scheduled)
        assertTrue(ads.skipped)
        // The player's ads still report true, so the false after destroy means the wrapper has let
        // go of the player.
        wrapper.destroy()
        assertFalse(wrapper.isPlaying())
    }

    @Test
    fun breaksAreFoundByWholeSecondsAndAPlayedBreakIsNotReused() {
        cuePoints.add(cue(12_700, 20_000))
        wrapper.initialize(player, null, dai)
        wrapper.setSource(daiSource)
        listenToAll()
        fire(CUEPOINTS_CHANGED)
        // The pod offset 12.7 is also cut to 12, which is how this ad finds the cued break.
        fire(STARTED, imaAd(12.7, 1, totalAds = 1))
        val cued = targets[0] as ImaAdBreak
        assertEquals(12, cued.timeOffset)
        player.currentTime = 13.0
        fire(AD_PROGRESS)
        fire(AD_BREAK_ENDED)

        player.currentTime = 12.9
        fire(STARTED, imaAd(12.7, 1, totalAds = 1))
        val replayed = targets[targets.size - 2] as ImaAdBreak
        assertTrue(replayed !== cued)
        assertEquals(12, replayed.timeOffset)
        // The replay gets a new break: offset 12 again, but max duration 20 from the pod info
        // rather than the cue's 7.3 second span.
        assertEquals(20, replayed.maxDuration)
    }
}
