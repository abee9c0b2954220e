/*
 * Tests that BasePlayerRouter and the track-list bridges follow whichever player or list they
 * currently point at. The router test swaps a playing player for another and checks several
 * things: volume and mute carry over, the old player is paused, and tracks and events now come
 * from the new player. The bridge tests switch currentContext to a second list and check the
 * events and contents that follow.
 */
package com.valsafen.android.player

import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.player.PlayerEventTypes
import com.valsafen.android.api.event.track.mediatrack.audio.list.AudioTrackListEventTypes
import com.valsafen.android.api.event.track.texttrack.list.TextTrackListEventTypes
import com.valsafen.android.api.player.track.mediatrack.quality.AudioQuality
import com.valsafen.android.api.player.track.mediatrack.quality.VideoQuality
import com.valsafen.android.api.player.track.texttrack.TextTrackMode
import com.valsafen.android.api.player.track.texttrack.TextTrackReadyState
import com.valsafen.android.api.player.track.texttrack.TextTrackType
import com.valsafen.android.internal.contentplayer.BasePlayerRouter
import com.valsafen.android.internal.player.LocalContentPlayer
import com.valsafen.android.internal.player.track.mediatrack.InternalAudioMediaTrack
import com.valsafen.android.internal.player.track.mediatrack.InternalMediaTrack
import com.valsafen.android.internal.player.track.mediatrack.VideoMediaTrackImpl
import com.valsafen.android.internal.player.track.texttrack.InternalTextTrack
import com.valsafen.android.internal.texttracklist.ForwardingTextTrackList
import com.valsafen.android.internal.texttracklist.TextTrackList
import com.valsafen.android.internal.tracklist.AudioTrackList
import com.valsafen.android.internal.tracklist.AudioTrackListBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PlayerRouterTest {
    /**
     * Track adapter that keeps only an enabled flag; quality targets are ignored.
     */
    private class Enabled<Q>(private var on: Boolean) : InternalMediaTrack.Adapter<Q> {
        override fun isEnabled() = on
        override fun setEnabled(enabled: Boolean) {
            on = enabled
        }
        override fun setTargetQuality(targetQuality: Q?) {}
        override fun setTargetQualities(targetQualities: List<Q>?) {}
    }

    /**
     * Builds an audio track from one id string; the Enabled adapter decides whether it starts
     * enabled.
     */
    private fun audio(id: String, enabled: Boolean = false) =
        InternalAudioMediaTrack(id, id.hashCode(), id, "en", null, emptyList(), emptyList(), null, Enabled<AudioQuality>(enabled))

    /**
     * The adapter always reports the given mode and ignores setMode, so a track's mode cannot
     * change during a test.
     */
    private fun text(id: String, mode: TextTrackMode) = InternalTextTrack(id, id.hashCode(), id, "en", "subtitles", null,
        TextTrackReadyState.LOADED, TextTrackType.NONE, null, null, "$id.vtt", false, object : InternalTextTrack.Adapter {
            override fun getMode() = mode
            override fun setMode(mode: TextTrackMode) {}
        })

    @Test
    fun swapMovesCallsStateAndEventForwardingToTheNewPlayer() {
        val a = LocalContentPlayer()
        val b = LocalContentPlayer()
        val video = VideoMediaTrackImpl("v", 1, "HD", null, null, emptyList(), emptyList(), null, Enabled<VideoQuality>(true))
        b.videoTracks.addTrack(video)
        val sound = audio("b-en")
        b.audioTracks.addTrack(sound)
        val subs = text("b-subs", TextTrackMode.SHOWING)
        b.textTracks.addTrack(subs)
        val router = BasePlayerRouter(a, true)
        val events = mutableListOf<EventType<*>>()
        router.addAllEventListener { events.add(it.type) }
        router.volume = 0.4
        router.isMuted = true
        // Player a is playing before the swap, which is what gives the later paused check on a its
        // meaning.
        router.play()

        router.swapPlayer(b)
        // A delta of 0.0 requires the volume to reach b exactly as set.
        assertEquals(0.4, b.volume, 0.0)
        assertTrue(b.isMuted)
        assertTrue(a.isPaused)
        assertEquals(listOf(video), router.videoTracks.toList())
        assertEquals(listOf(sound), router.audioTracks.toList())
        assertEquals(listOf(subs), router.textTracks.toList())

        // Clearing first leaves only the events after the swap. a.play() must add none, as a is no
        // longer forwarded, and router.play() must add exactly one PLAY, from b.
        events.clear()
        a.play()
        router.play()
        assertFalse(b.isPaused)
        assertEquals(listOf(PlayerEventTypes.PLAY), events)
    }

    @Test
    fun audioBridgeMirrorsItsListAndFollowsANewOne() {
        val first = AudioTrackList()
        val one = audio("1")
        first.addTrack(one)
        val bridge = AudioTrackListBridge(first)
        val events = mutableListOf<EventType<*>>()
        bridge.addAllEventListener { events.add(it.type) }
        val two = audio("2")
        // Each change to the watched list is mirrored as its own event, in the order made: add,
        // remove, then the list change.
        first.addTrack(two)
        first.removeTrack(one)
        first.trackListChange(two)
        assertEquals(listOf(two), bridge.toList())
        assertEquals(listOf(AudioTrackListEventTypes.ADDTRACK, AudioTrackListEventTypes.REMOVETRACK,
            AudioTrackListEventTypes.TRACKLISTCHANGE), events)

        val second = AudioTrackList()
        val three = audio("3", enabled = true)
        second.addTrack(three)
        events.clear()
        // Switching lists gives one remove, one add and one list-change event, and the bridge then
        // holds only the new list's track.
        bridge.currentContext = second
        assertEquals(listOf(three), bridge.toList())
        assertEquals(listOf(AudioTrackListEventTypes.REMOVETRACK, AudioTrackListEventTypes.ADDTRACK,
            AudioTrackListEventTypes.TRACKLISTCHANGE), events)

        // After destroy the bridge is empty and no longer follows second, so the added track 4
        // does not appear.
        bridge.destroy()
        second.addTrack(audio("4"))
        assertEquals(emptyList<Any>(), bridge.toList())
    }

    @Test
    fun textBridgeReportsTheShowingTrackOfTheNewList() {
        val first = TextTrackList()
        first.addTrack(text("a", TextTrackMode.DISABLED))
        val bridge = ForwardingTextTrackList(first)
        val second = TextTrackList()
        val showing = text("b", TextTrackMode.SHOWING)
        second.addTrack(showing)
        val changed = mutableListOf<Any>()
        // Collects the track that each list-change event carries.
        bridge.addEventListener(TextTrackListEventTypes.TRACKLISTCHANGE) { changed.add(it.track) }
        bridge.currentContext = second
        assertEquals(listOf(showing), bridge.toList())
        // Exactly one change event arrives, carrying the showing track of the new list rather than
        // the disabled one of the old.
        assertEquals(listOf<Any>(showing), changed)
    }
}
